/*
 * Static int getters and setters over the default shared preferences, resolved through
 * EmojiMakerApplication.getInstance on every call. They work only after the application's onCreate
 * has run, and setInt writes asynchronously with apply.
 */
package com.ar.ixlefen.maker.galaxy.s.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ar.ixlefen.maker.galaxy.s.activity.EmojiMakerApplication;

/**
 * The app's default shared preferences, reached from anywhere through the application.
 */
public class Preferences {

    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(EmojiMakerApplication.getInstance());
    }

    public static void setInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }
}
