/*
 * Tests the FEHttpRequest family, FEHttpUpload, FEHttpFetch and FEHttpImageTask against an
 * HttpServer started on a free loopback port before each test. Requests run on the message queue
 * named Q and report through Messages posted to a main-looper handler, which copies each into got.
 * await idles the looper until a given count has arrived. The server answers /img with a blank 3x2
 * PNG, /text with non-JSON text, /zh with ZH and /fail with status 500. Any other path gets JSON
 * holding code 0, the hit number n, and the method, query and body it saw.
 */
package sccp.fecore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.storage.FEStdData;

@RunWith(RobolectricTestRunner.class)
public class FEHttpRequestTest {
	static final String Q = "FEHttpRequestTest";
	/** Multibyte text longer than one read, so read boundaries fall inside characters. */
	static final String ZH = new String(new char[40000]).replace("\0", "\u4e2d");
	HttpServer server;
	String base;
	byte[] png;
	/**
	 * Counts the requests the server has answered; it is updated from the server's thread, hence
	 * atomic.
	 */
	final AtomicInteger hits = new AtomicInteger();
	final List<Message> got = new ArrayList<Message>();
	Handler handler;

	@Before
	public void start() throws Exception {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		FEStdData.initOnLaunch();
		ByteArrayOutputStream img = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", img);
		png = img.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// seen joins the method, raw query and body with spaces, e.g. POST null a=1&b=x+y. A
			// missing query prints as null.
			String seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + read(ex.getRequestBody());
			// The count rises before replying, so the first JSON reply has n 1.
			int n = hits.incrementAndGet();
			byte[] out;
			try {
				out = path.equals("/img") ? png : path.equals("/text") ? "not json".getBytes()
						: path.equals("/zh") ? ZH.getBytes("UTF-8")
						: new JSONObject().put("code", "0").put("n", n).put("seen", seen).toString().getBytes("UTF-8");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Only /fail gets status 500, but its body is still sent.
			ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		FEMessageQueue.startMessageQueue(Q);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original after handleMessage.
				got.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void stop() {
		FEMessageQueue.stopMessageQueue(Q);
		server.stop(0);
	}

	static String read(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		try {
			// Reads until end of stream; toString decodes with the default charset.
			for (int r; (r = in.read(b)) > 0; ) {
				out.write(b, 0, r);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out.toString();
	}

	/** Runs the main looper until n messages have arrived, then returns the last one's content. */
	FEHttpContent await(int n) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Idling runs the posted handler messages on this thread, and the loop gives up after 15
		// s.
		while (got.size() < n && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails if too few messages arrived in time, or if more than n had already arrived.
		assertEquals(n, got.size());
		return (FEHttpContent) got.get(n - 1).obj;
	}

	/**
	 * Looks messages up by taskid because concurrent requests may arrive in either order. Returns
	 * null when none matches.
	 */
	FEHttpContent byTask(String taskid) {
		for (Message m : got) {
			if (((FEHttpContent) m.obj).taskid.equals(taskid)) return (FEHttpContent) m.obj;
		}
		return null;
	}

	@Test
	public void postAndGetJsonDeliver512ToTheQueueHandler() throws Exception {
		// The trailing strings are name/value pairs, and x y is form-encoded as x+y.
		assertEquals(0, FEHttpRequest.PostJson(Q, "post", handler, 0L, base + "/p", "a", "1", "b", "x y"));
		assertEquals(0, FEHttpRequest.GetJson(Q, "get", handler, 0L, base + "/g", "c", "3"));
		await(2);
		assertEquals(512, got.get(0).what);
		assertEquals(512, got.get(1).what);
		// POST sends the pairs as a body with no query, while GET sends them as a query with an
		// empty body.
		assertEquals("POST null a=1&b=x+y", byTask("post").jsonObject.getString("seen"));
		assertEquals("0", byTask("get").jsonObject.getString("code"));
		assertEquals("GET c=3 ", byTask("get").jsonObject.getString("seen"));
		assertEquals(200, byTask("post").responseCode);
	}

	@Test
	public void cacheFiltersDoWhatTheirClassesSay() throws Exception {
		// Cache: a hit is delivered at once; the network reply only refreshes the cache.
		FEHttpRequest.PostJson(Q, "c", handler, 60, base + "/c");
		// On the first call there is no cache yet, so the network reply with n 1 is delivered.
		assertEquals(1, await(1).jsonObject.getInt("n"));
		FEHttpRequest.PostJson(Q, "c", handler, 60, base + "/c");
		// On the second call, the cached n 1 comes at once. Its network reply, n 2, only updates
		// the FEHTTP store, which is polled below.
		FEHttpContent hit = await(2);
		assertTrue(hit.cacheHit);
		assertEquals(1, hit.jsonObject.getInt("n"));
		long end = System.currentTimeMillis() + 15000;
		while (!FEStdData.getString("FEHTTP", "c").contains("\"n\":2") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		// Refresh: the cached copy, then the network reply.
		FEHttpRequest.GetJsonRefresh(Q, "r", handler, 60, base + "/r");
		// r has no cache yet, so only the network reply n 3 comes. The second call then brings the
		// cached n 3 and the network n 4, five messages in all.
		assertEquals(3, await(3).jsonObject.getInt("n"));
		FEHttpRequest.GetJsonRefresh(Q, "r", handler, 60, base + "/r");
		await(5);
		assertTrue(((FEHttpContent) got.get(3).obj).cacheHit);
		assertEquals(3, ((FEHttpContent) got.get(3).obj).jsonObject.getInt("n"));
		assertEquals(4, ((FEHttpContent) got.get(4).obj).jsonObject.getInt("n"));
		// Expire: a hit is answered from the cache without a request.
		FEHttpRequest.GetJsonFromCache(Q, "e", handler, 60, base + "/e");
		assertEquals(5, await(6).jsonObject.getInt("n"));
		FEHttpRequest.GetJsonFromCache(Q, "e", handler, 60, base + "/e");
		// The second e call is answered from the cache with the same n 5, and no request is made.
		assertEquals(5, await(7).jsonObject.getInt("n"));
		// No cache: nothing is stored.
		FEHttpRequest.GetJson(Q, "nc", handler, 0L, base + "/nc");
		assertEquals(6, await(8).jsonObject.getInt("n"));
		assertNull(FEStdData.getString("FEHTTP", "nc"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, got.size());
		// Six requests reached the server: c twice, r twice, e once and nc once. Eight messages
		// arrived, with none late.
		assertEquals(6, hits.get());
	}

	@Test
	public void failedOrUnqueuedRequests() throws Exception {
		FEHttpRequest.GetJson(Q, "f500", handler, 0L, base + "/fail");
		FEHttpRequest.PostJson(Q, "ftext", handler, 0L, base + "/text", "a", "1");
		await(2);
		assertNull(byTask("f500").jsonObject);
		assertEquals(500, byTask("f500").responseCode);
		assertNull(byTask("ftext").jsonObject);
		// A lookup through a null object gives an empty string.
		assertEquals("", FEJson.GetString(byTask("f500").jsonObject, "data", "lst", 0, "id"));
		// An empty URL returns 601 and an unknown queue returns 602, without queueing.
		assertEquals(601, FEHttpRequest.PostJson(Q, "x", handler, 0L, ""));
		assertEquals(602, FEHttpRequest.PostJson("no-queue", "x", handler, 0L, base + "/x"));
	}

	@Test
	public void uploadFetchAndImage() throws Exception {
		File file = new File(FEAndroidFile.DataPath, "up.log");
		FEFile.write(file.getPath(), "file-body");
		assertEquals(0, FEHttpUpload.Upload(Q, "up", handler, base + "/up",
				new FEHttpfileParam[] {new FEHttpfileParam("log", file.getPath())}, "name", "a b"));
		FEHttpContent up = await(1);
		// Upload results come with what 513, fetch results with what 1, and JSON requests with
		// what 512.
		assertEquals(513, got.get(0).what);
		assertEquals(200, up.responseCode);
		String seen = up.jsonObject.getString("seen");
		// The body starts with the multipart boundary. The field value a b arrives form-encoded as
		// a+b, and the file part carries the file's name and contents.
		assertTrue(seen, seen.startsWith("POST null --") && seen.contains("name=\"name\"\r\n\r\na+b\r\n")
				&& seen.contains("name=\"log\"; filename=\"up.log\"") && seen.contains("\r\n\r\nfile-body\r\n"));

		assertEquals(0, FEHttpFetch.FetchUrl(handler, Q, "fetch", base + "/f"));
		FEHttpContent fetched = await(2);
		assertEquals(1, got.get(1).what);
		assertEquals("GET null ", new JSONObject(fetched.textContent).getString("seen"));
		FEHttpFetch.FetchUrl(handler, Q, "zh", base + "/zh");
		// The long multibyte body must come back whole, even though reads end in the middle of
		// characters.
		assertEquals(ZH, await(3).textContent);

		assertEquals(0, FEHttpRequest.RequestImage(Q, "img", handler, base + "/img", "GET"));
		FEHttpContent img = await(4);
		// Every PNG byte arrived, and the decoded image is 3 by 2.
		assertEquals(png.length, img.buffer_rlen);
		BitmapFactory.Options o = new BitmapFactory.Options();
		assertEquals(3, BitmapFactory.decodeByteArray(img.buffer, 0, img.buffer_rlen, o).getWidth());
		assertEquals(2, o.outHeight);
	}

	@Test
	public void failedRequestAfterACacheHitCarriesNoCachedBody() throws Exception {
		// A cached entry exists before the request, so the refresh delivers it first and then the
		// /fail result.
		FEStdData.setString("FEHTTP", "fc", "{\"code\":\"0\"}", 60);
		FEHttpRequest.GetJsonRefresh(Q, "fc", handler, 60, base + "/fail");
		await(2);
		assertTrue(((FEHttpContent) got.get(0).obj).cacheHit);
		FEHttpContent failed = (FEHttpContent) got.get(1).obj;
		assertFalse(failed.cacheHit);
		// The failure carries neither the cached text nor its JSON.
		assertNull(failed.textContent);
		assertNull(failed.jsonObject);
	}

	static void image(FEHttpImageTask task, String url) {
		Doc d = new Doc();
		d.put("taskid", "im");
		d.put("method", "GET");
		d.put("url", url);
		// Drives the task directly, without a queue: the Doc supplies taskid, method and url, and
		// startTaskCallBack runs the request.
		task.setTaskArg(d);
		task.startTaskCallBack(null);
	}

	/** A reused image task whose next request fails: no bytes of the one before, and the connection is closed. */
	@Test
	public void imageTaskAfterASuccessFailsCleanly() throws Exception {
		FEHttpRequestNotifyCallBack cb = new FEHttpRequestNotifyCallBack();
		cb.setHandler(handler);
		// Results for task id im go through this callback to handler, so they reach got.
		FEMessageQueue.GetFENotifyHandlThreadByQueueName(Q).addtNotifyHandler(cb, "im");
		final FEHttpImageTask task = new FEHttpImageTask();
		image(task, base + "/img");
		assertEquals(png.length, await(1).buffer_rlen);
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The second request runs on its own thread so that this thread can accept it and answer
		// it by hand.
		new Thread(() -> image(task, "http://127.0.0.1:" + ss.getLocalPort() + "/x")).start();
		Socket s = ss.accept();
		s.setSoTimeout(3000);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		// Skips the request headers up to the blank line.
		while (!in.readLine().isEmpty()) { }
		s.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 2\r\n\r\nno".getBytes());
		// No bytes of the earlier PNG are left in the failed result.
		assertEquals(0, await(2).buffer_rlen);
		// End of stream: the client closed the connection after the error.
		assertEquals(-1, in.read());
		s.close();
		ss.close();
	}
}
