package com.zf;

import android.app.Activity;
import android.content.res.AssetManager;

import com.zf.utils.Logger;
import com.zf3.core.CoreContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZResourceLoader {

	final static String assets = "assets://";
	final static String external = "external://";
	final static String internal = "internal://";

	final static String absolute = "/";

	public static final String TAG = "ZResourceLoader";

	private Activity m_activity;
	private AssetManager m_assetManager;

	public ZResourceLoader() {
		m_activity = CoreContext.getInstance().getActivity();
		m_assetManager = m_activity.getAssets();
	}

	private static InputStream getInputStream(Activity activity, AssetManager assetManager, String filename) throws IOException {
		InputStream inputStream = null;

		if (filename.startsWith(internal)) {
			filename = filename.replace(internal, "");
			File directory = activity.getFilesDir();
			File file = new File(directory, filename);

			try {
				inputStream = new FileInputStream(file);
			} catch (Exception e) {
				Logger.debug(TAG, e.getMessage());
			}
		}
		else if (filename.startsWith(absolute)) {
			inputStream = new FileInputStream(new File(filename));
		}
		else { // assets
			if (filename.startsWith(assets)) {
				filename = filename.replace(assets, "");
			}

			inputStream = assetManager.open(filename);
		}
		return inputStream;
	}

	/**
	 * Close errors are printed and swallowed, so a finally block never replaces the method's
	 * result.
	 */
	private static void quietlyClose(Closeable fis) {
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// zip

	public byte[] loadZip(String zipFileReference, String filenameInZip) {
		// Returns null when either argument is null, an empty array when the entry is missing or
		// the archive can't be read, and otherwise the entry's bytes.
		byte[] bytesFromZip = null;

		if ((zipFileReference != null) && (filenameInZip != null)) {
			InputStream fis = null;
			try {
				fis = getInputStream(m_activity, m_assetManager, zipFileReference);

				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

				ZipEntry ze = null;
				while ((ze = zis.getNextEntry()) != null) {
					// An entry matches by full name or by trailing path, ignoring case; e.g.
					// "level1.bin" matches "data/Level1.BIN". The first match in archive order
					// wins.
					if (ze.getName().equalsIgnoreCase(filenameInZip) || ze.getName().toLowerCase().endsWith("/" + filenameInZip.toLowerCase())) {
						ByteArrayOutputStream aos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count;
						// ZipInputStream.read returns -1 at the end of the current entry, so only
						// the matched entry is copied.
						while ((count = zis.read(buffer)) != -1) {
							aos.write(buffer, 0, count);
						}
						bytesFromZip = aos.toByteArray();

						return bytesFromZip;
					}
				}
				//fall through to exit if entry was not found
				Logger.debug(TAG, String.format("File '%s' is not found in archive '%s'", filenameInZip, zipFileReference));
				bytesFromZip = new byte[0];
			} catch (Exception exception) {
				Logger.debug(TAG, "Can't load data: " + zipFileReference);
				exception.printStackTrace();
				bytesFromZip = new byte[0];
			} finally {
				quietlyClose(fis);
			}
		}

		return bytesFromZip;
	}

	/**
	 * Uses the same matching as loadZip but only walks entry headers; null arguments and read
	 * errors give false.
	 */
	public boolean hasZipEntry(String zipFileReference, String filenameInZip) {
		boolean entryExists = false;
		if ((zipFileReference != null) && (filenameInZip != null)) {
			InputStream fis = null;
			ZipInputStream zis = null;
			try {
				fis = getInputStream(m_activity, m_assetManager, zipFileReference);
				zis = new ZipInputStream(new BufferedInputStream(fis));
				ZipEntry ze = null;
				while ((ze = zis.getNextEntry()) != null) {
					if (ze.getName().equalsIgnoreCase(filenameInZip) || ze.getName().toLowerCase().endsWith("/" + filenameInZip.toLowerCase())) {
						entryExists = true;
						break;
					}
				}
			} catch (Exception e) {
				Logger.debug(TAG, "Error while reading zip file: " + zipFileReference);
				e.printStackTrace();
			} finally {
				quietlyClose(zis);
				quietlyClose(fis);
			}
		}
		return entryExists;
	}
	// ----------------------------------------------------------

	public byte[] loadData(String filename) {
		byte[] bytes = null;
		InputStream inputStream = null;
		try {
			inputStream = getInputStream(m_activity, m_assetManager, filename);

			// Read to the end, since available() and a single read may both fall short.
			ByteArrayOutputStream aos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				aos.write(buffer, 0, count);
			}
			bytes = aos.toByteArray();
		} catch (Exception exception) {
			Logger.warn(TAG, "Can't load data: " + filename);
			exception.printStackTrace();
			bytes = null;
		} finally {
			quietlyClose(inputStream);
		}

		return bytes;
	}
	
	public void saveData(byte[] data, String filename) {
		BufferedOutputStream bufferedWriter = null;
		try {
			if (filename.startsWith(internal) || filename.startsWith(external)) {
				boolean internalFile = filename.startsWith(internal);

				if (internalFile) {
					filename = filename.replace(internal, "");
				} else {
					filename = filename.replace(external, "");
				}

				// Without a '/' after the prefix, the file goes straight into the root folder.
				String path = filename.substring(0, Math.max(filename.lastIndexOf('/'), 0));
				String file = filename.substring(filename.lastIndexOf('/')+1);
				File rootPath = internalFile ? m_activity.getFilesDir() : m_activity.getExternalFilesDir(null);
				File dir = new File(rootPath, path);
				dir.mkdirs();

				bufferedWriter = new BufferedOutputStream(new FileOutputStream(new File(dir, file)));
			}
			else if (filename.startsWith(absolute)) {
				bufferedWriter = new BufferedOutputStream(new FileOutputStream(new File(filename)));
			}
			else {
				Logger.warn(TAG, "No rule for writing");
			}

			bufferedWriter.write(data);
			// Closing here flushes the buffered bytes, so a write error surfaces inside the try
			// and is logged.
			bufferedWriter.close();
		} catch (Exception exception) {
			Logger.warn(TAG, "Can't save data: " + filename);
			exception.printStackTrace();
		} finally {
			quietlyClose(bufferedWriter);
		}
	}

	public boolean isFileExists(String filename) {
		boolean exists = true;
		if (filename.startsWith(internal)) {
			filename = filename.replace(internal, "");
			File directory = m_activity.getFilesDir();
			File file = new File(directory, filename);
			exists = file.exists();
		}
		else if (filename.startsWith(absolute)) {
			File file = new File(filename);
			exists = file.exists();
		}

		return exists;
	}

	public void createFolder(String folder) {
		if (folder.startsWith(internal)) {
			folder = folder.replace(internal, "");
			File dir = new File(m_activity.getFilesDir(), folder);
			dir.mkdirs();
		}
		else if (folder.startsWith(absolute)) {
			File dir = new File(folder);
			dir.mkdirs();
		}
		else {
			Logger.warn(TAG, "Can't create anything in assets");
		}
	}

	public String[] getFiles(String folder, String prefix, String sufix) {
		ArrayList<String> filesNames = new ArrayList<>();
		if (folder.startsWith(internal)) {
			String path = folder.replace(internal, "");
			File rootPath = m_activity.getFilesDir();
			File dir = new File(rootPath, path);
			File[] files = dir.listFiles();

			if (files != null) {
				for (File file : files) {
					String filename = file.getName();
					if (filename.startsWith(prefix) && filename.endsWith(sufix)) {
						filesNames.add(filename);
					}
				}
			}
		}
		else {
			Logger.warn(TAG, "Folder not exists");
		}
		int length = filesNames.size();
		String[] filenames = null;
		if(length != 0) {

			filenames = new String[length];
			filesNames.toArray(filenames);
		}
		return filenames;
	}

	public void remove(String filename) {
		if (filename.startsWith(internal)) {
			filename = filename.replace(internal, "");
			File directory = m_activity.getFilesDir();
			File file = new File(directory, filename);
			file.delete();
		}
		else if (filename.startsWith(absolute)) {
			File file = new File(filename);
			file.delete();
		}
		else {
			Logger.warn(TAG, "Can't remove anything from assets");
		}
	}

	/**
	 * Deletes the folder's direct children and then the folder itself; File.delete removes only
	 * empty directories, so a child folder that still holds files stays, and so does this one.
	 */
	public void removeFolder(String foldername) {

		boolean removable = false;

		if (foldername.startsWith(internal)) {
			foldername = new File(m_activity.getFilesDir(), foldername.replace(internal, "")).getPath();
			removable = true;
		}
		else if (foldername.startsWith(absolute)) {
			removable = true;
		}
		else {
			Logger.warn(TAG, "Can't remove anything from assets");
		}

		if (removable) {
			File dir = new File(foldername);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (File file : files) {
					file.delete();
				}
				dir.delete();
			}
		}
	}


	/**
	 * Returns null if the directory lookup throws; getCachePath below does the same.
	 */
	public String getInternalStoragePath() {
		String ret = null;
		try {
			ret = m_activity.getFilesDir().getAbsolutePath();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return ret;
	}
	public String getCachePath() {
		String ret = null;
		try {
			ret = m_activity.getCacheDir().getAbsolutePath();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return ret;
	}
}
