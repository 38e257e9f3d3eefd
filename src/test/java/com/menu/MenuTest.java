/*
 * Checks the menu's settings, about, help and song list pages by driving them as a user would
 * through MenuDriver and Host, asserting on MenuUI fields and saved preferences after each step.
 * Dialog buttons are found by ID among a dialog's children and tapped only once the dialog has
 * finished fading in. Each test starts from its own launch, and the settings test builds a second
 * Host to see the saved choice read back.
 */
package com.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.MotionEvent;

import com.zenvara.touchmusic_en.Host;
import com.zenvara.touchmusic_en.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Taps a child of a dialog once the dialog has faded in and laid it out. */
	static void tapChild(Host h, Dialog d, int id) {
		// While the first child's x is still 0, layout has not run, so a tap then would land at
		// the screen origin.
		assertTrue(h.until(() -> d.animL.isEmpty() && d.children.get(0).curPos.mX != 0, 3000));
		for (ElementOfUI c : d.children)
			if (c.ID == id)
				MenuDriver.tap(h, c);
		// One more frame lets the menu act on the tap before the caller asserts.
		h.frame();
	}

	@Test
	public void settingsSwitchVibrationAndKeepIt() {
		Host h = MenuDriver.mainMenu();
		MenuUI m = h.activity.menu;
		assertTrue("vibration starts on", h.activity.zhenDong.isOn);
		MenuDriver.tap(h, m.mainMenuUI[2]);
		assertEquals(MenuUI.PAGE_SETTING, m.Page);
		// ID 16 picks Off, 15 picks On and 10 closes, as the assertions after each tap show.
		tapChild(h, m.Dlg_setting, 16);
		assertFalse(h.activity.zhenDong.isOn);
		assertFalse(Pref.loadBoolean(h.activity, "zhen1"));
		assertEquals("Off shows as chosen", 0, m.Dlg_setting.zhenE[1].curFrame);
		ShadowVibrator vibrator = shadowOf(h.activity.getSystemService(Vibrator.class));
		assertFalse(vibrator.isVibrating());
		tapChild(h, m.Dlg_setting, 15);
		assertTrue(Pref.loadBoolean(h.activity, "zhen1"));
		assertTrue("turning it on vibrates once", vibrator.isVibrating());
		assertEquals(31, vibrator.getMilliseconds());
		// Switched off again, so that the fresh Host below can pass only by reading "zhen1" back
		// as off.
		tapChild(h, m.Dlg_setting, 16);
		tapChild(h, m.Dlg_setting, 10);
		assertEquals(MenuUI.PAGE_MAIN, m.Page);
		// The dialog stays in elementV while it fades out, hence the wait.
		assertTrue(h.until(() -> !m.elementV.contains(m.Dlg_setting), 2000));

		assertFalse("read back at the next launch", new Host().activity.zhenDong.isOn);
	}

	@Test
	public void aboutShowsItsTextAndCloses() {
		Host h = MenuDriver.mainMenu();
		MenuUI m = h.activity.menu;
		MenuDriver.tap(h, m.mainMenuUI[4]);
		assertEquals(MenuUI.PAGE_ABOUT, m.Page);
		assertTrue(h.until(() -> m.Dlg_about.text != null && m.Dlg_about.text[0] != null
				&& m.Dlg_about.text[0].roLayout.roTexture.mHWTextureID > 0, 2000));
		// Integer arithmetic gives 18 * 5 / 4 = 22 per line, so five lines make a layout 110 high.
		assertEquals("five lines", 5 * (18 * 5 / 4), m.Dlg_about.text[0].roLayout.roHeight);
		tapChild(h, m.Dlg_about, 10);
		assertEquals(MenuUI.PAGE_MAIN, m.Page);
		assertTrue(h.until(() -> !m.elementV.contains(m.Dlg_about), 2000));
	}

	@Test
	public void helpTurnsItsFivePages() {
		Host h = MenuDriver.mainMenu();
		MenuUI m = h.activity.menu;
		MenuDriver.tap(h, m.mainMenuUI[3]);
		assertTrue(h.until(() -> m.Dlg_help != null && m.elementV.contains(m.Dlg_help) && !m.isLoading, 5000));
		UIHelp help = m.Dlg_help;
		// Child 1 and child 2 are the previous and next buttons, tapped with IDs 18 and 17.
		assertFalse("no previous page on page 1", help.children.get(1).isVisable);
		for (int page = 2; page <= 5; page++) {
			tapChild(h, help, 17);
			// num[0].num[0] is the page number shown: 2 after the first tap, 5 after the fourth.
			assertEquals(page, help.num[0].num[0]);
			// The next tap waits until the page-turn animation ends.
			assertTrue(h.until(() -> !help.anim_page.isAlive(), 2000));
		}
		assertFalse("no next page on page 5", help.children.get(2).isVisable);
		// Four page turns of 320 each leave the page strip at -1280.
		assertEquals(-4 * 320, (int) help.mEffect[0].mSG.mPosition.mX);
		tapChild(h, help, 18);
		// pageIndex counts from 0, so going back from page 5 leaves it at 3.
		assertEquals(4, help.pageIndex + 1);
		assertTrue(help.children.get(2).isVisable);
		tapChild(h, help, 10);
		assertEquals(MenuUI.PAGE_MAIN, m.Page);
	}

	@Test
	public void songListScrollsAndOpensEachSong() {
		Host h = MenuDriver.mainMenu();
		MenuUI m = h.activity.menu;
		MenuDriver.songList(h);
		ScrollList list = m.songScrollList;
		assertEquals("in s_downTime order", "First Light", list.curSLV.get(0).mSM.pName);
		assertEquals("Square Steps", list.curSLV.get(1).mSM.pName);

		float y = list.curSLV.get(0).curPos.mY;
		// Down at 300, then six moves of 12 drag the finger 72 units up to 228; each move gets its
		// own frame so the list follows.
		h.touch(MotionEvent.ACTION_DOWN, 0, 300);
		h.frame();
		for (int i = 1; i <= 6; i++) {
			h.touch(MotionEvent.ACTION_MOVE, 0, 300 - 12 * i);
			h.frame();
		}
		assertTrue("dragging scrolls", list.curSLV.get(0).curPos.mY < y - 50);
		h.touch(MotionEvent.ACTION_UP, 0, 228);
		// The release at 228 matches the last move; scrollO.mY returning to 0 with no animation
		// left means the list sprang back.
		assertTrue("and a short list bounces back", h.until(() -> list.scrollO.mY == 0 && list.animL.isEmpty(), 3000));

		SongDialog d = MenuDriver.song(h, 0);
		// The first label is the song with id 1, which shows all three difficulty buttons.
		assertEquals(1, d.mSongMessage.id);
		assertNotNull(d.tagText[0]);
		assertNotNull(d.tagText[2]);
		for (int i = 0; i < 3; i++)
			assertTrue(d.btn_diff[i].isVisable);
		tapChild(h, d, 10);
		assertTrue(h.until(() -> !m.elementV.contains(m.Dlg_Song), 2000));

		d = MenuDriver.song(h, 1);
		assertEquals("Square Steps has no 2.xml", false, d.btn_diff[2].isVisable);
		assertTrue(d.btn_diff[1].isVisable);
		tapChild(h, d, 10);
		assertTrue(h.until(() -> !m.elementV.contains(m.Dlg_Song), 2000));

		// The first child of localListUI[1] leads back to the main menu, which drops the song
		// list.
		MenuDriver.tap(h, m.localListUI[1].children.get(0));
		assertEquals(MenuUI.PAGE_MAIN, m.Page);
		assertNull(m.songScrollList);
	}
}
