/*
 * Drives VideoPlayer under Robolectric with frames recorded from a live session. live(n) logs in
 * through Events, plays channel 101 until n frames have arrived and stops the stream, and the
 * tests then feed those frames to playVideoData. They check that the decode thread takes frames
 * from mFrameQueue and that stop ends that thread, even during a backlog. They also check audio,
 * drawing, capture and recording. No GL thread runs here, so the tests call SurfaceRenderer's
 * onSurfaceCreated and onDrawFrame themselves.
 */
package com.beldevo.network;

import static com.beldevo.sdk.network.Events.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beldevo.sdk.network.Events;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	/** A player set up as VideoActivity does it. */
	private static VideoPlayer player() {
		VideoPlayer player = VideoPlayer.getVideoView(RuntimeEnvironment.getApplication());
		// Both sides are -1, which is MATCH_PARENT.
		player.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		player.SetupLayout("", 640, 960);
		return player;
	}

	/** A session with n live frames of channel 101 from the platform stand-in, the stream stopped. */
	private static Events live(int n) throws Exception {
		final Events ev = new Events("demo", "123456");
		int stream = ev.sdk.LivePlay(ev.loginID, 101, 2);
		// The expected text is the live line as Events logs it: result 1, error 0, the stream
		// handle LivePlay returned, and the channel.
		assertEquals("live 1 0 " + stream + " 101", ev.await("live"));
		waitFor("frames", () -> ev.frames.size() >= n);
		ev.sdk.StopLivePlay(stream);
		// The first pause lets frames already in flight land. The count taken after it must then
		// stay the same for 200 ms, which shows that StopLivePlay ended delivery and that the
		// returned list won't grow.
		Thread.sleep(100);
		int count = ev.frames.size();
		Thread.sleep(200);
		assertEquals("frames after StopLivePlay", count, ev.frames.size());
		return ev;
	}

	@Test
	public void liveFramesQueueToTheDecodeThread() throws Exception {
		Events ev = live(10);
		List<CFrameData> frames = ev.frames;
		CFrameData key = frames.get(0);
		// bFrameType holds the live flag that Events copies from onVideoData.
		assertTrue(key.isKeyFrame && key.bFrameType);
		assertEquals(640, key.iFrameWidth);
		assertEquals(360, key.iFrameHeight);
		// Live frames keep iFrameIndex 0, and consecutive timestamps are 40 apart, which is 25
		// frames a second in milliseconds.
		assertEquals(0, frames.get(9).iFrameIndex);
		assertEquals(40, frames.get(9).dwLowDateTime - frames.get(8).dwLowDateTime);
		// Channel 301 is not among the account's channels (101, 102, 201), so LivePlay returns 0
		// and sets error 5.
		assertEquals(0, ev.sdk.LivePlay(ev.loginID, 301, 2));
		assertEquals(5, ev.sdk.GetLastError());

		VideoPlayer player = player();
		final List<String> taken = new ArrayList<String>();
		player.setCallback(new VideoViewCallback() {
			public void onDecodeFrameTime(boolean key, long time, int index) {
				taken.add(Thread.currentThread().getName() + " " + key);
			}
			public void onCaptureRet(boolean ok, String name) { }
		});
		player.playVideoData(key);
		// A frame given before start is not queued.
		assertEquals(0, player.mFrameQueue.size());
		player.start();
		// Runs the view changes that start posted to the main thread, so the child's visibility
		// can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, player.getChildAt(0).getVisibility());
		for (int i = 0; i < 10; i++) player.playVideoData(frames.get(i));
		// The decode thread takes the key frame and holds it until the GL surface is up (never, here).
		waitFor("decode thread", () -> taken.size() == 1);
		assertTrue(taken.get(0), taken.get(0).startsWith("Decode Thread") && taken.get(0).endsWith("true"));
		// Of the ten frames, the decode thread has taken only the key frame, so nine remain
		// queued.
		assertEquals(9, player.mFrameQueue.size());
		// Bringing the surface up lets the held decode thread go on before stop.
		new SurfaceRenderer((VideoSurfaceView) player.getChildAt(0)).onSurfaceCreated(null, null);
		player.stop();
	}

	@Test
	public void stopEndsTheDecodeThread() throws Exception {
		final VideoPlayer player = player();
		// Stopped before (or just after) its thread runs.
		for (int i = 0; i < 20; i++) {
			player.start();
			player.stop();
			// Each of the twenty start/stop pairs must end with mStopping cleared and the decode
			// state off, even when stop comes before the thread has run.
			waitFor("decode thread end", () -> !player.mStopping);
			assertFalse(player.getDecodeState());
		}

		// Stopped while dropping a backlog up to its key frame.
		for (int i = 0; i < 30000; i++) player.mFrameQueue.add(new CFrameData());
		// Thirty thousand non-key frames ahead of this key frame keep the thread dropping when
		// stop arrives. The wait below only confirms that dropping has begun.
		CFrameData key = new CFrameData();
		key.isKeyFrame = true;
		player.mFrameQueue.add(key);
		player.start();
		waitFor("dropping", () -> player.mFrameQueue.size() < 30001);
		player.stop();
		waitFor("decode thread end", () -> !player.mStopping);
	}

	@Test
	public void audioPlaysAndRecordingHoldsTheFrames() throws Exception {
		final VideoPlayer player = player();
		final List<byte[]> pcm = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcm.add(data));
		player.startAudio();
		// A new frame is fed on every poll until the first PCM write arrives, so the test does not
		// depend on when audio output becomes ready.
		waitFor("PCM", () -> {
			CFrameData a = new CFrameData();
			a.bFrameData = new byte[] {(byte) 0xD5, 0x55};
			a.iFrameLen = 2;
			a.iEncodeType = 101;
			a.iSampleRateInHz = 8000;
			a.bMono = 1;
			player.playAudioData(a);
			return !pcm.isEmpty();
		});
		// The two encoded bytes come out as these four PCM bytes in the first write.
		assertArrayEquals(new byte[] {8, 0, -8, -1}, pcm.get(0));
		player.stopAudio();

		// Plays the GL thread's part: the surface comes up and each decoded frame is drawn.
		List<CFrameData> frames = live(20).frames;
		VideoSurfaceView surface = (VideoSurfaceView) player.getChildAt(0);
		SurfaceRenderer renderer = new SurfaceRenderer(surface);
		renderer.onSurfaceCreated(null, null);
		final int[] drawn = {0};
		final List<String> captured = new ArrayList<String>();
		player.setCallback(new VideoViewCallback() {
			public void onDecodeFrameTime(boolean key, long time, int index) { }
			public void onCaptureRet(boolean ok, String name) { captured.add(ok + " " + name); }
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is reported as mounted, with 1000 blocks that are all free, while recording and
		// capture run.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.avi");
		File snapshot = new File(file.getParent(), "snapshot.pgm");
		player.start();
		long size = 0;
		for (int i = 0; i < 20; i++) {
			// size totals every frame fed, including the ten before startRecord, and the recorded
			// file's length must equal it at the end.
			size += frames.get(i).iFrameLen;
			player.playVideoData(frames.get(i));
			if (i == 9 || i == 19) {
				final int n = i + 1;
				// Stands in for the renderer: whenever the surface has something pending, one
				// frame is drawn, until the draws match the frames fed (10, then 20).
				waitFor("drawn", () -> {
					if (!surface.isIdle()) {
						renderer.onDrawFrame(null);
						drawn[0]++;
					}
					return drawn[0] == n;
				});
			}
			if (i == 9) {
				// Recording and one capture start once ten frames have been drawn.
				player.startRecord(file.getPath());
				player.onCapture(snapshot.getPath());
			}
		}
		player.stop();
		player.stopRecord();
		assertEquals("[true " + snapshot.getPath() + "]", captured.toString());
		// The snapshot starts with a binary PGM header: P5, then the 640x360 frame size, 11
		// characters in all.
		assertEquals("P5\n640 360\n", new String(Files.readAllBytes(snapshot.toPath()), 0, 11));
		assertEquals(640, player.mVideoWidth);
		assertEquals(360, player.mVideoHeight);
		assertEquals(size, file.length());
	}
}
