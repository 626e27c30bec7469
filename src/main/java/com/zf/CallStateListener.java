/*
 * Relays telephony call-state changes to the game. Ringing or off-hook pauses the GameView and
 * tells the ZSoundPlayer a call started, while idle resumes both, and the latest state is kept in
 * a flag that isInCall reports.
 */
package com.zf;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zf.utils.Logger;

/**
 * Listener is used to exclude player from playing simultaneously with phone
 * calls.
 */
public class CallStateListener extends PhoneStateListener {

	/**
	 * Starts false, so isInCall reports no call until the first ringing or off-hook event arrives.
	 */
	private boolean inCall = false;
	private GameView mediaController;
	private static final String TAG = "PhoneStateListener";

	private ZSoundPlayer soundPlayer;

	public CallStateListener(GameView mediaController,
			ZSoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
		this.mediaController = mediaController;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Logger.log(TAG, "CALL_STATE_IDLE");

			inCall = false;
			mediaController.resumeIfResumed();
			soundPlayer.callFinished();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.log(TAG, "CALL_STATE_RINGING");

			inCall = true;
			mediaController.pauseIfResumed();
			soundPlayer.callStarted();
			break;
		// Handled the same as ringing, so a ringing call that is then answered runs pauseIfResumed
		// and callStarted twice.
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Logger.log(TAG, "CALL_STATE_OFFHOOK");

			inCall = true;
			mediaController.pauseIfResumed();
			soundPlayer.callStarted();
			break;
		}
	}

	/**
	 * Is the state listener attached to a call right now?
	 */
	public boolean isInCall() {
		return inCall;
	}

}
