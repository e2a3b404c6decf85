/*
 * Finds a string resource of this package by its name at runtime.
 */
package com.renledex.xunyuan.util.jiguang;

import android.content.Context;

/**
 * Looks up resources by name.
 */
public class IdHelper {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(id);
    }
}
