/*
 * Looks up the app's resource ids by name and type at runtime. Most methods use
 * Resources.getIdentifier, while styleable entries are found by reflection over the nested classes
 * of the package's R class. init must run first, since every method reads the static resources,
 * packageName or context that it sets.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceIDFinder {

	public static Resources resources;
	public static String packageName;
	public static Context context;
	
	public static void init(Context context){
		packageName = context.getPackageName();
		resources = context.getResources();
		ResourceIDFinder.context = context;
	}
	
	public static int getLayoutId(String layoutName){
		// getIdentifier returns 0 when no resource of that name and type exists.
		return resources.getIdentifier(layoutName, "layout", packageName);
	}
	
	public static int getDrawableId(String drawableName){
		return resources.getIdentifier(drawableName, "drawable", packageName);
	}
	
	public static int getAnimId(String animId){
		return resources.getIdentifier(animId, "anim", packageName);
	}
	
	public static int getColorId(String colorId){
		return resources.getIdentifier(colorId, "color", packageName);
	}
	
	public static int getDimenId(String dimenId){
		return resources.getIdentifier(dimenId, "dimen", packageName);
	}
	
	public static int getViewId(String viewName){
		return resources.getIdentifier(viewName, "id", packageName);
	}
	
	
	public static int getStringId(String strId){
		return resources.getIdentifier(strId, "string", packageName);
	}
	
	public static int getStyleId(String styleId){
		return resources.getIdentifier(styleId, "style", packageName);
	}
	
	public static int getStyleableId(String styleableId){
		Object value = getResourceValue(styleableId, "styleable");
		// A styleable attribute index is an Integer field, so a missing name or an array-valued
		// field gives 0.
		return value instanceof Integer ? (Integer) value : 0;
	}
	
	public static int[] getStyleableArray(String stylePrfix){
		// Returns null when no field of that name exists.
		return (int[])getResourceValue(stylePrfix, "styleable");
	}
	
	public static Object getResourceValue(String resName, String type){
		Object value = null;
		// The R class is looked up under the context's package name, so resources generated under
		// another package are not found.
		String className = context.getPackageName() + ".R";
		try {
			Class<?> obj = Class.forName(className);
			Class<?>[] myClasses = obj.getClasses();
			for (Class<?> myclass : myClasses) {
				if (myclass.getSimpleName().equals(type)) {
					Field[] field = myclass.getFields();
					for (Field f : field) {
						String name = f.getName();
						if (name.equals(resName)) {
							// The fields are static, so the argument to get is ignored; the first
							// matching name ends the inner loop.
							value = f.get(name);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
