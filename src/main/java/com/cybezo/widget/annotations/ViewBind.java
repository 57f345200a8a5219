/*
 * Marks a field that ViewBinder fills with the view of viewId, retained at runtime for reflection.
 */
package com.cybezo.widget.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewBind {
    int viewId();
}
