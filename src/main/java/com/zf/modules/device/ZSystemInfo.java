package com.zf.modules.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Facts about the device and the installed application.
 */
public class ZSystemInfo {
	private final Context context;

	public ZSystemInfo(Context context) {
		this.context = context;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppVersion() {
		try {
			// Flags 0 ask only for the basic package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string when the package manager doesn't know this package.
			return "";
		}
	}

	/**
	 * The device language code, such as "en".
	 */
	public static String getLocaleStatic() {
		return Locale.getDefault().getLanguage();
	}
}
