/*
 * Plays real charts through the whole stack, pacing each touch by AngleUI.curMediaTime so it lands
 * a set number of milliseconds before or after a note. It then checks score, combo and accuracy on
 * the score page. The pause dialog, a volume key and onPause must stop the clock and the music,
 * and the dialog's three buttons must resume, restart or leave. Two tests pause a game and call
 * private gameCanvas methods by reflection, checking the multiplier rules and the track end point
 * keys without any timing.
 */
package com.zenvara.touchmusic_en;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.KeyEvent;

import com.fenmemex.AngleUI;
import com.google.android.gms.ads.AdView;
import com.menu.MenuDriver;
import com.menu.MenuUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Runs frames until the song's clock reaches t (chart time plus the decoder's 10 ms). */
	static void at(Host h, int t) {
		// Fails the test if the clock has not got there within 10 s of wall time.
		assertTrue(h.until(() -> AngleUI.curMediaTime >= t + 10, 10000));
	}

	/** Easy chart of "First Light": taps at 1200 (track 0), 1800 (1), 2400 (2); a long note on
	 * track 1 from 3000 to 3800; a slide from track 0 at 4300 to track 2 at 4900. */
	@Test
	public void playScoresHitsMissesLongNotesAndSlides() {
		Host h = MenuDriver.game(0, 0);
		gameUI g = h.activity.game;
		at(h, 600);
		// The note added last to aliveNoteL is the one watched for movement.
		Note1 first = g.aliveNoteL.get(g.aliveNoteL.size() - 1);
		float y = first.mPosition.mY;
		h.frames(3);
		assertTrue("notes move down their track", first.mPosition.mY > y);

		at(h, 960);
		// 960 is 240 ms before the 1200 note, so the score stays 0; the tap at 1160, 40 ms early,
		// scores.
		h.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		assertEquals("too early to hit", 0, g.mScore.zhi);
		at(h, 1160);
		h.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		int afterHit = g.mScore.zhi;
		assertTrue(afterHit > 0);
		assertEquals("the note's vibration, vibration being on", 30,
				shadowOf(h.activity.getSystemService(Vibrator.class)).getMilliseconds());

		// The 1800 note is left untapped; waiting for textL gives its miss time to be scored.
		assertTrue(h.until(() -> !g.textL.isEmpty(), 3000));
		// After a single hit the multiplier is still 1, so the miss takes 50, floored at 0.
		assertEquals("a miss costs 50 times the multiplier", Math.max(0, afterHit - 50), g.mScore.zhi);

		at(h, 2360);
		h.tap(g.curTEPoint[2].mX, g.curTEPoint[2].mY);

		at(h, 2960);
		// Pressed 40 ms before the long note's start and released 50 ms after its end at 3800.
		h.touch(MotionEvent.ACTION_DOWN, g.curTEPoint[1].mX, g.curTEPoint[1].mY);
		h.frame();
		int holding = g.mScore.zhi;
		at(h, 3500);
		// Between 3000 and 3500 the held note must add more than 10.
		assertTrue("a long note scores while held", g.mScore.zhi > holding + 10);
		at(h, 3850);
		h.touch(MotionEvent.ACTION_UP, g.curTEPoint[1].mX, g.curTEPoint[1].mY);

		at(h, 4260);
		h.touch(MotionEvent.ACTION_DOWN, g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		while (AngleUI.curMediaTime < 4970) {
			// the finger follows the slide's line from track 0 to track 2
			float x = Math.min(100, Math.max(-100, 140 - (4910 - AngleUI.curMediaTime) * 200 / 600f));
			h.touch(MotionEvent.ACTION_MOVE, x, g.curTEPoint[0].mY);
			h.frame();
		}
		h.touch(MotionEvent.ACTION_UP, 100, g.curTEPoint[0].mY);

		MenuUI m = h.activity.menu;
		assertTrue(h.until(() -> m.Page == MenuUI.PAGE_SCORE, 5000));
		assertEquals("5 hits, 1 miss", 5f / 6, m.Accuracy, 0.001);
		assertEquals(4, m.maxCombo);
	}

	/**
	 * True when any child of the activity's main layout is an AdView.
	 */
	static boolean banner(Host h) {
		for (int i = 0; i < h.activity.main.getChildCount(); i++)
			if (h.activity.main.getChildAt(i) instanceof AdView)
				return true;
		return false;
	}

	/** Taps a button of the pause dialog once the dialog has faded in. */
	static void dialogButton(Host h, int i) {
		gameUI g = h.activity.game;
		assertTrue(h.until(() -> g.Dlg_Pause.action == 1 && g.Dlg_Pause.animL.isEmpty(), 3000));
		// Button 0 continues, 1 restarts and 2 goes back, as the assertions after each tap show.
		h.tap(g.Btn_Dlg[i].curPos.mX, g.Btn_Dlg[i].curPos.mY);
	}

	@Test
	public void pauseContinuesRestartsAndGoesBack() throws Exception {
		Host h = MenuDriver.game(1, 0);
		gameUI g = h.activity.game;
		assertFalse("the banner leaves when a game starts", banner(h));
		at(h, 1100);
		// A tap at the virtual point (140, 20) pauses the game.
		h.tap(140, 20);
		assertFalse(g.isPlay);
		// Kept to check that the clock has not moved 30 frames later.
		int paused = AngleUI.curMediaTime;
		h.frames(30);
		assertEquals("the clock holds while paused", paused, AngleUI.curMediaTime);
		assertFalse("the music holds", ((ATPlayer) h.activity.Music).isPlaying());

		dialogButton(h, 0);
		assertTrue("3-2-1, then play resumes", h.until(() -> g.isPlay, 6000));
		// After the countdown the clock must be within 300 ms of where it paused.
		assertTrue(AngleUI.curMediaTime - paused < 300);
		assertTrue(((ATPlayer) h.activity.Music).isPlaying());

		// Tapped 200 units above track 0's end point, away from where notes are hit.
		h.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY - 200);
		at(h, 1560);
		h.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		assertTrue(g.mScore.zhi > 0);
		h.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key pauses the game", g.isPlay);
		dialogButton(h, 1);
		assertTrue("restart plays from 0", h.until(() -> g.isPlay && AngleUI.curMediaTime < 500, 5000));
		assertEquals(0, g.mScore.zhi);
		assertEquals(0, g.curNoteIndex);

		// Called directly on the activity rather than through the controller.
		h.activity.onPause();
		assertFalse("leaving the app pauses the game", g.isPlay);
		dialogButton(h, 2);
		MenuUI m = h.activity.menu;
		// game becomes null once the game is left and the song list returns.
		assertTrue(h.until(() -> h.activity.game == null && m.Page == MenuUI.PAGE_LOCALLIST && m.isPlay, 5000));
		assertTrue("the banner is back", banner(h));
	}

	/** Easy chart of "Square Steps": taps at 1000, 1600, 2200; a long note on track 0 from 2800
	 * to 3400; a slide from track 2 at 3800 to track 1 at 4300. */
	@Test
	public void scorePageKeepsTheBestAndPlaysAgain() {
		// A saved best of 7 for song id 2, which the run must beat and replace.
		Pref.saveHighScore(RuntimeEnvironment.getApplication(), 2, 7);
		Host h = MenuDriver.game(1, 0);
		gameUI g = h.activity.game;
		// Only the long note and the slide's start are touched; the three taps are left to miss.
		at(h, 2760);
		h.touch(MotionEvent.ACTION_DOWN, g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		at(h, 3450);
		h.touch(MotionEvent.ACTION_UP, g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		at(h, 3760);
		h.tap(g.curTEPoint[2].mX, g.curTEPoint[2].mY);
		MenuUI m = h.activity.menu;
		assertTrue(h.until(() -> m.Page == MenuUI.PAGE_SCORE && m.isPlay, 12000));
		assertTrue(m.Score > 7);
		assertEquals("a higher score is saved under the song's id", m.Score, Pref.loadHighScore(h.activity, 2));
		assertEquals("2 hits; 3 misses and the slide let go", 2f / 6, m.Accuracy, 0.001);

		// 20 is Again; the new game must keep the song id and difficulty held in Dlg_Song.
		MenuDriver.againOrBack(h, 20);
		assertTrue("again: the same song and difficulty", h.until(h::gamePlaying, 10000));
		assertEquals(2, m.Dlg_Song.mSongMessage.id);
		assertEquals(0, m.Dlg_Song.mSongMessage.selectedDiff);
	}

	@Test
	public void multiplierDoublesEvery31HitsUpTo16AndAMissCostsIt() throws Exception {
		Host h = MenuDriver.game(0, 0);
		gameUI g = h.activity.game;
		// Paused so the game clock holds while comboAdd is called by hand.
		g.Pause();
		Method hit = gameCanvas.class.getDeclaredMethod("comboAdd");
		hit.setAccessible(true);
		Led.clickLevel = 0.5f;
		int[] factorAfter = new int[160];
		// factorAfter[i] is the factor after i + 1 hits: 1 after 30, 2 after 31, 4 after 62, 16
		// after 124, and still 16 after 160.
		for (int i = 0; i < 160; i++) {
			hit.invoke(g);
			factorAfter[i] = g.stageBar.factor;
		}
		assertEquals(1, factorAfter[29]);
		assertEquals(2, factorAfter[30]);
		assertEquals(2, factorAfter[31]);
		assertEquals(4, factorAfter[61]);
		assertEquals(16, factorAfter[123]);
		assertEquals("no higher than 16", 16, factorAfter[159]);
		int score = g.mScore.zhi;
		// comboClear at factor 16 takes 16 * 50 = 800 and drops the factor to 1, so the next hit
		// adds only 50.
		g.comboClear();
		assertEquals(score - 16 * 50, g.mScore.zhi);
		assertEquals(1, g.stageBar.factor);
		assertEquals("the combo before the miss is the best so far", 160, h.activity.menu.maxCombo);
		hit.invoke(g);
		assertEquals(score - 16 * 50 + 50, g.mScore.zhi);
	}

	@Test
	public void trackEndPointsFollowTheirOwnKeys() throws Exception {
		Host h = MenuDriver.game(0, 0);
		gameUI g = h.activity.game;
		g.Pause();
		// In each key the first entry is the time and the third the y; track 0 moves y from 430 to
		// 330 to 230 at 0, 1000 and 2000 ms, while tracks 1 and 2 have one key each.
		g.TEPoints = new int[][][] { { { 0, -100, 430 }, { 1000, -100, 330 }, { 2000, -100, 230 } }, { { 0, 0, 430 } },
				{ { 0, 100, 430 } } };
		Method points = gameCanvas.class.getDeclaredMethod("genCurSEPoints", int.class);
		points.setAccessible(true);
		points.invoke(g, 1500);
		// At 1500 y is halfway between 330 and 230, giving 280; at 500 it is halfway between 430
		// and 330, giving 380.
		assertEquals(280, g.curTEPoint[0].mY, 0.5);
		points.invoke(g, 3000);
		assertEquals("held at the last key", 230, g.curTEPoint[0].mY, 0.5);
		points.invoke(g, 500);
		assertEquals("and back", 380, g.curTEPoint[0].mY, 0.5);
		assertEquals(430, g.curTEPoint[1].mY, 0.5);
	}
}
