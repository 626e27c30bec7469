/*
 * Connects a GLSurfaceView renderer to a native engine: surface callbacks go to native methods,
 * and each drawn frame first flushes queued touch samples and the latest accelerometer reading,
 * then asks the engine to draw with the elapsed milliseconds. Touch input is collected per pointer
 * id into TouchSequence queues, which merge and filter samples until onDrawFrame drains them. The
 * native view is created on the first frame, or after a frame count in the delayed branch, and
 * nothing is drawn before that. onTouchEvent and onSensorChanged are fed from outside, and the
 * touch queues and frame timers are static, so all instances share them.
 */
package com.zf;

import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class ZRenderer implements GLSurfaceView.Renderer {

	/**
	 * Number of frames counted before the native view is created in the delayed branch; drawing
	 * starts on the frame after that.
	 */
	protected static final int delayedFrames = 200;
	/**
	 * Frame cap; FRAME_LENGTH is its period in whole milliseconds, e.g. 62 gives 1000/62 = 16.
	 * setFps changes both together.
	 */
	protected static int MAX_FPS = 62;
	protected static long FRAME_LENGTH = 1000 / MAX_FPS;

	/**
	 * A test on two literals; it is false as written, so onDrawFrame takes the branch that creates
	 * the native view on the very first frame.
	 */
	protected static final boolean delayedDebug = "release".contains("debug");

	protected static final int MAX_TOUCHES = 5;
	/**
	 * One queue per pointer id 0 to 4, shared by every renderer; the static block below fills each
	 * slot, so no entry is null.
	 */
	protected static TouchSequence touchsequences[] = new TouchSequence[MAX_TOUCHES];
	/**
	 * Latest accelerometer reading, already rotated to screen axes by onSensorChanged and resent
	 * to the engine on every drawn frame.
	 */
	protected float[] accelerometerValues = new float[]{0, 0, 0};

	public ZJNIManager jniManager;
	public AssetManager assetManager;

	public int width;
	public int height;

	/**
	 * In the delayed branch this counts frames; otherwise it is a flag that becomes 1 once
	 * nativeViewCreated has run.
	 */
	int delay = 0;

	static {
		for (int i = 0; i < MAX_TOUCHES; i++) {
			touchsequences[i] = new TouchSequence();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	/**
	 * mills marks the start of the current frame; drawFrame also uses it to measure how long the
	 * frame took.
	 */
	static long mills;
	static long oldmills;
	static long deltaTime;

	@Override
	public void onDrawFrame(GL10 gl) {
		oldmills = mills;
		mills = System.currentTimeMillis();
		// On the first frame oldmills is 0, so without this deltaTime would be the whole epoch
		// time in milliseconds; it starts at 0 instead.
		if (oldmills == 0) {
			oldmills = mills;
		}
		deltaTime = mills - oldmills;

		boolean needDraw = false;

		if (delayedDebug) {
			delay++;
			if (delay == delayedFrames) {
				nativeViewCreated(jniManager, assetManager);
			}
			needDraw = delay > delayedFrames;
		}
		else {
			if (delay == 0) {
				nativeViewCreated(jniManager, assetManager);
				delay = 1;
			}
			needDraw = true;
		}

		// Touches are drained before the accelerometer and draw calls so the engine sees this
		// frame's input when it draws.
		if (needDraw) {
			// send touches to engine

			for (int i = 0; i < MAX_TOUCHES; i++) {
				if(touchsequences[i].hasEvents()) {
					// drainEvents returns a copy and empties the queue, so each sample reaches the
					// engine once; the action is sent as its ordinal: DOWN 0, MOVE 1, UP 2, CANCEL
					// 3.
					List<TouchSequence.TouchSample> list = touchsequences[i].drainEvents();
					for (TouchSequence.TouchSample action : list) {
						nativePassTouch(action.x, action.y, i, action.action.ordinal());
					}
				}
			}

			// send motion events to engine

			nativePassAccelerometer(accelerometerValues[0],
					accelerometerValues[1],
					accelerometerValues[2]);

			// draw frame

			drawFrame(deltaTime);
		}
	}


	
	/**
	 * Draws, then sleeps off the rest of the frame only when the cap is below 60; e.g. setFps(30)
	 * gives FRAME_LENGTH 33, and a frame that took 10 ms since mills sleeps 23 ms. At the default
	 * of 62 it never sleeps.
	 */
	private void drawFrame(long step) {
		nativeDrawFrame(deltaTime);

		if (MAX_FPS < 60) {
			long delay = FRAME_LENGTH - (System.currentTimeMillis() - mills);
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		width = w;
		height = h;
		nativeSurfaceChanged(w, h);
	}

	/**
	 * index is the pointer's position inside this event, while its id picks the queue, so a finger
	 * keeps its queue as others lift; ids of 5 or more are ignored.
	 */
	protected void addEventToTouchSequences(int index, MotionEvent ev, TouchSequence.TouchAction action) {
		int pointerId = MotionEventCompat.getPointerId(ev, index);
		if (pointerId < MAX_TOUCHES) {
			float x = MotionEventCompat.getX(ev, index);
			float y = MotionEventCompat.getY(ev, index);
			touchsequences[pointerId].addEvent(action, x, y);
		}
	}

	public boolean onTouchEvent(final MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);

		switch (action) {
			case (MotionEvent.ACTION_DOWN):
				addEventToTouchSequences(0, event, TouchSequence.TouchAction.DOWN);
				break;

			// A MOVE carries every active pointer, so each one is queued; the sequences merge
			// repeated moves.
			case (MotionEvent.ACTION_MOVE):
				for (int i = 0, c = MotionEventCompat.getPointerCount(event); i < c; i++) {
					addEventToTouchSequences(i, event, TouchSequence.TouchAction.MOVE);
				}
				break;

			case (MotionEvent.ACTION_UP):
				addEventToTouchSequences(0, event, TouchSequence.TouchAction.UP);
				break;

			// For secondary pointers, only the pointer named by the action index changed.
			case (MotionEvent.ACTION_POINTER_DOWN):
				addEventToTouchSequences(MotionEventCompat.getActionIndex(event), event, TouchSequence.TouchAction.DOWN);
				break;

			case (MotionEvent.ACTION_POINTER_UP):
				addEventToTouchSequences(MotionEventCompat.getActionIndex(event), event, TouchSequence.TouchAction.UP);
				break;

			case (MotionEvent.ACTION_CANCEL):
				for (int i = 0, c = MotionEventCompat.getPointerCount(event); i < c; i++) {
					addEventToTouchSequences(i, event, TouchSequence.TouchAction.CANCEL);
				}
				break;
		}
		return true;
	}

	/**
	 * Maps device-axis sensor values to screen axes for rotation index 0 to 3; other values throw
	 * ArrayIndexOutOfBoundsException. Each row holds two signs and then two source axes: rotation
	 * 90 gives out x = -canonical y and out y = -canonical x, while rotation 0 keeps x and negates
	 * y. Z passes through unchanged.
	 */
	static void canonicalOrientationToScreenOrientation(int orientation, float[] canonical, float[] out) {
		final int _x = 0;
		final int _y = 1;
		final int _z = 2;
		final int SIGN = 0;
		final int AXIS = 2;
		final int[][] inv33 = new int[][]{
				// rotation 0
				{1, -1, _x, _y},
				// rotation 90
				{-1, -1, _y, _x},
				// rotation 180
				{-1, 1, _x, _y},
				// rotation 270
				{1, 1, _y, _x},
		};
		int[] inv = inv33[orientation];

		out[_x] = inv[SIGN + _x] * canonical[inv[AXIS + _x]];
		out[_y] = inv[SIGN + _y] * canonical[inv[AXIS + _y]];
		out[_z] = canonical[_z];
	}

	public void onSensorChanged(SensorEvent event, int orientation) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			canonicalOrientationToScreenOrientation(orientation, event.values, accelerometerValues);
		}
	}

	/**
	 * Queues a CANCEL on every pointer that is currently down or moving; idle pointers ignore it.
	 */
	public void cancelAllTouches() {
		for (int i = 0; i < MAX_TOUCHES; i++) {
			touchsequences[i].cancel();
		}
	}

	/**
	 * Drops pending samples without changing each sequence's recorded last action.
	 */
	public void clearTouchQueue() {
		for (int i = 0; i < MAX_TOUCHES; i++) {
			touchsequences[i].clear();
		}
	}

	/**
	 * Values of 60 and above turn off the sleep in drawFrame.
	 */
	public void setFps(int fps) {
		MAX_FPS = fps;
		FRAME_LENGTH = 1000 / MAX_FPS;
	}

	// TouchSequence -------------------

	static class TouchSequence {
		enum TouchAction {
			DOWN,
			MOVE,
			UP,
			CANCEL
		}

		class TouchSample {
			void setPosition(float x, float y) {
				this.x = x;
				this.y = y;
			}
			TouchSample(TouchAction a, float x, float y) {
				this.action = a;
				this.x = x;
				this.y = y;
			}
			public TouchAction action;
			public float x;
			public float y;
		}

		/**
		 * Action of the last sample handed out by drainEvents; addEvent treats it as the previous
		 * action when the queue is empty, so filtering carries across frames. It starts as UP, so
		 * the first sample accepted is a DOWN.
		 */
		TouchAction lastAction = TouchAction.UP;
		LinkedList<TouchSample> events = new LinkedList<>();

		public TouchSequence() {
		}

		/**
		 * Copies the queue, remembers its final action and then empties it; getLast needs a
		 * nonempty queue, which is why onDrawFrame checks hasEvents first.
		 */
		public synchronized List<TouchSample> drainEvents() {
			List<TouchSample> timeline = (List<TouchSample>)events.clone();
			lastAction = events.getLast().action;
			events.clear();
			return timeline;
		}

		@Override
		public synchronized String toString() {
			String msg = lastAction.toString() + ":";
			for (TouchSample e : events) {
				msg += e.action.toString() + "->";
			}
			return msg;
		}

		/**
		 * Filters each new sample against the previous action: DOWN only after UP or CANCEL, MOVE
		 * only after DOWN or MOVE, UP and CANCEL only after DOWN or MOVE; anything else is
		 * dropped. For example, DOWN, MOVE(1,1), MOVE(2,2), UP queues DOWN, MOVE(2,2), UP.
		 */
		public synchronized void addEvent(TouchAction a, float x, float y) {
			TouchAction lastEventAction = lastAction;
			boolean eventListNotEmpty = !events.isEmpty();
			if (eventListNotEmpty) {
				lastEventAction = events.getLast().action;
			}
			switch (a) {
				case DOWN: {
					if ((lastEventAction == TouchAction.UP) || (lastEventAction == TouchAction.CANCEL)) {  // we don't want to send multiple DOWNs
						events.addLast(new TouchSample(a, x, y));
					}
					break;
				}
				case MOVE: {
					if (lastEventAction == TouchAction.MOVE && eventListNotEmpty) {   // can merge sequential move events
						events.getLast().setPosition(x, y);
					} else if ((lastEventAction == TouchAction.DOWN) || (lastEventAction == TouchAction.MOVE)) {  // we don't want to send separate move for UP event (immediately)
						events.addLast(new TouchSample(a, x, y));
					}
					break;
				}
				case UP:
				case CANCEL: {
					if ((lastEventAction == TouchAction.DOWN) || (lastEventAction == TouchAction.MOVE)) {
						events.addLast(new TouchSample(a, x, y));
					}
					break;
				}
			}
		}

		public synchronized boolean hasEvents() {
			return !events.isEmpty();
		}

		public synchronized void cancel() {
			// Coordinates far off screen mark the cancel; it is queued only if the pointer is
			// active.
			addEvent(TouchAction.CANCEL, -1000000, -1000000);
		}

		public synchronized void clear() {
			events.clear();
		}
	}

	public native boolean nativeBackPressed();
	public native boolean nativeMenuPressed();

	public native void nativeOnPause();
	public native void nativeOnResume();
	public native void nativeResetEmulatedResolution();
	public native void nativeEmulateResolution(int x, int y);
	public native void nativeSaveState(Bundle state);
	public native void nativeRestoreState(Bundle state);
	public native void nativeOnDestroy();

	private native void nativeSurfaceCreated ();
	private native void nativeViewCreated(ZJNIManager jniManager, AssetManager am);
	private native void nativeSurfaceChanged(long width, long height);
	private native void nativeDrawFrame(long step);

	private native void nativePassAccelerometer(float x, float y, float z);
	private native void nativePassTouch(float x, float y, int point, int action);

}
