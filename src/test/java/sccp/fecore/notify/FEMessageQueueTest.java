/*
 * Checks with Robolectric that a message queue stopped and restarted at once under the same name
 * still hands each pushed message to a handler registered on the restarted queue's thread. The
 * handler blocks on a latch, so the second message is pushed while the first is still being
 * handled. The test then releases the latch and expects both payloads in order.
 */
package sccp.fecore.notify;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FELog;

@RunWith(RobolectricTestRunner.class)
public class FEMessageQueueTest {
	/**
	 * Synchronized because finishCallBack appends from another thread while waitFor reads the
	 * size. The handler blocks on the latch yet the test goes on, so it cannot be running on the
	 * test thread.
	 */
	final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());

	/**
	 * Polls every 10 ms for up to 3 seconds until n payloads are in, then asserts exactly n, so a
	 * missing or extra delivery fails here.
	 */
	void waitFor(int n) throws Exception {
		for (long end = System.currentTimeMillis() + 3000; got.size() < n && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		assertEquals(n, got.size());
	}

	@Test
	public void queueStartedAgainAtOnceGetsEveryMessage() throws Exception {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		// A screen closed and opened again: its old thread must not take the new queue's messages.
		FEMessageQueue.startMessageQueue("screen");
		Thread.sleep(100);
		FEMessageQueue.stopMessageQueue("screen");
		FEMessageQueue.startMessageQueue("screen");
		Thread.sleep(1100);
		final CountDownLatch busy = new CountDownLatch(1);
		FEMessageQueue.GetFENotifyHandlThreadByQueueName("screen").addtNotifyHandler(new FENotifyCallBack() {
			public int prepareCallBack(Object p) { return 0; }
			public int processCallBack(Object p) { return 0; }
			public int finishCallBack(Object p) {
				got.add(p);
				// Holds the handling thread until the test counts down, so the second push lands
				// while the first call is still inside finishCallBack.
				try { busy.await(); } catch (InterruptedException e) { }
				return 0;
			}
		}, "reply");
		for (int i = 1; i <= 2; i++) {
			FEMessage m = new FEMessage();
			m.notify = "reply";
			m.payLoad = i;
			FEMessageQueue.pushMessage(m);
			// Both passes wait for 1: the first call is still blocked, so after the second push
			// the count must stay at 1.
			waitFor(1);
		}
		Thread.sleep(200);
		busy.countDown();
		waitFor(2);
		// Index 1 must hold payload 2, since the first call recorded 1 before blocking.
		assertEquals(2, got.get(1));
		FEMessageQueue.stopMessageQueue("screen");
	}
}
