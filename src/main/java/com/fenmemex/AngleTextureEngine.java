/*
 * Owns the list of live textures and the queue of GL names waiting to be deleted. Every method
 * locks the engine, as AngleTexture.linkToGL does. A free from another thread only queues the
 * name, and deleteFreed passes the queue to glDeleteTextures at the start of a frame.
 */
package com.fenmemex;

import android.graphics.Bitmap;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps every live texture. Textures may be made and freed on any thread; GL work happens on the
 * GL thread in loadTextures and at the start of each frame.
 */
public class AngleTextureEngine {
	private final ArrayList<AngleTexture> mTextures = new ArrayList<AngleTexture>();
	private final ArrayList<Integer> mFreedIDs = new ArrayList<Integer>();

	synchronized AngleTexture createTexture(Bitmap bitmap, String path, int from) {
		AngleTexture t = new AngleTexture(this, bitmap, path, from);
		mTextures.add(t);
		return t;
	}

	/**
	 * Uploads every texture that is not on the GL yet.
	 */
	public synchronized void loadTextures(GL10 gl) {
		for (int i = 0; i < mTextures.size(); i++)
			mTextures.get(i).linkToGL(gl);
	}

	/**
	 * Frees the textures made from image paths that exist now; bitmap textures stay.
	 */
	public synchronized void clearResourceTextures() {
		// Walks backwards because release removes each entry from the list.
		for (int i = mTextures.size() - 1; i >= 0; i--) {
			if (mTextures.get(i).mPath != null)
				release(mTextures.get(i));
		}
	}

	synchronized void release(AngleTexture t) {
		// A second release is ignored, so a name is queued at most once.
		if (t.isReleased)
			return;
		t.isReleased = true;
		mTextures.remove(t);
		if (t.mHWTextureID != -1)
			mFreedIDs.add(t.mHWTextureID);
		t.mHWTextureID = -1;
		t.mBitmap = null;
	}

	/**
	 * GL thread: deletes the names of freed textures.
	 */
	synchronized void deleteFreed(GL10 gl) {
		if (mFreedIDs.size() == 0)
			return;
		int[] ids = new int[mFreedIDs.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = mFreedIDs.get(i);
		gl.glDeleteTextures(ids.length, ids, 0);
		mFreedIDs.clear();
	}

	/**
	 * A new GL surface has none of the old names: every texture is uploaded again when next drawn.
	 */
	synchronized void invalidate() {
		for (int i = 0; i < mTextures.size(); i++)
			mTextures.get(i).mHWTextureID = -1;
		// The queued names died with the old context, and the new context may hand out the same
		// numbers again, so deleting them would hit live textures.
		mFreedIDs.clear();
	}
}
