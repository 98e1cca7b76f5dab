package com.SYRAVIA.Util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and sets the screen brightness (0..255): the system setting, its automatic mode, and the
 * brightness of an activity's window.
 */
public class SystemBrightManager
{
	public static boolean isAutoBrightness(Activity activity)
	{
		// Counts as manual when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void stopAutoBrightness(Activity activity)
	{
		// Writing system settings needs the app to hold permission to change them.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** the system brightness, 0..255 */
	public static int getBrightness(Activity activity)
	{
		// 255, full brightness, when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/** sets the brightness of the activity's window */
	public static void setBrightness(Activity activity, int nBrightness)
	{
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The window takes 0..1, so 128 gives about 0.5; only this window changes, not the system
		// setting.
		lp.screenBrightness = nBrightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	public static void saveToSystemBrightness(Activity activity, int nBrightness)
	{
		// Stored as given; the system range is 0..255.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nBrightness);
	}
}
