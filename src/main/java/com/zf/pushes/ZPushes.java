package com.zf.pushes;

import com.zf.LifecycleListener;

/**
 * The push that launched or reached the activity, read by native code from the static fields.
 */
public class ZPushes implements LifecycleListener {
	public enum PushType {
		None
	}

	/**
	 * Stored as an ordinal so native code reads a plain int; None is 0.
	 */
	public static int pushType = PushType.None.ordinal();
	/**
	 * -1 until a push id is set.
	 */
	public static int pushId = -1;
	public static String pushTitle = "";
	public static String pushMessage = "";

	@Override
	public void zOnPause() {
	}

	@Override
	public void zOnResume() {
	}

	@Override
	public void zOnDestroy() {
	}
}
