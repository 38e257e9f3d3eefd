/*
 * Checks launch behaviour: a first launch opens the help pages over the menu, with textures
 * reaching GL and the menu music playing. Later launches go straight to the main menu, Back asks
 * before quitting, and the volume keys step the music stream. Only the first test launches without
 * the "first" preference set to false; the others go through MenuDriver.mainMenu, which sets it.
 */
package com.zenvara.touchmusic_en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.fenmemex.AngleTexture;
import com.menu.MenuDriver;
import com.menu.MenuUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstLaunchOpensHelpOverTheMenuWithItsMusic() {
		Host h = new Host();
		MenuUI m = h.activity.menu;
		assertTrue(h.until(() -> m.Page == MenuUI.PAGE_HELP && m.isPlay && !m.isLoading, 10000));
		// The flag is cleared during this launch, so the next launch skips the help.
		assertFalse("the help pages open only once", Pref.loadBoolean(h.activity, "first"));
		h.frames(5);
		assertTrue(m.elementV.size() > 1);
		// The sprite at index 11 of mSpriteArray is the one whose texture must be uploaded and
		// bound.
		AngleTexture play = m.mSpriteArray[11].roLayout.roTexture;
		assertTrue("textures uploaded", play.mHWTextureID > 0);
		boolean bound = false;
		// Marks bound when the third recorded entry of any glBindTexture call equals the texture's
		// GL id.
		for (Object[] c : h.gl.calls("glBindTexture"))
			bound |= c[2].equals(play.mHWTextureID);
		assertTrue("the menu's sprites reached GL", bound && h.gl.calls("glDrawTexfOES").size() > 30);
		assertTrue("menu music", ((ATPlayer) h.activity.Music).isPlaying());
	}

	@Test
	public void laterLaunchFadesTheLogoToTheMainMenu() {
		Host h = MenuDriver.mainMenu();
		MenuUI m = h.activity.menu;
		assertEquals("the six main menu elements, the logo gone", 6, m.elementV.size());
	}

	/** A whole press, down and up, as the device delivers it. */
	static void pressBack(Host h) {
		// Down and up are both dispatched so the press is complete whichever half the activity
		// acts on.
		h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksBeforeQuitting() {
		Host h = MenuDriver.mainMenu();
		pressBack(h);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertFalse("nothing quits before the answer", h.activity.isFinishing());
		assertEquals("Do you want to quit?", shadowOf(d).getTitle());
		// The negative answer keeps the activity; the positive answer after the second press
		// finishes it.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		h.frame();
		assertFalse(h.activity.isFinishing());
		pressBack(h);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.frame();
		assertTrue(h.activity.isFinishing());
	}

	@Test
	public void volumeKeysChangeTheMusicVolume() {
		Host h = MenuDriver.mainMenu();
		AudioManager am = h.activity.mAudioManager;
		// Starting at 5, down gives 4 and up returns to 5.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int v = 5;
		h.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(v - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		h.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(v, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
