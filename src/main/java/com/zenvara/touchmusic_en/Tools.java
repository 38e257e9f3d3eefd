/*
 * Static helpers and screen values shared across the game. Sprites multiply virtual positions and
 * sizes by SCREENBI when drawing. createText turns a string into a sprite whose bitmap texture
 * lives in the view's texture engine.
 */
package com.zenvara.touchmusic_en;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleSurfaceView;
import com.menu.MyFont;

import java.util.Random;

/**
 * 屏幕参数, 随机数与文字工具
 */
public final class Tools {
	/** 虚拟画面宽高 */
	public static int VPW, VPH;
	/** 实际绘制区宽高 (像素) */
	public static int VW, VH;
	/** 像素 / 虚拟单位 */
	public static float SCREENBI = 1;
	public static int CPU_COUNT, CPU_MAXHZ;
	public static Random ran1 = new Random();

	/** min..max, both included */
	public static int GetRandom(int min, int max) {
		// max must be at least min, or nextInt gets a bound below 1 and throws. Example: (3, 5)
		// calls nextInt(3), giving 3, 4 or 5.
		return min + ran1.nextInt(max - min + 1);
	}

	/** between a and b, whichever is larger */
	public static float GetRandom(float a, float b) {
		return a + ran1.nextFloat() * (b - a);
	}

	public static boolean isContain(String[] array, String s) {
		if (array == null)
			return false;
		for (String a : array) {
			if (a.equals(s))
				return true;
		}
		return false;
	}

	/**
	 * Draws text (lines split at "\n") into a new bitmap sprite, anchored as font.align says.
	 * maxWidth above 0 cuts the sprite to that width.
	 */
	public static AngleSprite createText(AngleSurfaceView view, String text, MyFont font, int maxWidth) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(font.size);
		paint.setColor(font.color);
		paint.setTypeface(font.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		// Limit -1 keeps trailing empty lines, so "a\n" makes two lines.
		String[] lines = text.split("\n", -1);
		int lineH = font.size * 5 / 4;
		// Starts at 1 so empty text still gets a bitmap one pixel wide.
		int w = 1;
		for (String line : lines)
			w = Math.max(w, (int) Math.ceil(paint.measureText(line)));
		if (maxWidth > 0 && w > maxWidth)
			w = maxWidth;
		int h = lineH * lines.length;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int hAlign = font.align & 0x0F;
		for (int i = 0; i < lines.length; i++) {
			float x = 0;
			if (hAlign == 2)
				x = w - paint.measureText(lines[i]);
			else if (hAlign == 3)
				x = (w - paint.measureText(lines[i])) / 2;
			canvas.drawText(lines[i], x, i * lineH + font.size, paint);
		}
		AngleSprite sprite = new AngleSprite(new AngleSpriteLayout(view, bmp, w, h));
		int vAlign = font.align >> 4;
		// Any other value, 0 included, anchors at the middle. Example: align 0x21 puts the pivot
		// at (0, h), the bottom-left.
		sprite.roLayout.setPivot(hAlign == 1 ? 0 : hAlign == 2 ? w : w / 2,
				vAlign == 1 ? 0 : vAlign == 2 ? h : h / 2);
		return sprite;
	}
}
