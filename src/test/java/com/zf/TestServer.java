/*
 * Serves HTTP for tests on a free local port, built from what the server reports. Each request is
 * queued in got, with its headers and body, before the answer, so next() can return it even while
 * a "/hang" request still waits. stop() releases any hang first, so handler threads can finish.
 */
package com.zf;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: HTTP on 127.0.0.1. "/NNN" answers status NNN with body "hi" and Last-Modified "LM"
 * (3xx to /200); "/hang" first waits for release.
 */
public class TestServer {
	public final HttpServer http;
	public final String url;
	public final CountDownLatch release = new CountDownLatch(1);
	private final ExecutorService pool = Executors.newCachedThreadPool();
	public final BlockingQueue<Req> got = new LinkedBlockingQueue<>();

	public static class Req {
		public Headers h;
		public String body;
	}

	public TestServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void handle(HttpExchange x) throws java.io.IOException {
		Req r = new Req();
		r.h = x.getRequestHeaders();
		r.body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
		got.add(r);
		// A path that is neither "hang" nor a number falls back to status 200.
		String p = x.getRequestURI().getPath().substring(1);
		int status = 200;
		try {
			if (p.equals("hang")) release.await(10, TimeUnit.SECONDS);
			else status = Integer.parseInt(p);
		} catch (Exception e) {
		}
		x.getResponseHeaders().add("Last-Modified", "LM");
		if (status / 100 == 3) x.getResponseHeaders().add("Location", "/200");
		// The length 2 matches the "hi" body.
		x.sendResponseHeaders(status, 2);
		x.getResponseBody().write("hi".getBytes());
		x.close();
	}

	public Req next() throws InterruptedException {
		// Returns null if no request arrives within 10 s.
		return got.poll(10, TimeUnit.SECONDS);
	}

	public void stop() {
		release.countDown();
		http.stop(0);
		pool.shutdownNow();
	}
}
