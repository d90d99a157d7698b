package tv.danmaku.ijk.media.support.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view whose id has this name, looked up under the parent id name when one
 * is given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * Runtime retention lets ViewHelper.inject read it by reflection.
     */
    String value();

    String parent() default "";
}
