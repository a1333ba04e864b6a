/*
 * Runtime class annotation that BaseGadget.getStatus reads by reflection to get a subclass's own
 * status; data and ordering have defaults.
 */
package ir.nordetro.civilservices.gadgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Gadget {
    int status();

    String data() default "{}";
    int ordering() default 9999;
}
