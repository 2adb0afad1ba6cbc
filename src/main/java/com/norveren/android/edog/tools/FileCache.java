/*
 * The first getInstance call makes the edog folder. strSdPath is set even when mkdirs fails, and
 * Host.reset clears instance so that the next call repeats this work.
 */
package com.norveren.android.edog.tools;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, created on first use.
 */
public class FileCache {
	private static FileCache instance;

	public String strSdPath;

	private FileCache() {
		File dir = new File(Environment.getExternalStorageDirectory(), "edog");
		dir.mkdirs();
		strSdPath = dir.getAbsolutePath();
	}

	public static FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}
}
