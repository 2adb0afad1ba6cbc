/*
 * Static helpers that share no state. They supply the installed version name for the update check,
 * a numbered badge bitmap and an append-only GPS log file.
 */
package com.norveren.android.edog.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import com.norveren.android.edog.tools.FileCache;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * The installed versionName, or "" when the package can't be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty name then goes to the server as UpdateConfig's ver.
			return "";
		}
	}

	/**
	 * The drawable's bitmap with the number drawn in its centre, in the given colour, at textSize
	 * times scale pixels.
	 */
	public static Bitmap getMergeImageMap(Context context, int number, int drawableId, float scale, int colorResId, float textSize) {
		Bitmap background = BitmapFactory.decodeResource(context.getResources(), drawableId);
		// Canvas needs a mutable bitmap, and decodeResource may return an immutable one, so the
		// pixels are copied first.
		Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(colorResId));
		paint.setTextSize(textSize * scale);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// drawText takes a baseline and ascent is negative, so subtracting half of descent plus
		// ascent centres the digits. With height 100, ascent -30 and descent 8, y = 50 + 11 = 61.
		// The height is halved in integers, so a height of 101 also gives 50.
		float y = bitmap.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(String.valueOf(number), bitmap.getWidth() / 2, y, paint);
		return bitmap;
	}

	/**
	 * Appends "lng,lat,speed,bearing time" to gps.log in FileCache's folder, the format that
	 * EDogApplication.startGPSLog replays.
	 */
	public static void saveGpsLog(Location location) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
		String line = location.getLongitude() + "," + location.getLatitude() + "," + location.getSpeed() + ","
				+ location.getBearing() + " " + time + "\n";
		try {
			// The file is opened in append mode on every call, so lines pile up across runs. On an
			// IOException the stack trace is printed and that fix is lost.
			FileWriter writer = new FileWriter(FileCache.getInstance().strSdPath + "/gps.log", true);
			writer.write(line);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
