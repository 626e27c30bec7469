package com.zf;

/**
 * Services that follow the game view's lifecycle implement this interface.
 */
public interface LifecycleListener {
	/**
	 * Implementations may leave these empty, as ZPushes does for all three.
	 */
	void zOnPause();
	void zOnResume();
	void zOnDestroy();
}
