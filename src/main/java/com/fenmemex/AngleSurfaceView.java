/*
 * Is both the GL view and its own renderer, so every callback here runs on the GL thread. A UI set
 * from any thread waits in mNextUI until the start of the next frame. Freed texture names are
 * deleted before that UI steps and draws.
 */
package com.fenmemex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL 画面: 每帧先执行当前 UI 的 step(), 再 draw(gl)
 */
public class AngleSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * 画面高度 (像素)
	 */
	public static int roHeight;
	public AngleTextureEngine mTextureEngine;
	private AngleUI mCurrentUI;
	private volatile AngleUI mNextUI;

	public AngleSurfaceView(Context context) {
		super(context);
		mTextureEngine = new AngleTextureEngine();
		setRenderer(this);
	}

	/**
	 * Takes effect on the next frame.
	 */
	void setUI(AngleUI ui) {
		mNextUI = ui;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new surface brings a new context, so every texture name is forgotten and uploaded
		// again when it is next needed.
		mTextureEngine.invalidate();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0, 0, 0, 1);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		roHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per pixel with the origin at the bottom-left, which the sprites' y flip against
		// roHeight depends on.
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mTextureEngine.deleteFreed(gl);
		if (mNextUI != null) {
			mCurrentUI = mNextUI;
			mNextUI = null;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		AngleUI ui = mCurrentUI;
		if (ui == null)
			return;
		// An interrupted step is only logged, and the frame is still drawn.
		try {
			ui.step();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ui.draw(gl);
	}

	/**
	 * Touches go to the UI that is running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AngleUI ui = mCurrentUI;
		return ui != null && ui.onTouchEvent(event);
	}
}
