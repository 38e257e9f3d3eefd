/*
 * Holds the state that every sprite shares and leaves framing and drawing to subclasses. setFlip
 * turns the flip bits into the two booleans, then applies the current frame again through
 * setFrame. A subclass that works out its crop in setFrame therefore sees the new flips at once.
 */
package com.fenmemex;

import javax.microedition.khronos.opengles.GL10;

/**
 * 精灵的公共部分: 布局, 位置, 缩放, 颜色, 混合方式, 帧与翻转
 * 
 * @see AngleSprite
 * @see AngleRotatingSprite
 */
public abstract class AngleAbstractSprite {
	public AngleSpriteLayout roLayout;
	/**
	 * In virtual units. When drawn it is multiplied by Tools.SCREENBI and offset by AngleUI.OX and
	 * OY, as AngleRotatingSprite shows.
	 */
	public AngleVector mPosition = new AngleVector();
	public AngleVector mScale = new AngleVector(1, 1);
	public float mAlpha = 1, mRed = 1, mGreen = 1, mBlue = 1;
	/**
	 * 0..4, 选择 AngleSprite.draw 中的混合函数
	 */
	public int blend;
	public int roFrame;
	/**
	 * 0x01 水平翻转, 0x10 垂直翻转
	 */
	public int flipWay;
	public boolean isRotate;
	protected boolean mFlipHorizontal, mFlipVertical;

	/**
	 * Calls no overridable method: subclasses build their own state after this and set the layout
	 * themselves.
	 */
	public AngleAbstractSprite(AngleSpriteLayout _layout) {
		roLayout = _layout;
	}

	public void setLayout(AngleSpriteLayout _layout) {
		roLayout = _layout;
	}

	public abstract void setFrame(int _frame);

	public abstract void draw(GL10 gl);

	public void setFlip(int way) {
		flipWay = way;
		mFlipHorizontal = (way & 0x01) != 0;
		mFlipVertical = (way & 0x10) != 0;
		setFrame(roFrame);
	}

	public void releaseHardwareBuffers(GL10 gl) {
	}
}
