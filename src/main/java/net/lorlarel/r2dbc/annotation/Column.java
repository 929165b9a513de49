/*
 * Field-only annotation kept at run time for reflection, carrying a string value, primary-key and
 * auto-increment flags, size, scale, precision, nullability and a no-default flag, each with a
 * default.
 */
package net.lorlarel.r2dbc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    String value() default "";

    boolean primary() default false;

    boolean autoIncrement() default false;

    long size() default 0L;

    int scale() default 0;

    int precision() default 0;

    boolean nullable() default false;

    boolean noDefault() default false;

}
