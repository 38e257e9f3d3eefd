/*
 * Keeps a list of trail pieces and draws them all with one shared sprite, resetting its position,
 * frame and alpha for each piece.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 滑音球的拖尾: 每段用 type 作帧, 在加入处淡出
 */
public final class Tail {
	AngleSprite mSprite;
	/**
	 * Live pieces as {x, y, frame, alpha}.
	 */
	ArrayList<float[]> aliveV = new ArrayList<float[]>();

	public Tail(AngleSpriteLayout asl) {
		mSprite = new AngleSprite(asl);
		mSprite.blend = 1;
	}

	public void addLz(int type, AngleVector pos) {
		aliveV.add(new float[] { pos.mX, pos.mY, type, 1 });
	}

	/**
	 * Each piece loses 0.05 alpha a frame and is dropped at 0.
	 */
	public void draw(GL10 gl) {
		// Walks backwards so removing a piece does not skip the next one. A piece added at alpha 1
		// lasts about 20 draws.
		for (int i = aliveV.size() - 1; i >= 0; i--) {
			float[] p = aliveV.get(i);
			p[3] -= 0.05f;
			if (p[3] <= 0) {
				aliveV.remove(i);
				continue;
			}
			mSprite.mPosition.set(p[0], p[1]);
			mSprite.setFrame((int) p[2]);
			mSprite.mAlpha = p[3];
			mSprite.draw(gl);
		}
	}
}
