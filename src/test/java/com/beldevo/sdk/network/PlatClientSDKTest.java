package com.beldevo.sdk.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.beldevo.network.CFrameData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatClientSDKTest {

	private static String text(byte[] b) {
		// trim also strips the zero bytes that pad fixed-size name fields, such as the 64-byte
		// names set below.
		return new String(b).trim();
	}

	@Test
	public void loginListsTheAccountsChannelsOrFails() {
		Events ev = new Events("demo", "123456");
		assertTrue(ev.loginID > 0);
		assertEquals(asList("login", "node 101 of 100", "node 102 of 100", "node 201 of 200", "nodes done"), ev.log);
		// each entry keeps its own node once later ones have come
		String kept = "";
		for (ListMsgInfo info : ev.nodes) kept += info.mNodeinfo.NodeID + " ";
		// The fourth entry, NodeID 0, is not NodeType 3, so it is in nodes but not in the log.
		assertEquals("101 102 201 0 ", kept);

		assertEquals("fail 4", new Events("demo", "654321").await("fail"));
		// Although it is read through the first session's sdk, the error is the one from the
		// failed login just made.
		assertEquals(4, ev.sdk.GetLastError());
		assertEquals("fail 7", new Events("nobody", "123456").await("fail"));
		// After those failed logins, LivePlay with the first loginID returns 0.
		assertEquals(0, ev.sdk.LivePlay(ev.loginID, 101, 2));
		assertEquals(3, ev.sdk.GetLastError());
	}

	@Test
	public void releasedSdkLogsInAndPlaysAgain() throws Exception {
		// Release must leave the SDK able to log in and stream again.
		new Events("demo", "123456").sdk.Release();
		final Events ev = new Events("demo", "123456");
		int stream = ev.sdk.LivePlay(ev.loginID, 101, 2);
		assertEquals("live 1 0 " + stream + " 101", ev.await("live"));
		Events.waitFor("frames", () -> !ev.frames.isEmpty());
		ev.sdk.StopLivePlay(stream);
	}

	@Test
	public void ptzPresetsCruiseConfigEffectAndAbilityReachTheChannel() throws Exception {
		Events ev = new Events("demo", "123456");
		PlatClientSDK sdk = ev.sdk;
		int id = ev.loginID;
		assertTrue(sdk.PtzControlOther(id, 101, 1, 1));
		// The unknown channel 301 is refused here, and preset 9 is refused below.
		assertFalse(sdk.PtzControlOther(id, 301, 1, 1));
		assertTrue(sdk.GotoPTZPreset(id, 101, 2, 1));
		assertFalse(sdk.GotoPTZPreset(id, 101, 9, 1));
		assertTrue(sdk.PTZCruise(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_CRUISEGO, 1, 1));

		assertTrue(sdk.PTZPresetInfo(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_PRESETADD, 3, true, 5, "Porch"));
		assertTrue(sdk.PTZPresetInfo(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_PRESETGET, 0, false, 0, null));
		// The GET reply lists three presets, and the third is Porch, just added.
		ev.await("preset 3");
		// presetitemlist is static on PresetInfo, so the reply is read from the class itself.
		assertEquals(2, PresetInfo.presetitemlist[1].nIndex);
		assertEquals("Yard", text(PresetInfo.presetitemlist[1].name));
		PresetItem added = PresetInfo.presetitemlist[2];
		assertTrue(added.bEnable);
		assertEquals(5, added.nSpeed);
		assertEquals(5, added.nlen);
		assertEquals("Porch", text(added.name));

		assertTrue(sdk.PTZCruiseInfoOpt(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_CRUISEGET, null));
		ev.await("cruise 1");
		PlatCruiseItem cruise = ((PlatCruiseInfo) ev.last).pCruiseItemList[0];
		assertEquals("Round", text(cruise.szName));
		assertEquals(2, cruise.listCount);
		assertEquals(20, cruise.pCruisePointList[1].nDwellTime);
		// copyOf pads the new name to 64 bytes with zeros.
		cruise.szName = Arrays.copyOf("Night round".getBytes(), 64);
		assertTrue(sdk.PTZCruiseInfoOpt(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_CRUISEMODIFY, cruise.serialize()));
		// Clearing the log keeps await from matching the earlier cruise line.
		ev.log.clear();
		assertTrue(sdk.PTZCruiseInfoOpt(id, 101, SDKDefs.PlatPTZControl.PTZ_CONTROL_CRUISEGET, null));
		ev.await("cruise 1");
		assertEquals("Night round", text(((PlatCruiseInfo) ev.last).pCruiseItemList[0].szName));

		assertTrue(sdk.GetDevConfig(id, 101, SDKDefs.PlatConfigOpt.CONFIG_GETQUALITY));
		// Awaits the config line for option 302 with one item.
		ev.await("config 302 1");
		PlatStreamQualityConfig quality = ((ConfigMsgResult) ev.last).mStreamQualityConfigArray[0];
		assertEquals(25, quality.nVideoRate);
		assertEquals("320x180", text(quality.pResolution[1].strResName));
		// serialize() writes a 20-byte header; the platform's, which deserialize reads, has 4 more bytes.
		byte[] sent = ((ConfigMsgResult) ev.last).serialize(), padded = new byte[sent.length + 4];
		// For example, a k-byte body moves from offset 20 of sent to offset 24 of padded, leaving
		// bytes 20 to 23 zero, so deserialize finds the body where it reads.
		System.arraycopy(sent, 0, padded, 0, 20);
		System.arraycopy(sent, 20, padded, 24, sent.length - 20);
		assertEquals(25, ConfigMsgResult.deserialize(padded, 0).mStreamQualityConfigArray[0].nVideoRate);

		assertTrue(sdk.GetDevConfig(id, 101, SDKDefs.PlatConfigOpt.CONFIG_GETOSD));
		ev.await("config 300 1");
		PlatOSDInfo osd = ((ConfigMsgResult) ev.last).pOSDInfo[0];
		assertEquals("Gate", text(osd.szchlName));
		assertEquals(3, osd.Namepos.nSelPos);
		osd.szchlName = Arrays.copyOf("Back gate".getBytes(), 64);
		osd.Namepos.nSelPos = 2;
		byte[] set = osd.serialize();
		assertTrue(sdk.SetDevConfig(id, 101, SDKDefs.PlatConfigOpt.CONFIG_SETOSD, set, set.length));
		ev.log.clear();
		sdk.GetDevConfig(id, 101, SDKDefs.PlatConfigOpt.CONFIG_GETOSD);
		ev.await("config 300 1");
		osd = ((ConfigMsgResult) ev.last).pOSDInfo[0];
		assertEquals("Back gate", text(osd.szchlName));
		assertEquals(2, osd.Namepos.nSelPos);

		assertTrue(sdk.SetVideoEffect(id, 201, 10, 20, 30, 40));
		// The four effect values come back in the order they were set.
		assertArrayEquals(new int[] {10, 20, 30, 40}, sdk.GetVideoEffect(id, 201));
		// Channel 101 has the PTZ ability and 102 does not.
		assertTrue(sdk.IsNodeAbility(id, 101, 3, SDKDefs.AbilityOpt.CHANNEL_ABILITY_PTZ));
		assertFalse(sdk.IsNodeAbility(id, 102, 3, SDKDefs.AbilityOpt.CHANNEL_ABILITY_PTZ));
		assertEquals("00010002 00250101", sdk.GetSDKVersion());
	}

	@Test
	public void recordSearchAndPlaybackByTime() throws Exception {
		Events ev = new Events("demo", "123456");
		PlatClientSDK sdk = ev.sdk;
		assertTrue(sdk.RecordSearch(ev.loginID, 101, SDKDefs.enPlat_Record_Type.PLATREC_TYPE_ALL, 1700003000, 1700008000, false));
		// The wider window gives search 1 1 and the narrower one gives search 1 0. The log is
		// cleared in between so that await sees the new result.
		assertEquals("search 1 1", ev.await("search"));
		ev.log.clear();
		assertTrue(sdk.RecordSearch(ev.loginID, 101, SDKDefs.enPlat_Record_Type.PLATREC_TYPE_ALL, 1700003600, 1700007200, false));
		assertEquals("search 1 0", ev.await("search"));

		// One second of the first record, then one of the second: 25 frames each, then the end.
		int handle = sdk.PlaybackByTimeForWaitResult(ev.loginID, 101, SDKDefs.enPlat_Record_Type.PLATREC_TYPE_ALL, 1700003599, 1700007201, false);
		assertTrue(handle > 0);
		assertTrue(sdk.SetPlaybackCurFrameIndex(handle, 7));
		ev.await("playback end");
		assertEquals(50, ev.frames.size());
		CFrameData first = ev.frames.get(0), jump = ev.frames.get(25);
		// Frame times are in milliseconds: the first frame is at 1700003599 s, and frame 25, the
		// first of the second record, is at 1700007200 s.
		assertEquals(1700003599000L, first.dwLowDateTime);
		assertEquals(1700007200000L, jump.dwLowDateTime);
		assertTrue(first.isKeyFrame && !first.bFrameType && first.iFrameWidth == 640);
		// The playback frames carry the index set on the handle.
		assertEquals(7, ev.frames.get(49).iFrameIndex);
		// Playback has already ended, so StopPlayback returns false.
		assertFalse(sdk.StopPlayback(handle));
		assertEquals(0, sdk.PlaybackByTimeForWaitResult(ev.loginID, 101, SDKDefs.enPlat_Record_Type.PLATREC_TYPE_ALL, 1600000000, 1600000100, false));
		assertEquals(17, sdk.GetLastError());
	}

	@Test
	public void talkStartsSendsAndStops() {
		Events ev = new Events("demo", "123456");
		PlatClientSDK sdk = ev.sdk;
		// Talk with 200 fails with error 14, while talk with 100 succeeds.
		assertEquals(0, sdk.StartTalk(200, 0));
		assertEquals(14, sdk.GetLastError());
		assertTrue(sdk.StartTalk(100, 0) > 0);
		ev.await("talk");
		assertTrue(sdk.SendTalkData(new byte[160], 160));
		assertTrue(sdk.StopTalk());
		assertFalse(sdk.SendTalkData(new byte[160], 160));
	}
}
