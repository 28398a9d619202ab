// Stand-in for the outside zallarex framework: marks an MBean method as a JMX operation.
package zallarex.mgmt.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JMX operation; <code>impact</code> is one of the javax.management.MBeanOperationInfo constants
 * (INFO 0, ACTION 1, ACTION_INFO 2, UNKNOWN 3).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXOperation {
	int impact();

	String description();
}
