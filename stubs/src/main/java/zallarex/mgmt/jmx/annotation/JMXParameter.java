// Stand-in for the outside zallarex framework: names and describes a parameter of a JMX operation.
package zallarex.mgmt.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JMXParameter {
	String alias();

	String description();

	String defaultValue() default "";
}
