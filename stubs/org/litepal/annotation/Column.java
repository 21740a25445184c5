/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): the column
 * annotation of a model field. Only unique and ignore are honoured.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** The column gets a UNIQUE constraint. */
    boolean unique() default false;

    /** The field is not stored. */
    boolean ignore() default false;
}
