/*
 * Fills fields marked with ViewBind by reflection. Fields are gathered from the target's class and
 * each superclass below Object. Each annotated field that is still null is filled from the source
 * View or Activity by looking up its viewId. Fields that already hold a value are skipped, so a
 * second call fills only those still null. A lookup that returns null is printed, and the field
 * stays null.
 */
package com.cybezo.widget;

import android.app.Activity;
import android.view.View;

import com.cybezo.widget.annotations.ViewBind;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewBinder {

    /**
     * Recurses up the superclass chain. For C extends B extends Object, it returns C's declared
     * fields followed by B's. It stops at a null class or at one whose name equals
     * exclusiveParent's, returning an empty list there.
     */
    private static List<Field> getFieldsUpTo(Class<?> startClass, Class<?> exclusiveParent) {
        List<Field> currentClassFields = null;
        if (startClass != null && !startClass.getName().equals(exclusiveParent.getName())) {
            currentClassFields = new ArrayList<>();
            Collections.addAll(currentClassFields, startClass.getDeclaredFields());
            List<Field> parentClassFields = getFieldsUpTo(startClass.getSuperclass(), exclusiveParent);
            currentClassFields.addAll(parentClassFields);
        } else {
            currentClassFields = new ArrayList<>();
        }
        return currentClassFields;
    }


    /**
     * The activity is both the object whose fields are filled and the source of the views.
     */
    public static void bind(Activity activity) {
        injectViews(activity, activity);
    }

    /**
     * View 注入
     *
     * @param target 注入对象，如自定义View、Fragment，Fragment嵌套
     * @param source 来源Activity 或 子View
     */
    public static void injectViews(Object target, Object source) {
        List<Field> fields = getFieldsUpTo(target.getClass(), Object.class);
        for (Field field : fields) {
            ViewBind viewBind = field.getAnnotation(ViewBind.class);
            if (viewBind != null) {
                int viewId = viewBind.viewId();
                Class<?> fieldType = field.getType();
                field.setAccessible(true);
                Object object = null;
                try {
                    //判断View数据是否存在
                    object = field.get(target);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Any non-null value, including one injected earlier, leaves the field untouched.
                if (object != null) {
                    continue;
                }
                Object view = null;
                // A source that is neither a View nor an Activity leaves view null, which is
                // reported below.
                if (source instanceof View) {
                    // If the found view does not match the field type, cast throws
                    // ClassCastException here, outside the try, and it propagates out of
                    // injectViews.
                    view = fieldType.cast(((View) source).findViewById(viewId));
                } else if (source instanceof Activity) {
                    view = fieldType.cast(((Activity) source).findViewById(viewId));
                }
                try {
                    if (view == null) {
                        // This is thrown only to be caught just below, so a missing id is logged
                        // and the remaining fields are still processed.
                        throw new IllegalStateException(
                                "findViewById(" + viewId + ") gave null for " + field + ", can't inject");
                    }
                    field.set(target, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                field.setAccessible(false);
            }
        }
    }
}
