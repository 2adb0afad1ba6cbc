/*
 * Every call opens the same private edog_settings file, so a value written by one method is read
 * by the others under the same key. NetManager reads config_version from this file.
 */
package com.norveren.android.edog.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SettingPreferences {
	private static final String PREFS_NAME = "edog_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getSettingValue(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setSettingValue(Context context, String key, boolean value) {
		// commit writes synchronously, so the calling thread waits until the value is stored; the
		// int setter below does the same.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setSettingValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getValue(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}
}
