// Stand-in for the outside zallarex framework: the roles allowed to use an MBean member.
package zallarex.mgmt.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Comma separated role names, e.g. "admin, support, operator".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXSecurity {
	String role();
}
