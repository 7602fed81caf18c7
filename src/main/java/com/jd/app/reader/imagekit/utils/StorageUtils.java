package com.jd.app.reader.imagekit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Cache directories of the image loader.
 */
public final class StorageUtils {

	private static final String INDIVIDUAL_DIR_NAME = "uil-images";
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	private StorageUtils() {
	}

	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/**
	 * The app's external cache directory when it is preferred, mounted and writable; otherwise its
	 * internal cache directory.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (Exception e) {
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
			appCacheDir = context.getExternalCacheDir();
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			appCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
		}
		if (!appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}
		return appCacheDir;
	}

	/** A directory of its own for images inside the cache directory. */
	public static File getIndividualCacheDirectory(Context context) {
		File cacheDir = getCacheDirectory(context);
		File individualCacheDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
		if (!individualCacheDir.exists() && !individualCacheDir.mkdir()) {
			individualCacheDir = cacheDir;
		}
		return individualCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}
}
