/*
 * Full-screen overlay that fades in or out and acts when a fade-in finishes. A messageID of 2 or 3
 * marks the game over and frees resource textures, and 1 restarts the game UI. draw() applies the
 * current alpha to the sprite each frame.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

public final class Black extends ElementOfUI {
	int messageID;
	boolean gameIsOver;
	gameCanvas mUI;

	public Black(gameCanvas ui, AngleAbstractSprite as) {
		setSprite(as, 0);
		mUI = ui;
		mainSprite.roLayout.setPivot(8, 8);
		mainSprite.mPosition.set(0, Tools.VPH / 2);
		// With the 320x512 viewport set in CYActivity this gives a scale of 21 by 33, centred by
		// the 8,8 pivot.
		mainSprite.mScale.set(Tools.VPW / 16 + 1, Tools.VPH / 16 + 1);
	}

	public void setAction(int ac, int timer, int messageID) {
		super.setAction(ac, timer);
		if (ac == ACT_IN) {
			this.messageID = messageID;
			anim_alpha.set(0, 1, timer);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			// A zero timer shows the end alpha at once; otherwise the fade starts from its start
			// value.
			if (timer == 0)
				curAlpha = 1;
			else
				curAlpha = 0;
		} else if (ac == ACT_OUT) {
			anim_alpha.set(1, 0, timer);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			if (timer == 0)
				curAlpha = 0;
			else
				curAlpha = 1;
		}
	}

	public void animOver() {
		if (action == ACT_OUT) {
			setAction(ACT_WAIT, 0);
		} else if (action == ACT_IN) {
			setAction(ACT_WAIT, 0);
			// Only a completed fade-in reaches this; a fade-out just returns to waiting.
			if (messageID == 3) {
				gameIsOver = true;
				mUI.mActivity.mGLSurfaceView.mTextureEngine
						.clearResourceTextures();
				mainSprite.roLayout.onDestroy();
			} else if (messageID == 2) {
				gameIsOver = true;
				mUI.mActivity.mGLSurfaceView.mTextureEngine
						.clearResourceTextures();
				mainSprite.roLayout.onDestroy();
			} else if (messageID == 1) {
				mUI.restart();
			}
		}
	}

	public void draw(GL10 gl) {
		mainSprite.mAlpha = curAlpha;
		mainSprite.draw(gl);
	}
}
