/*
 * Runs NoticeServer locally and launches Hosts against it, checking the JSON request the app sends
 * and the dialog it shows in reply. A notice with a link shows its message; the positive button
 * opens the link and stores it under "url", and a later launch shows nothing new. A notice without
 * a link shows its text as the title, with an OK button.
 */
package com.zenvara.touchmusic_en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.NoticeServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	static Host launch(NoticeServer server, int requests) {
		Host h = new Host(server.getPort());
		// Waits until the server has seen this many requests in all, then draws 3 frames so the
		// reply's dialog can appear.
		assertTrue(h.until(() -> server.requests.size() >= requests, 5000));
		h.frames(3);
		return h;
	}

	@Test
	public void noticeWithUrlOpensItOnceAndNoticeWithoutUrlShowsOk() throws Exception {
		NoticeServer server = new NoticeServer("New songs are out", "http://news.example/songs", 10000);
		server.start();
		Host h = launch(server, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		JSONObject request = new JSONObject(server.requests.get(0));
		assertEquals(1, request.getInt("CMD"));
		assertEquals("1st_en", request.getString("Language"));
		assertEquals("1", request.getString("VERSIONCODE"));
		assertTrue(d.isShowing());
		assertEquals("New songs are out", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.frame();
		Intent opened = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://news.example/songs", opened.getDataString());
		// The stored link is what keeps the next launch from showing the notice again.
		assertEquals("http://news.example/songs", Pref.loadString(d.getContext(), "url"));

		int shown = ShadowDialog.getShownDialogs().size();
		// The same server, so its request count is now 2.
		launch(server, 2);
		assertEquals("a URL once opened is not shown again", shown, ShadowDialog.getShownDialogs().size());

		NoticeServer plain = new NoticeServer("Servers are down tonight", null, 10000);
		plain.start();
		// A new server keeps its own count, so 1 request is enough.
		launch(plain, 1);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Servers are down tonight", shadowOf(d).getTitle());
		assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
