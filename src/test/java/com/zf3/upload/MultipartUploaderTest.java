/*
 * Checks MultipartUploader against the local TestServer. Form fields, a file part and an added
 * header go into one multipart body, whose delimiter is read back from the request's Content-Type
 * boundary. finish returns the response lines on a 200 or 201 status and throws IOException on
 * 500.
 */
package com.zf3.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zf.TestServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploaderTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own server, which tearDown
	 * stops.
	 */
	private final TestServer server = new TestServer();

	/**
	 * An instance field initializer may throw a checked exception only if every constructor
	 * declares it, hence this empty constructor with throws Exception.
	 */
	public MultipartUploaderTest() throws Exception {
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void uploadsFieldsFileAndHeaderAsOneBody() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
		Files.write(f.toPath(), "DATA".getBytes());
		MultipartUploader u = new MultipartUploader(server.url + "/201", "UTF-8");
		u.addFormField("a", "1");
		u.addFilePart("f", f);
		u.addHeader("X-N", "n");
		assertEquals(List.of("hi"), u.finish());
		TestServer.Req q = server.next();
		// Each part delimiter is "--" followed by the boundary from the Content-Type header.
		String b = "--" + q.h.getFirst("Content-Type").split("boundary=")[1];
		// The added header is expected as an "X-N: n" line inside the body after the file part,
		// not as an HTTP header; the closing delimiter ends with "--".
		assertEquals(b + "\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n1\r\n"
				+ b + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: binary\r\n\r\nDATA\r\nX-N: n\r\n"
				+ b + "--\r\n", q.body);
	}

	@Test
	public void finishReadsOn200AndThrowsOnOtherStatus() throws Exception {
		assertEquals(List.of("hi"), new MultipartUploader(server.url + "/200", "UTF-8").finish());
		// A 500 status makes finish throw IOException.
		assertThrows(IOException.class, () -> new MultipartUploader(server.url + "/500", "UTF-8").finish());
	}
}
