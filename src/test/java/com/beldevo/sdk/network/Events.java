package com.beldevo.sdk.network;

import static org.junit.Assert.assertTrue;

import com.beldevo.network.CFrameData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Logs what the platform stand-in's replies call back, from its thread, for the SDK tests. */
public class Events implements PlatClientCallback {
	public final PlatClientSDK sdk = PlatClientSDK.getInstance(RuntimeEnvironment.getApplication());
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public final List<CFrameData> frames = Collections.synchronizedList(new ArrayList<CFrameData>());
	public final List<ListMsgInfo> nodes = Collections.synchronizedList(new ArrayList<ListMsgInfo>());
	public volatile Object last;
	public int loginID;

	/** Logs in with the account and waits for its node list. */
	public Events(String user, String password) {
		sdk.SetCallback(this);
		loginID = sdk.Login("127.0.0.1", 9000, user, password);
		// A failed login also ends the wait, on its fail line, so construction returns either way.
		await("nodes done", "fail");
	}

	public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls every 5 ms. A condition already true returns at once, and after 20 s of false
		// results the assertion fails, naming what was awaited.
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(5)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	/** Waits for a log line starting with one of the prefixes and gives it. */
	public String await(final String... prefixes) {
		final String[] found = new String[1];
		try {
			waitFor(prefixes[0], () -> {
				// Iterating a synchronized list needs its lock, otherwise a callback adding a line
				// could break the loop.
				synchronized (log) {
					// The whole log is scanned on each poll, so when several lines match, the last
					// one is returned.
					for (String line : log) for (String p : prefixes) if (line.startsWith(p)) found[0] = line;
				}
				return found[0] != null;
			});
		} catch (Exception e) {
			// Wraps the checked exception so that callers need not declare it.
			throw new AssertionError(e);
		}
		return found[0];
	}

	@Override public void onNodeInfoDataReceivedCompleted() { log.add("nodes done"); }
	@Override public void onPresetInfoData(PresetInfo info) { last = info; log.add("preset " + info.listCount); }
	@Override public void onCruiseInfoData(PlatCruiseInfo info) { last = info; log.add("cruise " + info.nItemCount); }
	@Override public void onConfigMsgResultData(ConfigMsgResult r) {
		last = r;
		log.add("config " + r.nOptCmd + " " + r.nSize);
	}
	@Override public void onPlaybackPlayEnd() { log.add("playback end"); }
	@Override public void onPlaybackSearchResult(int state, int err) { log.add("search " + state + " " + err); }
	@Override public void onUpdateLogInfo(String s) { }
	@Override public void onLoginSuccess() { log.add("login"); }
	@Override public void onLoginFail(int err) { log.add("fail " + err); }
	@Override public void onManagerServerDisconnect() { log.add("disconnect"); }
	@Override public void onStartTalkSuccess() { log.add("talk"); }
	@Override public void onRequestLiveResult(int result, int err, int stream, int node) {
		log.add("live " + result + " " + err + " " + stream + " " + node);
	}
	@Override public void onAudioData(int node, byte[] data, int len, long ts, int rate, int bits, int mono, int type) {
	}

	@Override public void onListMsgInfo(ListMsgInfo info) {
		nodes.add(info);
		NodeInfo node = info.mNodeinfo;
		// Only NodeType 3 entries reach the log, but every entry is kept in nodes.
		if (node.NodeType == 3) log.add("node " + node.NodeID + " of " + node.ParentID);
	}

	/** Keeps each frame as VideoActivity.onVideoData copies it. */
	@Override public void onVideoData(int node, byte[] data, int len, long ts, boolean key, int w, int h, int index,
			int encode, boolean live) {
		CFrameData f = new CFrameData();
		// Only len bytes are kept, in a new array that the SDK cannot change later.
		f.bFrameData = java.util.Arrays.copyOf(data, len);
		f.iFrameLen = len;
		f.dwLowDateTime = ts;
		f.isKeyFrame = key;
		f.iNodeID = node;
		f.iFrameWidth = w;
		f.iFrameHeight = h;
		f.iFrameIndex = index;
		f.iEncodeType = encode;
		f.bFrameType = live;
		frames.add(f);
	}
}
