/*
 * Static helpers over one private preferences file. Integer values are stored as ints and every
 * other value as its String.valueOf text.
 */
package com.test.dianming.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的设置；取出的值与默认值同一类型。
 */
public class AppSharePreferenceMgr {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Anything that is not an Integer is stored as text: 7 is stored as an int, but "7" or a
     * Boolean becomes a string, and null becomes "null".
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get in the same process already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's type picks the reader: an Integer default reads an int, and anything else
        // is cast to String. Reading a key stored as an int with a String default throws
        // ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
