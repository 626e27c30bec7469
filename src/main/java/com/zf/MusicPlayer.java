package com.zf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one music track from the assets, repeating it the given number of times.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
	/**
	 * Static, so all players share one volume and a new player starts at the last volume set.
	 */
	private static float volume = 1.0f;

	private final String assetPath;
	private final MediaPlayer player = new MediaPlayer();
	/**
	 * 1 plays the track once; setLoopCount(3) plays it three times.
	 */
	private int loopsLeft = 1;

	public MusicPlayer(String assetPath, AssetFileDescriptor fd) throws IOException {
		this.assetPath = assetPath;
		player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		// The descriptor is closed once setDataSource has it, so callers must not use fd
		// afterwards.
		fd.close();
		player.setOnCompletionListener(this);
		// prepare is synchronous: the constructor blocks until the track is ready, or throws
		// IOException.
		player.prepare();
		player.setVolume(volume, volume);
	}

	public void setLoopCount(int loops) {
		loopsLeft = loops;
	}

	public void play() {
		player.start();
	}

	public void pause() {
		// Pause only while playing; MediaPlayer rejects pause in some states, such as just
		// prepared.
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		player.release();
	}

	public void setVolume(float volume) {
		MusicPlayer.volume = volume;
		player.setVolume(volume, volume);
	}

	public static float getVolume() {
		return volume;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// One play of the track is done; it starts again while repeats are left.
		if (--loopsLeft > 0) {
			mp.seekTo(0);
			mp.start();
		}
	}
}
