/*
 * Describes how a sprite is cut from its texture and where each frame's pivot lies, in layout
 * pixels measured down and right from the crop's top-left. Sprites read the sizes, crop and pivots
 * while drawing. The texture comes from the view's texture engine, so a layout can only be built
 * with a live view.
 */
package com.fenmemex;

import android.graphics.Bitmap;

/**
 * 精灵布局: 显示大小, 纹理中的裁剪区域, 帧数与每帧的中心点, 以及纹理
 */
public class AngleSpriteLayout {
	public int roWidth, roHeight;
	public int roCropLeft, roCropTop, roCropWidth, roCropHeight;
	public int roFrameCount = 1, mFrameColumns = 1;
	/**
	 * 每帧一个中心点
	 */
	public AngleVector[] mPivot;
	public AngleTexture roTexture;

	/**
	 * One frame cropped at (0, 0, w, h) with the pivot at its centre. A null bitmap gives no
	 * texture.
	 */
	public AngleSpriteLayout(AngleSurfaceView view, Bitmap bitmap, int w, int h) {
		roWidth = roCropWidth = w;
		roHeight = roCropHeight = h;
		initPivots();
		if (bitmap != null)
			roTexture = view.mTextureEngine.createTexture(bitmap, null, 0);
	}

	/**
	 * data is {width, height, crop left, crop top, crop width, crop height, frame count, frame
	 * columns, pivot x, pivot y}; the caller sets the pivot. from 1 reads path from the assets,
	 * anything else from a file.
	 */
	public AngleSpriteLayout(AngleSurfaceView view, int[] data, String path, int from) {
		roWidth = data[0];
		roHeight = data[1];
		roCropLeft = data[2];
		roCropTop = data[3];
		roCropWidth = data[4];
		roCropHeight = data[5];
		// Clamped to at least 1, because draw divides by mFrameColumns and takes the remainder,
		// and initPivots needs one slot per frame.
		roFrameCount = Math.max(1, data[6]);
		mFrameColumns = Math.max(1, data[7]);
		initPivots();
		roTexture = view.mTextureEngine.createTexture(null, path, from);
	}

	/**
	 * Needs roWidth, roHeight and roFrameCount set first. The halves are integers, so a width of
	 * 15 gives pivot x 7.
	 */
	private void initPivots() {
		mPivot = new AngleVector[roFrameCount];
		for (int i = 0; i < roFrameCount; i++)
			mPivot[i] = new AngleVector(roWidth / 2, roHeight / 2);
	}

	/**
	 * No bounds check: frame must lie in 0..roFrameCount-1.
	 */
	public AngleVector getPivot(int frame) {
		return mPivot[frame];
	}

	public void setPivot(int x, int y) {
		for (int i = 0; i < mPivot.length; i++)
			mPivot[i].set(x, y);
	}

	/**
	 * Frees the texture; the GL name is deleted on the next frame, so any thread may call this.
	 */
	public void onDestroy() {
		if (roTexture != null)
			roTexture.release();
	}
}
