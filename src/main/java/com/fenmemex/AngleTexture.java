/*
 * Tracks one texture from its source to its GL name. linkToGL uploads under the engine's lock, the
 * same lock release takes, so a free cannot happen in the middle of an upload. release hands the
 * name to the engine to be deleted later.
 */
package com.fenmemex;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.menu.BitmapLoad;

import javax.microedition.khronos.opengles.GL10;

/**
 * 纹理: 由位图或图片路径而来, 在 GL 线程上传
 */
public class AngleTexture {
	/**
	 * -1 until uploaded
	 */
	public int mHWTextureID = -1;
	public int mWidth, mHeight;
	Bitmap mBitmap;
	/**
	 * Non-null for textures made from an image path (sprite lists).
	 */
	String mPath;
	int mFrom;
	boolean isReleased;
	private final AngleTextureEngine mEngine;

	AngleTexture(AngleTextureEngine engine, Bitmap bitmap, String path, int from) {
		mEngine = engine;
		mBitmap = bitmap;
		mPath = path;
		mFrom = from;
	}

	/**
	 * Decodes the image if needed and uploads it; without a bitmap the id stays -1.
	 */
	public void linkToGL(GL10 gl) {
		synchronized (mEngine) {
			// A released texture is never uploaded again, and one that is already uploaded is left
			// alone.
			if (isReleased || mHWTextureID != -1)
				return;
			if (mBitmap == null && mPath != null)
				mBitmap = mFrom == 1 ? BitmapLoad.createFromAssets(mPath) : BitmapLoad.createFromSDCard(mPath);
			if (mBitmap == null)
				return;
			// The bitmap is kept after the upload so the texture can be uploaded again after the
			// engine invalidates it.
			mWidth = mBitmap.getWidth();
			mHeight = mBitmap.getHeight();
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
			mHWTextureID = ids[0];
		}
	}

	void release() {
		mEngine.release(this);
	}
}
