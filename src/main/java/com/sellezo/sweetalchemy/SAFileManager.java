/*
 * Wraps file operations on string paths, using the activity taken from the core context for the
 * app's storage directories and bundled assets. getDocumentsDir picks a documents folder and
 * creates it if it is missing. copyFromAssets first probes the asset through hasAsset, then
 * streams it to the destination through copyFile. The activity is read once, in the constructor,
 * so the core context must already hold it when this class is created.
 */
package com.sellezo.sweetalchemy;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import com.zf.utils.Logger;
import com.zf3.core.CoreContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SAFileManager {
	private static final String TAG = SAFileManager.class.getSimpleName();
	private static final String DOCUMENTS = "Documents";

	private final Activity m_activity;

	public SAFileManager() {
		m_activity = CoreContext.getInstance().getActivity();
	}

	String getDocumentsDir() {
		// On KitKat and later this uses the app's external Documents folder; it falls back to a
		// Documents folder under internal files storage when external storage returns null or the
		// API level is lower.
		File documentsDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && m_activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null
			? m_activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) : null;

		if (documentsDir == null) {
			documentsDir = new File(m_activity.getFilesDir(), DOCUMENTS);
		}

		if (documentsDir != null && !documentsDir.exists()) {
			documentsDir.mkdirs();
		}

		return documentsDir != null ? documentsDir.getAbsolutePath() : null;
	}

	boolean createDir(String path) {
		File file = new File(path);

		return file.mkdirs();
	}

	boolean isFileExists(String path) {
		File file = new File(path);

		Logger.log(TAG, "isFileExists: " + path + ": " + file.exists());

		return file.exists();
	}

	boolean isDirEmpty(String path) {
		File file = new File(path);

		// isDirectory is tested first, so listFiles is never called on a plain file or a missing
		// path (where it would return null); both of those give false.
		return file.isDirectory() && (file.listFiles().length == 0);
	}

	boolean remove(String path) {
		File file = new File(path);

		return file.delete();
	}

	private boolean hasAsset(String name) {
		AssetManager assetManager = m_activity.getAssets();
		InputStream assetFile = null;

		try {
			assetFile = assetManager.open(name);
		} catch (IOException e) {
			return false;
		} finally {
			if (assetFile != null) {
				try {
					assetFile.close();
				} catch (IOException e) {
					// NOOP
				}
			}
		}

		return true;
	}

	boolean copyFromAssets(String sourceName, String destName) {
		boolean res = false;
		AssetManager assetManager = m_activity.getAssets();

		// The asset is probed first, so a missing asset returns false without creating or
		// truncating the destination file.
		if (hasAsset(sourceName)) {
			InputStream in = null;
			OutputStream out = null;
			File file = new File(destName);
			try {
				in = assetManager.open(sourceName);
				out = new FileOutputStream(file);
				copyFile(in, out);
				res = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// NOOP
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// NOOP
					}
				}
			}
		}

		return res;
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 at end of stream, and only the bytes actually read are written; a
		// 1324-byte asset is copied as one 1024-byte chunk and then a 300-byte chunk.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
