/*
 * Base class for a screen. The view calls step and then draw once per frame on the GL thread and
 * passes touches to onTouchEvent. The defaults do nothing and take no touch.
 */
package com.fenmemex;

import android.view.MotionEvent;

import com.zenvara.touchmusic_en.CYActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一个画面 (菜单或游戏). 时钟字段由各 UI 自己维护, 引擎不写它们
 */
public class AngleUI {
	/**
	 * Pixel offsets that sprites add after scaling their positions.
	 */
	public static int OX, OY;
	public static int curMediaTime, step;
	/**
	 * Used as a divisor, so it starts non-zero.
	 */
	public static int curPreTime = 1000;
	public CYActivity mActivity;
	public AngleAbstractSprite[] mSpriteArray;

	public AngleUI(CYActivity activity) {
		mActivity = activity;
	}

	public void step() throws InterruptedException {
	}

	public void draw(GL10 gl) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void releaseHardwareBuffers(GL10 gl) {
	}

	public AngleSurfaceView getSurfaceView() {
		return mActivity.mGLSurfaceView;
	}
}
