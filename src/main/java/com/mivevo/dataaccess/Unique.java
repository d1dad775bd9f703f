/*
 * Runtime-retained method annotation whose columns and desc strings both default to empty, so
 * reflection can read them.
 */
package com.mivevo.dataaccess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定字段在表中必须组合唯一
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
    public String columns() default "";

    public String desc() default "";
}
