/*
 * Reads and writes single values in one private preferences file named config, shared by every
 * caller.
 */
package com.dy.yirenyibang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (login state, user fields, tutorial flag).
 */
public class SPUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning; its success result is not used.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
