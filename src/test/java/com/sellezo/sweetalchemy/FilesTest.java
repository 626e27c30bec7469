package com.sellezo.sweetalchemy;

import static org.junit.Assert.*;

import android.app.Activity;

import com.zf.ZResourceLoader;
import com.zf3.core.CoreContext;
import com.zf3.io.AndroidFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	/**
	 * Asset path used wherever a readable asset is needed; assertPng checks its bytes, so the path
	 * must name a PNG file.
	 */
	private static final String PNG = "webkit/android-weberror.png";
	private Activity activity;
	private File files;
	private ZResourceLoader loader;

	@Before
	public void setUp() {
		// setup() runs the activity through create, start and resume, so it is fully started
		// before it is registered below.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoreContext.getInstance().setActivity(activity);
		// Both registrations are needed: the tests compare loader and file-system paths with this
		// activity's directories, and fileSystemWithoutContext later nulls only the context.
		CoreContext.getInstance().setContext(activity);
		files = activity.getFilesDir();
		loader = new ZResourceLoader();
	}

	/**
	 * The payloads compared here are single ASCII letters, so decoding with the platform default
	 * charset leaves them unchanged.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	private static void assertPng(byte[] data) {
		// A PNG file begins with byte 0x89 followed by the ASCII letters P, N and G, so bytes 1 to
		// 3 spell PNG; throws if data is null or shorter than four bytes.
		assertEquals("PNG", new String(data, 1, 3));
	}

	private static String text(byte[] data) {
		// Passes null through, so assertEquals can compare a failed load with the expected value
		// instead of throwing.
		return data == null ? null : new String(data);
	}

	@Test
	public void resourceLoaderSavesAndLoadsData() {
		// Nothing creates saves/ beforehand, so this save needs the loader to create missing
		// parent folders.
		loader.saveData("s".getBytes(), "internal://saves/1.sav");
		assertEquals("s", text(loader.loadData("internal://saves/1.sav")));
		loader.saveData("r".getBytes(), "internal://root.sav");
		assertEquals("r", text(loader.loadData("internal://root.sav")));
		assertPng(loader.loadData("assets://" + PNG));
	}

	@Test
	public void resourceLoaderResolvesEveryKindOfPath() throws Exception {
		File ext = activity.getExternalFilesDir(null);
		loader.saveData("e".getBytes(), "external://x/e");
		assertEquals("e", read(new File(ext, "x/e")));
		// An absolute path with no scheme is used as is, both for saving and for loading.
		String abs = files + "/a";
		loader.saveData("a".getBytes(), abs);
		assertEquals("a", text(loader.loadData(abs)));
		// A bare relative name is not saved relative to the working directory; the test only
		// checks that no file n appears there.
		loader.saveData("n".getBytes(), "n");
		assertFalse(new File("n").exists());

		// When loading, a bare name resolves as an asset path.
		assertPng(loader.loadData(PNG));
		// A missing file under any kind of path gives null here, unlike loadZip, which gives an
		// empty array.
		assertNull(loader.loadData("missing"));
		assertNull(loader.loadData("internal://missing"));
		assertNull(loader.loadData(files + "/missing"));
		assertTrue(loader.isFileExists(abs));
		assertFalse(loader.isFileExists("internal://missing"));
		assertEquals(files.getAbsolutePath(), loader.getInternalStoragePath());
		assertEquals(activity.getCacheDir().getAbsolutePath(), loader.getCachePath());
	}

	@Test
	public void resourceLoaderFindsZipEntriesByNameOrTrailingPath() throws Exception {
		// Every entry name ends in the text a.png in some letter case, which lets the lookups
		// below show which ones count as matches.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "z.zip")));
		// Order matters: xa.png has no slash before a.png, and Dir/A.png comes before b/a.PNG, so
		// the results below show both the boundary rule and first-match order.
		for (String name : new String[] {"xa.png", "Dir/A.png", "b/a.PNG"}) {
			zip.putNextEntry(new ZipEntry(name));
			// Each entry's content is its own name, so the loaded bytes identify the matched
			// entry.
			zip.write(name.getBytes());
		}
		zip.close();
		// The lookup a.png skips xa.png and takes Dir/A.png, the first entry that ends in a slash
		// followed by the name, compared without regard to case.
		assertEquals("Dir/A.png", text(loader.loadZip("internal://z.zip", "a.png")));
		assertEquals("b/a.PNG", text(loader.loadZip(files + "/z.zip", "B/A.png")));
		assertTrue(loader.hasZipEntry("internal://z.zip", "dir/a.PNG"));
		// png does not match, because no entry has a slash directly before it.
		assertFalse(loader.hasZipEntry("internal://z.zip", "png"));
		// A missing entry or a missing archive gives an empty array, while a null archive or a
		// null entry name gives null.
		assertEquals(0, loader.loadZip("internal://z.zip", "png").length);
		assertEquals(0, loader.loadZip("internal://none.zip", "a.png").length);
		assertFalse(loader.hasZipEntry("internal://none.zip", "a.png"));
		assertNull(loader.loadZip(null, "a.png"));
		assertNull(loader.loadZip("internal://z.zip", null));
	}

	@Test
	public void resourceLoaderManagesInternalFolders() {
		// createFolder makes both f and the nested g.
		loader.createFolder("internal://f/g");
		assertTrue(loader.isFileExists("internal://f/g"));
		loader.saveData("1".getBytes(), "internal://f/g/s1.sav");
		loader.saveData("2".getBytes(), "internal://f/g/s2.tmp");
		// getFiles filters on a name prefix and suffix: s1.sav passes s and .sav, s2.tmp fails the
		// suffix, and the result holds bare names.
		assertArrayEquals(new String[] {"s1.sav"}, loader.getFiles("internal://f/g", "s", ".sav"));
		// When nothing matches, the result is null rather than an empty array.
		assertNull(loader.getFiles("internal://f/g", "t", ".sav"));
		loader.remove("internal://f/g/s1.sav");
		assertNull(loader.getFiles("internal://f/g", "s", ".sav"));
		// removeFolder deletes only the named folder, so its parent f stays.
		loader.removeFolder("internal://f/g");
		assertFalse(loader.isFileExists("internal://f/g"));
		assertTrue(loader.isFileExists("internal://f"));
	}

	@Test
	public void fileManagerCopiesAssetsToDocuments() throws Exception {
		SAFileManager manager = new SAFileManager();
		String docs = manager.getDocumentsDir();
		assertTrue(new File(docs).isDirectory());
		// The copy must equal the loader's read of the same asset byte for byte.
		assertTrue(manager.copyFromAssets(PNG, docs + "/d"));
		assertArrayEquals(loader.loadData(PNG), Files.readAllBytes(new File(docs, "d").toPath()));
	}

	@Test
	public void fileManagerRules() throws Exception {
		SAFileManager manager = new SAFileManager();
		// Two levels deep, so createDir also has to create the missing parent m.
		String dir = files + "/m/n";
		assertTrue(manager.createDir(dir));
		// A second createDir on an existing directory reports false.
		assertFalse(manager.createDir(dir));
		assertTrue(manager.isDirEmpty(dir));
		String file = dir + "/f";
		Files.write(new File(file).toPath(), "old".getBytes());
		// Copying a missing asset returns false and leaves the existing target content unchanged.
		assertFalse(manager.copyFromAssets("missing", file));
		assertEquals("old", read(new File(file)));
		assertTrue(manager.isFileExists(file));
		assertFalse(manager.isDirEmpty(dir));
		// isDirEmpty on a plain file reports false.
		assertFalse(manager.isDirEmpty(file));
		// remove refuses a non-empty directory; once the file is gone, the same call succeeds.
		assertFalse(manager.remove(dir));
		assertTrue(manager.remove(file));
		assertFalse(manager.isFileExists(file));
		assertTrue(manager.remove(dir));
	}

	@Test
	public void fileSystemAnswersFromTheContext() {
		AndroidFileSystem fs = new AndroidFileSystem();
		// Each answer comes from the context registered in setUp.
		assertEquals(files.getAbsolutePath(), fs.filesDirectory());
		assertEquals(activity.getCacheDir().getAbsolutePath(), fs.cachesDirectory());
		assertTrue(fs.fileExists(fs.filesDirectory()));
		assertFalse(fs.fileExists(files + "/missing"));
		assertTrue(fs.assetExists(PNG));
		assertFalse(fs.assetExists("missing"));
		assertSame(activity.getAssets(), fs.assetManager());
	}

	@Test
	public void fileSystemWithoutContext() {
		CoreContext.getInstance().setContext(null);
		AndroidFileSystem fs = new AndroidFileSystem();
		assertNull(fs.filesDirectory());
		assertNull(fs.cachesDirectory());
		assertFalse(fs.assetExists(PNG));
		assertNull(fs.assetManager());
	}
}
