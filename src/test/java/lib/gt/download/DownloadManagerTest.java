/*
 * Runs DownloadManager against a local JDK HttpServer whose every path answers "body of" plus that
 * path. Each task's status changes are recorded as "name:status", and the test waits on a latch.
 * It checks three things: queued tasks run one at a time in order, a broken task fails without
 * stopping the queue, and a task kept after success can be re-armed from the listener and run
 * again.
 */
package lib.gt.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private DownloadManager manager = new DownloadManager();
	private final List<String> events = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		manager.shutdown();
		server.stop(0);
	}

	/** Records "name:status" and counts the latch down on every final status. */
	private void listen(final CountDownLatch done, final DownloadManagerListener then) {
		manager.setDownloadListener(new DownloadManagerListener() {
			@Override
			public void onDownloadStatusChanged(DownloadManager dm, DownloadTask task, int oldStatus, int newStatus) {
				// events is locked because callbacks append to it while the test thread later
				// reads it.
				synchronized (events) {
					events.add(task.getTaskName() + ":" + newStatus);
				}
				// The extra listener runs before the countdown, so whatever it records is already
				// in events when await returns.
				if (then != null) {
					then.onDownloadStatusChanged(dm, task, oldStatus, newStatus);
				}
				if (newStatus != DownloadTask.STATUS_PREPARE) {
					done.countDown();
				}
			}
		});
	}

	private String path(String name) {
		// The not/yet folders don't exist, so each download has to create its parent directories
		// to write the file.
		return tmp.getRoot() + "/not/yet/" + name;
	}

	@Test
	public void runsTasksOneAfterAnotherInOrder() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		listen(done, new DownloadManagerListener() {
			@Override
			public void onDownloadStatusChanged(DownloadManager dm, DownloadTask task, int oldStatus, int newStatus) {
				if (newStatus == DownloadTask.STATUS_SUCCESS && task.getTaskName().equals("a")) {
					try {
						// This holds a's success callback for 300 ms. If b started alongside,
						// "b:20" would land before "a:returned", so the expected order shows that
						// b waits for a's listener to return.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					synchronized (events) {
						events.add("a:returned");
					}
				}
			}
		});
		manager.addDownloadTask(new DownloadTask("a", base + "/a", path("a")));
		manager.addDownloadTask(new DownloadTask("b", base + "/b", path("b")));

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a:20", "a:300", "a:returned", "b:20", "b:300"), events);
		assertEquals("body of /a", new String(Files.readAllBytes(new File(path("a")).toPath()), "UTF-8"));
		assertEquals("body of /b", new String(Files.readAllBytes(new File(path("b")).toPath()), "UTF-8"));
		// A task without setRemoveManuallyWhenSuccess is dropped from the manager once it
		// succeeds.
		assertNull(manager.getDownloadTask("a"));
	}

	@Test
	public void taskWithoutUrlFailsWithoutThrowing() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		listen(done, null);
		// A null URL and destination end in STATUS_ERROR rather than an exception, and the queue
		// moves on to the next task.
		manager.addDownloadTask(new DownloadTask("end", null, null));
		manager.addDownloadTask(new DownloadTask("after", base + "/after", path("after")));

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("end:20", "end:" + DownloadTask.STATUS_ERROR, "after:20", "after:300"), events);
		assertNull(manager.getDownloadTask("end"));
	}

	@Test
	public void manualTaskStaysAfterSuccessAndRunsAgainWhenReArmed() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		listen(done, new DownloadManagerListener() {
			@Override
			public void onDownloadStatusChanged(DownloadManager dm, DownloadTask task, int oldStatus, int newStatus) {
				// Matching stage1 means the task is re-armed only once. After stage2 succeeds
				// nothing changes, and the latch of two final statuses is released.
				if (newStatus == DownloadTask.STATUS_SUCCESS && task.getDestPath().equals(path("stage1"))) {
					task.init(task.getTaskName(), base + "/stage2", path("stage2"));
				}
			}
		});
		DownloadTask task = new DownloadTask("song", base + "/stage1", path("stage1"));
		task.setRemoveManuallyWhenSuccess(true);
		manager.addDownloadTask(task);

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("song:20", "song:300", "song:20", "song:300"), events);
		assertTrue(new File(path("stage2")).isFile());
		// The same task object stays registered after both successes.
		assertSame(task, manager.getDownloadTask("song"));
	}
}
