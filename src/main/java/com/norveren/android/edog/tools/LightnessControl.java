/*
 * Every method reads or writes Settings.System directly and keeps no state; SetLightness alone
 * also changes the current window.
 */
package com.norveren.android.edog.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness (0..255) of the window and of the system setting, and the automatic mode.
 */
public class LightnessControl {

	public static int GetLightness(Context context) {
		// A missing setting reads as 255, full brightness.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void SetLightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The window expects a fraction from 0 to 1, so 128 becomes about 0.502. The system
		// setting below keeps the raw 0..255 value.
		lp.screenBrightness = value / 255.0f;
		activity.getWindow().setAttributes(lp);
		// Writing system settings needs permission to change them; the window's brightness has
		// already changed by this point either way.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	}

	public static boolean isAutoBrightness(Context context) {
		// A missing mode reads as manual, so only an explicit automatic setting returns true.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void stopAutoBrightness(Activity activity) {
		setBrightnessMode(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Activity activity) {
		setBrightnessMode(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	private static void setBrightnessMode(ContentResolver resolver, int mode) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
}
