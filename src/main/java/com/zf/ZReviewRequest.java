/*
 * Shows a three-button review prompt from any thread by posting the dialog to the activity's UI
 * thread, and reports the user's choice to native code by queueing the callback onto the
 * GLSurfaceView's render thread. Yes reports pressedYes and then pressedDontAsk, and dismissing
 * the dialog without a button counts as remind-me-later.
 */
package com.zf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

public class ZReviewRequest {

	private Activity activity;
	private GLSurfaceView view;

	public ZReviewRequest(Activity _activity, GLSurfaceView _view) {
		activity = _activity;
		view = _view;
	}

	public void showReviewRequest(final String title,
								  final String message,
								  final String remindMeLater,
								  final String yes,
								  final String dontAsk) {
		// Dialogs have to be built and shown on the UI thread, so the whole construction is posted
		// there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = ZActivities.newAlertDialogBuilder(activity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// queueEvent runs the native callback on the GL thread, the thread
								// that drives the renderer.
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										pressedYes();
										pressedDontAsk();
									}
								});
							}
						})
						.setNeutralButton(remindMeLater, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										pressedRemindMeLater();
									}
								});
							}
						})
						.setNegativeButton(dontAsk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										pressedDontAsk();
									}
								});
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							// Back or a tap outside cancels the dialog, which is handled like the
							// neutral button.
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										pressedRemindMeLater();
									}
								});
							}
						})
						.create();

				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// After layout, widens the window when the positive button's right edge
						// plus its padding and the decor's side padding exceed the dialog width;
						// e.g. a decor of 600 and a total of 640 sets the width to 640, and the
						// height keeps wrapping its content.
						AlertDialog dialog = (AlertDialog) dialogInterface;
						int dialogWidth = dialog.getWindow().getDecorView().getWidth();
						int positiveButtonWidth = dialog.getButton(AlertDialog.BUTTON_POSITIVE).getRight() +
								dialog.getButton(AlertDialog.BUTTON_POSITIVE).getPaddingRight() +
								dialog.getWindow().getDecorView().getPaddingLeft() +
								dialog.getWindow().getDecorView().getPaddingRight();
						if (dialogWidth < positiveButtonWidth) {
							dialog.getWindow().setLayout(positiveButtonWidth, WindowManager.LayoutParams.WRAP_CONTENT);
						}
					}});

				alertDialog.show();
			}
		});
	}

	// --------------------------

// JNI

	private native void pressedYes();
	private native void pressedRemindMeLater();
	private native void pressedDontAsk();

}
