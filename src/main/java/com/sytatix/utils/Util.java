/*
 * Static helpers used by the screens: checking for and asking for the permission to read external
 * storage, turning a missing geocoder address part into an empty string, and formatting the
 * current time as text.
 */
package com.sytatix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	public static final int PERMISSION_REQUEST_CODE = 100;

	/** Whether the app may read the pictures that the user picks. */
	public static boolean checkPermissions(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity activity) {
		// The user's answer reaches the activity's onRequestPermissionsResult with
		// PERMISSION_REQUEST_CODE (100), which callers match on.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				PERMISSION_REQUEST_CODE);
	}

	/** An address part, or "" when the geocoder gave none. */
	public static String locationChecking(String value) {
		return value == null ? "" : value;
	}

	public static String getCurrentDateTime() {
		// Locale.ENGLISH keeps the digits and separators fixed whatever the device language is;
		// the time zone is the device default.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}
