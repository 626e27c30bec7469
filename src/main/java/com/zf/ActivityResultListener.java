package com.zf;

import android.content.Intent;

/**
 * 
 * Activity result listeners implement this interface.
 * 
 *
 */
public interface ActivityResultListener {
	/**
	 * The return value is left to each implementation to define.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
