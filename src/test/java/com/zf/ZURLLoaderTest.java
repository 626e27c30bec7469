/*
 * Exercises ZURLLoader against a local TestServer. Async loads are seen through an anonymous
 * subclass that records each asyncLoadingFinished call in a queue before passing it on. finished
 * waits for that record while idling the main looper, then drains the GL thread. Synchronous loads
 * and posts report their HTTP status through the one-element status array. Request bodies and
 * headers are checked afterwards by reading the server's recorded requests in order.
 */
package com.zf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zf3.threads.AndroidThreadManager;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZURLLoaderTest {
	private TestServer server;
	private GameView view;
	private ZURLLoader loader;
	/**
	 * Out parameter: each ...WithStatusCode call writes the HTTP status into element 0.
	 */
	private final int[] status = new int[1];
	/**
	 * Holds one {data, requestId, statusCode} entry per async completion, so the test thread can
	 * wait for results delivered from another thread.
	 */
	private final BlockingQueue<Object[]> done = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		view = Launcher.launch().engine;
		new AndroidThreadManager(1);
		loader = new ZURLLoader() {
			@Override
			void asyncLoadingFinished(byte[] data, int requestId, int statusCode) {
				done.add(new Object[] {data, requestId, statusCode});
				// Calling super keeps the normal delivery to the engine, so the test records
				// results without replacing that delivery.
				super.asyncLoadingFinished(data, requestId, statusCode);
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls in 10 ms steps for up to 10 s, idling the Robolectric main looper between polls so
	 * work posted there can run and complete the load. If nothing arrives in time, r stays null
	 * and the comparison throws NullPointerException, failing the test.
	 */
	private void finished(String data, int id, int code) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Object[] r;
		while ((r = done.poll(10, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		Launcher.drainGlThread(view);
		// Bytes are turned into a String so the arrays compare by value; a null body stays null.
		assertArrayEquals(new Object[] {data, id, code}, new Object[] {r[0] == null ? null : new String((byte[]) r[0]), r[1], r[2]});
	}

	@Test
	public void asyncLoadsReachTheEngineOnTheGlThread() throws Exception {
		loader.loadURLAsync(server.url + "/200", 1);
		finished("hi", 1, 200);
		loader.postUrlWithParamsAsync(server.url + "/200", Map.of("a", "1"), 2);
		finished("hi", 2, 200);
		// A 500 response is expected to deliver a null body with its status, 500, kept.
		loader.postUrlWithDataAsync(server.url + "/500", "raw".getBytes(), 3);
		finished(null, 3, 500);
		// Skips the first recorded request, the GET from loadURLAsync, whose body is not checked.
		server.next();
		assertEquals("a=1", server.next().body);
		assertEquals("raw", server.next().body);
	}

	@Test
	public void loadFollowsRedirectsElseKeepsTheStatus() throws Exception {
		for (String s : new String[] {"/200", "/301", "/302", "/303"}) {
			// Each 3xx path is expected to end at the "hi" page, so status[0] holds the final 200,
			// not the redirect code.
			assertEquals("hi", new String(loader.loadURLWithStatusCode(server.url + s, status)));
			assertEquals(200, status[0]);
		}
		assertNull(loader.loadURLWithStatusCode(server.url + "/404", status));
		assertEquals(404, status[0]);
	}

	@Test
	public void syncPostsGiveTheBodyOnlyOn200() throws Exception {
		// The space in "b c" is expected to be encoded as %20, not '+'.
		assertEquals("hi", new String(loader.postUrlWithParamsAndStatusCode(server.url + "/200", Map.of("a", "b c"), status)));
		assertEquals("a=b%20c", server.next().body);
		// On a non-200 answer the result is null, yet the data is still sent, as the server's
		// record shows.
		assertNull(loader.postUrlWithDataAndStatusCode(server.url + "/404", "raw".getBytes(), status));
		assertEquals(404, status[0]);
		assertEquals("raw", server.next().body);
	}

	@Test
	public void authNeedsHttpsAndSendPostRequestSends() throws Exception {
		// The auth load is expected to give null for the test server's URL.
		assertNull(loader.loadAuthURLWithStatusCode(server.url + "/200", "u", "p", status));
		// sendPostRequest is static and returns nothing, so the only check is what the server
		// received.
		ZURLLoader.sendPostRequest(server.url + "/200", "text/plain", "x".getBytes());
		TestServer.Req q = server.next();
		assertEquals("x", q.body);
		assertEquals("text/plain", q.h.getFirst("Content-Type"));
	}
}
