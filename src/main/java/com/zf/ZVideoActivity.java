/*
 * Plays a raw video resource full screen and closes as soon as playback completes, the screen is
 * touched or back is pressed. The resource name, mute flag and aspect flag come from the launching
 * intent's extras. Once the player is prepared, the video is muted and the view is optionally
 * resized to keep the video's proportions.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.sellezo.sweetalchemy.google.R;

public class ZVideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
	private VideoView videoView;
	private boolean muted;
	private Runnable pendingAction = null;
	private boolean keepAspect = false;

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void enterFullScreen() {
		ZActivities.makeFullScreen(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requesting the window feature must happen before setContentView below, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		enterFullScreen();

		// The system UI visibility listener exists only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						// Here we can catch the event of system bar being shown
						if (pendingAction != null)
							pendingAction.run();
					}
				}
			});
		}

		View view = View.inflate(this, R.layout.video_view, null);

		videoView = view.findViewById(R.id.video_player);
		videoView.setOnCompletionListener(this);
		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoView.requestFocus();
		setContentView(view);

		muted = getIntent().getBooleanExtra("mute", false);
		keepAspect = getIntent().getBooleanExtra("saveAspect", false);
		// The path must contain a dot, since the extension is cut off below to form the resource
		// name.
		String moviePath = getIntent().getStringExtra("moviePath");

		// strip the file extension from the resource name
		moviePath = moviePath.substring(0, moviePath.lastIndexOf('.'));

		// For example a moviePath of intro.mp4 becomes a URI under the app's package ending in
		// /raw/intro.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/raw/" + moviePath);
		videoView.setVideoURI(video);
		videoView.start();
	}

	@Override
	public void onPause() {
		videoView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts playback whenever the activity returns to the foreground, pairing with the
		// pause in onPause.
		videoView.start();
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	/**
	 * Any touch on the video ends the activity, including the first touch down.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public static native void nativePlaybackFinished();

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (muted) {
			mp.setVolume(0, 0);
		}

		// Example: a 1920x1080 video (ratio 1.78) on a 1280x800 screen (ratio 1.6) is wider than
		// the screen, so the view becomes 1280 wide and 1280 / 1.78 = 720 high; a narrower video
		// fills the height instead.
		if (keepAspect) {
			// Reset aspect ratio to original, by default android layout it to full screen
			float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();

			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			int screenWidth = size.x;
			int screenHeight = size.y;
			float screenProportion = (float) screenWidth / screenHeight;

			ViewGroup.LayoutParams lp = videoView.getLayoutParams();
			if (videoProportion > screenProportion) {
				lp.width = screenWidth;
				lp.height = (int) (screenWidth / videoProportion);
			} else {
				lp.width = (int) (videoProportion * screenHeight);
				lp.height = screenHeight;
			}
			videoView.setLayoutParams(lp);
		}

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs pendingAction, when set, each time the window gains focus.
		if (hasFocus && pendingAction != null) {
			pendingAction.run();
		}
	}

}
