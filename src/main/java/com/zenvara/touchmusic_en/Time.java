/*
 * Draws a countdown by drawing itself once per character and moving right by the layout width each
 * time.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

/**
 * 剩余时间 m:ss, 数字帧 0-9, 第 10 帧为冒号; 画在左上角
 */
public final class Time extends AngleSprite {
	public Time(AngleSpriteLayout asl) {
		super(asl);
	}

	public void Paint(GL10 gl, int secondsLeft) {
		if (secondsLeft < 0)
			secondsLeft = 0;
		// 125 seconds gives "2:05". Minutes are not padded, so 600 seconds gives "10:00".
		String digits = (secondsLeft / 60) + ":" + (secondsLeft % 60 / 10) + (secondsLeft % 10);
		mPosition.set(-Tools.VPW / 2 + 30, 20);
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			setFrame(c == ':' ? 10 : c - '0');
			draw(gl);
			mPosition.mX += roLayout.roWidth;
		}
	}
}
