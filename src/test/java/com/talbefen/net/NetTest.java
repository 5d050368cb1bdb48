/*
 * Checks the networking classes against a local HttpServer on a free port. There, /echo returns
 * the method and body, /image returns a PNG from the assets, and /next returns the next queued
 * body. HttpTask reports STARTED, then FINISHED with a string or bitmap, or ERROR. TaskQueue runs
 * at most twenty tasks and starts a waiting one as finish is called. RemoteFetcher reports the
 * cached body before the loaded one and caches only replies with status 0.
 */
package com.talbefen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talbefen.host.Host;
import com.talbefen.storage.FileStorage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	HttpServer server;
	String base;
	/**
	 * Bodies for /next, consumed in order, one per request.
	 */
	final LinkedList<String> bodies = new LinkedList<String>();
	final Host host = new Host();

	static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> answer(exchange, (exchange.getRequestMethod() + ":"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/image", exchange -> answer(exchange, Files.readAllBytes(Paths.get("src/main/assets/gfx/levels/staron.png"))));
		server.createContext("/next", exchange -> answer(exchange, bodies.poll().getBytes(StandardCharsets.UTF_8)));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void shut() {
		server.stop(0);
	}

	List<Message> request(int method, String url, String body) {
		final List<Message> messages = new ArrayList<Message>();
		// The handler sits on the main looper, so messages arrive only as the host runs that
		// looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies each message because the looper recycles the original once handleMessage
				// returns.
				messages.add(Message.obtain(msg));
			}
		};
		new HttpTask(handler).enqueue(method, url, body);
		// Two messages are expected: STARTED, then FINISHED or ERROR.
		assertTrue(host.runUntil(() -> messages.size() == 2, 10000));
		return messages;
	}

	@Test
	public void eachMethodReportsStartedThenFinishedWithTheBodyOrAnError() {
		String[] expected = { "GET:", "POST:one", "PUT:two", "DELETE:" };
		String[] sent = { null, "one", "two", null };
		// The method constants index both arrays, so GET through DEL must map to 0 through 3 in
		// the arrays' order.
		for (int method = HttpTask.GET; method <= HttpTask.DEL; method++) {
			List<Message> messages = request(method, base + "/echo", sent[method]);
			assertEquals(HttpTask.STARTED, messages.get(0).what);
			assertEquals(HttpTask.FINISHED, messages.get(1).what);
			assertEquals(expected[method], messages.get(1).obj);
		}
		List<Message> image = request(HttpTask.BITMAP, base + "/image", null);
		assertEquals(HttpTask.FINISHED, image.get(1).what);
		assertEquals(24, ((Bitmap) image.get(1).obj).getWidth());
		// With the server stopped, the same request ends in ERROR.
		server.stop(0);
		List<Message> failed = request(HttpTask.GET, base + "/echo", null);
		assertEquals(HttpTask.ERROR, failed.get(1).what);
	}

	@Test
	public void taskQueueRunsAtMostTwentyAndStartsAWaitingOneAsEachEnds() {
		final TaskQueue queue = new TaskQueue();
		final AtomicInteger started = new AtomicInteger();
		List<CountDownLatch> gates = new ArrayList<CountDownLatch>();
		// Each of 22 tasks blocks on its own latch, then calls finish under the queue's lock.
		for (int i = 0; i < 22; i++) {
			final CountDownLatch gate = new CountDownLatch(1);
			gates.add(gate);
			queue.enqueue(new Runnable() {
				public void run() {
					started.incrementAndGet();
					try {
						gate.await();
					} catch (InterruptedException e) {
						return;
					}
					synchronized (queue) {
						queue.finish(this);
					}
				}
			});
		}
		assertTrue(host.runUntil(() -> started.get() == 20, 5000));
		// Running longer still leaves the two tasks beyond twenty waiting.
		host.run(100);
		assertEquals(20, started.get());
		// Releasing one task frees a slot for exactly one waiting task.
		gates.get(0).countDown();
		assertTrue(host.runUntil(() -> started.get() == 21, 5000));
		for (CountDownLatch gate : gates) gate.countDown();
		assertTrue(host.runUntil(() -> started.get() == 22, 5000));
		// tasks that end on their own threads while more are queued all run
		final TaskQueue busy = new TaskQueue();
		final Set<Runnable> ran = ConcurrentHashMap.newKeySet();
		final AtomicInteger failed = new AtomicInteger();
		// 2000 tasks call finish from their own threads without taking the queue's lock; every
		// task must run and none may throw.
		for (int i = 0; i < 2000; i++) {
			busy.enqueue(new Runnable() {
				public void run() {
					ran.add(this);
					try {
						busy.finish(this);
					} catch (RuntimeException e) {
						failed.incrementAndGet();
					}
				}
			});
		}
		assertTrue(host.runUntil(() -> ran.size() == 2000, 10000));
		assertEquals(0, failed.get());
	}

	@Test
	public void fetcherServesTheCacheFirstAndCachesOnlyStatusZero() {
		final List<String> events = new ArrayList<String>();
		ResultListener listener = new ResultListener() {
			public void onCached(String body) {
				events.add("cached:" + body);
			}

			public void onLoaded(String body) {
				events.add("loaded:" + body);
			}

			public void onError(String error) {
				events.add("error");
			}
		};
		// The first fetch finds no cache and reports it as empty, then loads and caches the status
		// 0 body. The second fetch reports that cached body, then loads the status 1 body, which
		// is not written.
		bodies.add("{\"status\":0,\"n\":1}");
		bodies.add("{\"status\":1}");
		new RemoteFetcher(RuntimeEnvironment.getApplication(), "cache.txt", base + "/next?x=1", listener).execute();
		assertTrue(host.runUntil(() -> events.size() == 2, 10000));
		new RemoteFetcher(RuntimeEnvironment.getApplication(), "cache.txt", base + "/next?x=1", listener).execute();
		assertTrue(host.runUntil(() -> events.size() == 4, 10000));
		assertEquals("[cached:, loaded:{\"status\":0,\"n\":1}, cached:{\"status\":0,\"n\":1}, loaded:{\"status\":1}]", events.toString());
		// The cache file still holds the status 0 reply.
		assertEquals("{\"status\":0,\"n\":1}", FileStorage.readFile(RuntimeEnvironment.getApplication(), "cache.txt"));
	}
}
