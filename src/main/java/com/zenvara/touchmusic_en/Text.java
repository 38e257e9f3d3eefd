/*
 * A one-shot floating label. show restarts it, and it goes back to ACT_WAIT when its animations
 * end.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleAbstractSprite;
import com.menu.ElementOfUI;

/**
 * 飘字 (如 "Miss"): 在给定位置出现, 上浮并淡出, 结束时为 action 5
 */
public final class Text extends ElementOfUI {
	public Text(AngleAbstractSprite sprite) {
		setSprite(sprite, 0);
		action = ACT_WAIT;
	}

	public void show(float x, float y) {
		setAction(ACT_IN, 600);
		curAlpha = 1;
		curPos.set(x, y);
		// x stays put and y ends 40 units smaller, which is higher on screen because sprite y
		// grows downward.
		anim_move.set((int) x, (int) x, (int) y, (int) y - 40, 600);
		anim_move.genT();
		anim_move.start();
		animL.add(anim_move);
		anim_alpha.set(1, 0, 600);
		anim_alpha.genT();
		anim_alpha.start();
		animL.add(anim_alpha);
	}

	@Override
	public void animOver() {
		setAction(ACT_WAIT, 0);
	}
}
