// Stand-in for the outside zallarex framework: typed client proxies for remote MBeans.
package zallarex.mgmt.jmx.clientproxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

import zallarex.mgmt.jmx.annotation.JMXAttribute;
import zallarex.mgmt.jmx.annotation.JMXOperation;

public final class JMXClientProxyBuilder {

	private JMXClientProxyBuilder() {
	}

	/**
	 * Creates a proxy implementing <code>iface</code> whose calls go to the MBean <code>name</code>
	 * over a connection from <code>resource</code> (connected on every call, so a lost connection is
	 * re-opened). A method marked {@link JMXAttribute} reads (no argument) or writes (one argument) the
	 * attribute named by its alias; a method marked {@link JMXOperation} invokes the operation of the
	 * method's name; other methods follow the standard MBean rules (getX/isX/setX are attributes).
	 */
	public static Object createProxy(final MBeanServerConnectionResource resource, final Class<?> iface,
			final ObjectName name) {
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					if (method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					return "JMX proxy of " + iface.getName() + " for " + name;
				}
				MBeanServerConnection conn = resource.connect();
				JMXAttribute attribute = method.getAnnotation(JMXAttribute.class);
				try {
					if (attribute != null) {
						String attrName = attribute.alias();
						if (attrName.length() == 0) {
							attrName = method.getName().replaceFirst("^(get|is|set)(?=[A-Z])", "");
						}
						if (args == null || args.length == 0) {
							return conn.getAttribute(name, attrName);
						}
						conn.setAttribute(name, new Attribute(attrName, args[0]));
						return null;
					}
					if (method.getAnnotation(JMXOperation.class) != null) {
						Class<?>[] types = method.getParameterTypes();
						String[] signature = new String[types.length];
						for (int i = 0; i < types.length; i++) {
							signature[i] = types[i].getName();
						}
						return conn.invoke(name, method.getName(), args, signature);
					}
				} catch (MBeanException e) {
					// the MBean itself threw: rethrow what it threw
					throw e.getTargetException() == null ? e : e.getTargetException();
				}
				return new MBeanServerInvocationHandler(conn, name).invoke(proxy, method, args);
			}
		};
		return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, handler);
	}
}
