// Stand-in for the outside zallarex framework: marks an MBean method as a JMX attribute.
package zallarex.mgmt.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JMX attribute read by the marked method. The attribute is named <code>alias</code>; when the alias
 * is empty, the name is the method name without its "get"/"is" prefix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXAttribute {
	String alias() default "";

	String description();
}
