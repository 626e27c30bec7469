/*
 * Launches a video activity for result, passing the movie path, mute flag and keep-aspect flag as
 * the extras ZVideoActivity reads.
 */
package com.zf;

import android.app.Activity;
import android.content.Intent;

public class ZVideoPlayer {
	public static final int PLAY_VIDEO_REQUEST = 0;

	private Activity context;

	public ZVideoPlayer(Activity context) {
		this.context = context;
	}

	public void playVideo(String moviePath, boolean mute) {
		playVideo(moviePath, mute, false);
	}

	/**
	 * saveRatio travels as the saveAspect extra. The launch is posted with runOnUiThread, so
	 * callers on any thread can use it, and the result comes back under request code
	 * PLAY_VIDEO_REQUEST.
	 */
	public void playVideo(final String moviePath, final boolean mute, final boolean saveRatio) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent();
				i.setClass(context, ZActivities.VIDEO_ACTIVITY);
				i.putExtra("moviePath", moviePath);
				i.putExtra("mute", mute);
				i.putExtra("saveAspect", saveRatio);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivityForResult(i, PLAY_VIDEO_REQUEST);
			}
		});

		// Short pause after scheduling the launch
		try {
			Thread.sleep(200);
		} catch (Exception ex) {
		}

	}
}
