/*
 * Drives SAHttpClient against a local TestServer, with the client bound to the launched game's GL
 * surface view. The anonymous subclass overrides nativeAsyncResponse to check that each response
 * carries the id it is delivered with. It queues only responses delivered on a thread named
 * GLThread, so answer() proves that async results come back on the GL thread. Sync calls return
 * their NetResponse directly. The tests take recorded requests with server.next() in the order the
 * calls were made.
 */
package com.sellezo.sweetalchemy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.zf.Launcher;
import com.zf.TestServer;

import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SAHttpClientTest {
	private TestServer server;
	private GLSurfaceView view;
	private SAHttpClient client;
	/**
	 * Filled only by GL-thread deliveries; answer() polls it.
	 */
	private final BlockingQueue<SAHttpClient.NetResponse> answers = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		view = Launcher.launch().engine;
		client = new SAHttpClient(view) {
			@Override
			public void nativeAsyncResponse(NetResponse response, int asyncId) {
				assertEquals(response.getAsyncId(), asyncId);
				// A response arriving on any other thread is dropped, so a delivery off the GL
				// thread makes answer() fail after its wait.
				if (Thread.currentThread().getName().startsWith("GLThread")) answers.add(response);
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void answer(int id, int status) throws Exception {
		// Waits up to ten seconds; if the wait times out, r is null and the next line fails with a
		// NullPointerException.
		SAHttpClient.NetResponse r = answers.poll(10, TimeUnit.SECONDS);
		assertEquals(id, r.getAsyncId());
		assertEquals(status, r.getResultCode());
	}

	@Test
	public void requestsAnswerDirectlyOrOnTheGlThread() throws Exception {
		// The second argument becomes the request's If-Modified-Since value, which is checked
		// later on the first recorded request.
		SAHttpClient.NetResponse r = client.getSync(server.url + "/200", "D");
		assertEquals(200, r.getResultCode());
		assertEquals("hi", new String(r.getContent()));
		assertEquals("LM", r.getLastModified());
		// A 404 comes back as the result code, not as an exception.
		assertEquals(404, client.postSync(server.url + "/404", Map.of("a", "1")).getResultCode());
		client.getAsync(server.url + "/201", 5);
		answer(5, 201);
		client.postAsync(server.url + "/200", "raw", 6);
		answer(6, 200);
		// The recorded requests come back in call order: the getSync, the form postSync whose map
		// becomes a=1, the getAsync, then the raw postAsync.
		assertEquals("D", server.next().h.getFirst("If-Modified-Since"));
		assertEquals("a=1", server.next().body);
		server.next();
		assertEquals("raw", server.next().body);
	}

	@Test
	public void headersAndBodiesOnlyWhenGiven() throws Exception {
		// With no date and no credentials, neither header is sent.
		client.getSync(server.url + "/200");
		TestServer.Req q = server.next();
		assertNull(q.h.getFirst("If-Modified-Since"));
		assertNull(q.h.getFirst("Authorization"));
		client.getSync(server.url + "/200", "u", "p", null);
		// The credentials u and p must produce this Basic Authorization value.
		assertEquals("Basic dTpw", server.next().h.getFirst("Authorization"));
		// The casts choose between the two postSync overloads; a null map and a null string both
		// send an empty body.
		client.postSync(server.url + "/200", (Map<String, String>) null);
		client.postSync(server.url + "/200", (String) null);
		assertEquals("", server.next().body);
		assertEquals("", server.next().body);
		client.postSync(server.url + "/200", "{\"name\":\"Zoë Ω\"}");
		q = server.next();
		assertEquals("{\"name\":\"Zoë Ω\"}", q.body);
		// A string body is sent as JSON in UTF-8, so the non-ASCII characters arrive intact.
		assertEquals("application/json; charset=UTF-8", q.h.getFirst("Content-Type"));
	}

	@Test
	public void failuresAnswer418() throws Exception {
		int port;
		// Binds an ephemeral loopback port and closes it at once, leaving a port that most likely
		// refuses connections.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		// A connection failure is reported as result code 418 rather than thrown.
		assertEquals(418, client.getSync("http://127.0.0.1:" + port + "/").getResultCode());
		// The /hang request stays pending; server.next() confirms it reached the server before id
		// 7 is reused.
		client.getAsync(server.url + "/hang", 7);
		server.next();
		// The caller, once it sees id 7 pending, waits for a worker of the new request that ends
		// before the request is registered.
		CountDownLatch newWorkerDone = new CountDownLatch(1);
		// Hooks Robolectric's log stream to control timing between the workers of the two id 7
		// requests.
		PrintStream log = ShadowLog.stream;
		ShadowLog.stream = new PrintStream(System.out) {
			@Override
			public void println(String line) {
				super.println(line);
				if (line.contains("removed async task id: 7")) newWorkerDone.countDown();
				try {
					// Holds the logging thread at the duplicate-id message for up to a second, so
					// that the new request's worker can log its removal first.
					if (line.contains("Already has task with such AsyncId: 7")) newWorkerDone.await(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		try {
			client.getAsync(server.url + "/200", 7);
		} finally {
			// Restored in finally so that later tests log normally.
			ShadowLog.stream = log;
		}
		// Id 7 is answered twice on the GL thread, first with 418 and then with 200.
		answer(7, 418);
		answer(7, 200);
		// Draining the GL thread before the emptiness check catches any late third delivery.
		Launcher.drainGlThread(view);
		assertTrue(answers.isEmpty());
	}
}
