// Stand-in for the outside zallarex framework: marks an interface as an MBean contract.
package zallarex.mgmt.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MBean interface marker: the MBean is registered as <code>domain:name</code>.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JMXMBean {
	String domain();

	String name() default "";

	String description() default "";
}
