// Stand-in for the outside zallarex framework: lets an MBean say the name part of its ObjectName.
package zallarex.gemfire.agent.helper;

public final class ObjectNameFactory {

	private ObjectNameFactory() {
	}

	/**
	 * Implemented by MBeans that choose their own ObjectName key properties.
	 */
	public interface ObjectNameResolver {
		/** Key properties of the ObjectName, e.g. "type=DataSource, name=DataSource". */
		String getName();
	}
}
