/*
 * Creates the GL view and sends the activity's pause and resume straight to it, so rendering stops
 * and restarts with the activity.
 */
package com.fenmemex;

import android.app.Activity;
import android.os.Bundle;

import com.menu.BitmapLoad;

/**
 * Activity 基类: 建立 GL 画面 (由子类加入布局), 切换 UI, 暂停与恢复绘制
 */
public class AngleActivity extends Activity {
	public AngleSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the view exists, because path textures decode through BitmapLoad when they
		// are first uploaded.
		BitmapLoad.mAssets = getAssets();
		mGLSurfaceView = new AngleSurfaceView(this);
	}

	/**
	 * The new UI runs from the next frame on.
	 */
	public void setUI(AngleUI ui) {
		mGLSurfaceView.setUI(ui);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}
}
