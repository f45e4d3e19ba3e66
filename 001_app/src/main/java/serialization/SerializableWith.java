/*
 * A runtime-retained annotation that names a class through with(), which defaults to Serializer.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableWith {

    Class with() default Serializer.class;
}
