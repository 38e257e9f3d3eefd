package com.zenvara.touchmusic_en;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.fenmemex.AngleUI;
import com.menu.MenuDriver;
import com.menu.MenuUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Runs frames until the song's clock reaches t (chart time plus the decoder's 10 ms). */
	static void at(Host h, int t) {
		assertTrue(h.until(() -> AngleUI.curMediaTime >= t + 10, 10000));
	}

	/** Easy chart of "First Light": taps at 1200 (track 0), 1800 (1), 2400 (2); a long note on
	 * track 1 from 3000 to 3800; a slide from track 0 at 4300 to track 2 at 4900. */
	@Test
	public void playScoresHitsMissesLongNotesAndSlides() {
		Host h = MenuDriver.game(0, 0);
		gameUI g = h.activity.game;
		at(h, 600);
		Note1 first = g.aliveNoteL.get(g.aliveNoteL.size() - 1);
		float y = first.mPosition.mY;
		h.frames(3);
		assertTrue("notes move down their track", first.mPosition.mY > y);

		at(h, 1160);
		h.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY);
		int afterHit = g.mScore.zhi;
		assertTrue(afterHit > 0);

		assertTrue(h.until(() -> !g.textL.isEmpty(), 3000));
		assertEquals("a miss costs 50 times the multiplier", Math.max(0, afterHit - 50), g.mScore.zhi);

		at(h, 2360);
		h.tap(g.curTEPoint[2].mX, g.curTEPoint[2].mY);

		at(h, 2960);
		h.touch(MotionEvent.ACTION_DOWN, g.curTEPoint[1].mX, g.curTEPoint[1].mY);
		h.frame();
		int holding = g.mScore.zhi;
		at(h, 3500);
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
}
