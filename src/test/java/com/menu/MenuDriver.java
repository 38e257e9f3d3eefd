/*
 * Drives the menu through Host by tapping elements at their current drawn positions, then running
 * frames until a condition shows the next page is ready. Each wait fails the test if the condition
 * does not hold within its time limit. The steps must run in order: mainMenu first, then songList,
 * song and play, which game chains into one call; againOrBack is for the score page after a game.
 * Each wait reads MenuUI fields directly, so a tap never lands on an element that is still moving
 * in.
 */
package com.menu;

import static org.junit.Assert.assertTrue;

import com.zenvara.touchmusic_en.Host;
import com.zenvara.touchmusic_en.Pref;

import org.robolectric.RuntimeEnvironment;

/**
 * Takes a launched game through the menu as a user does, by touches on the elements shown.
 */
public class MenuDriver {
	/** Launches past the first-run help, to the main menu with its buttons in place. */
	public static Host mainMenu() {
		// Saved before the Host is built, since the activity reads it on launch; while it is
		// unset, launch opens the help pages instead, as LaunchTest shows.
		Pref.saveBoolean(RuntimeEnvironment.getApplication(), "first", false);
		Host h = new Host();
		MenuUI m = h.activity.menu;
		assertTrue(h.until(() -> m.Page == MenuUI.PAGE_MAIN && m.isPlay && settled(m.mainMenuUI), 10000));
		return h;
	}

	/**
	 * False while any visible element with action 1 still has animations queued; hidden elements
	 * and other action values are not waited for.
	 */
	static boolean settled(ElementOfUI[] elements) {
		for (ElementOfUI e : elements)
			if (e.isVisable && e.action == 1 && !e.animL.isEmpty())
				return false;
		return true;
	}

	/** Taps the element where it is drawn now. */
	public static void tap(Host h, ElementOfUI e) {
		// curPos is read at the moment of the tap, so the touch follows an element that has moved
		// since the page opened.
		h.tap(e.curPos.mX, e.curPos.mY);
	}

	/** From the main menu: Play, then waits for the song list to load. */
	public static void songList(Host h) {
		MenuUI m = h.activity.menu;
		tap(h, m.mainMenuUI[0]);
		// The first label's y must be above 0 before returning, so a later tap on it lands where
		// it is drawn.
		assertTrue(h.until(() -> m.Page == MenuUI.PAGE_LOCALLIST && m.songScrollList != null && !m.isLoading
				&& m.songScrollList.bufferList.size() > 0 && m.songScrollList.bufferList.get(0).curPos.mY > 0, 10000));
	}

	/** From the song list: opens song i's dialog. */
	public static SongDialog song(Host h, int i) {
		MenuUI m = h.activity.menu;
		SongLabel l = m.songScrollList.curSLV.get(i);
		h.tap(l.curPos.mX, l.curPos.mY);
		assertTrue(h.until(() -> m.elementV.contains(m.Dlg_Song) && m.Dlg_Song.action == 1
				&& m.Dlg_Song.animL.isEmpty(), 3000));
		return m.Dlg_Song;
	}

	/** In a song's dialog: taps difficulty d and waits for the game to start playing. */
	public static void play(Host h, int d) {
		tap(h, h.activity.menu.Dlg_Song.btn_diff[d]);
		assertTrue(h.until(() -> h.gamePlaying(), 10000));
	}

	/** Launch to a game of song i at difficulty d. */
	public static Host game(int i, int d) {
		Host h = mainMenu();
		songList(h);
		song(h, i);
		play(h, d);
		return h;
	}

	/** On the score page: taps Again (20) or Back (10) once the page is in. */
	public static void againOrBack(Host h, int id) {
		MenuUI m = h.activity.menu;
		ElementOfUI bar = m.scoreUI[0];
		assertTrue(h.until(() -> bar.animL.isEmpty(), 3000));
		for (ElementOfUI b : bar.children)
			if (b.ID == id)
				tap(h, b);
	}
}
