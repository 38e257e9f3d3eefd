/*
 * Drives CYActivity on the test thread: each frame calls the surface view's onDrawFrame with
 * RecordingGL's GL object and then idles the main looper, so rendering and posted work alternate.
 * Touches are given in virtual coordinates and mapped to screen pixels before dispatch. A shadow
 * listener slows AudioTrack writes to real time, so the music clock advances with wall time. Every
 * wait is bounded by wall-clock time.
 */
package com.zenvara.touchmusic_en;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenmemex.AngleSurfaceView;
import com.fenmemex.AngleUI;

import device.RecordingGL;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Plays the device's part for CYActivity under Robolectric: the GL thread (the surface view's
 * renderer driven with the GL stand-in, frame after frame, with the main looper run between
 * frames), a finger in virtual coordinates, and an AudioTrack whose writes take as long as the
 * sound they carry, as a device's do.
 */
public class Host {
	public final RecordingGL gl = new RecordingGL();
	public final ActivityController<CYActivity> controller;
	public final CYActivity activity;
	public final AngleSurfaceView view;

	/** Launches CYActivity with MyMessage pointed at noticePort on loopback. */
	public Host(int noticePort) {
		// Set before the activity is built so the launch reads them.
		System.setProperty("notice.host", "127.0.0.1");
		System.setProperty("notice.port", String.valueOf(noticePort));
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			try {
				// Sleeps for the written audio's length at two bytes per sample: 17640 bytes of
				// 44100 Hz stereo give 17640 * 1000 / 176400 = 100 ms.
				Thread.sleep(data.length * 1000L / (format.getSampleRate() * format.getChannelCount() * 2));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		controller = Robolectric.buildActivity(CYActivity.class).setup();
		activity = controller.get();
		view = activity.mGLSurfaceView;
		// The view is drawn only through frame(), so it is created and sized here to the
		// activity's SW by SH.
		view.onSurfaceCreated(gl.gl, null);
		view.onSurfaceChanged(gl.gl, activity.SW, activity.SH);
	}

	/** No notice server: the notice request is refused. */
	public Host() {
		this(9);
	}

	public void frame() {
		view.onDrawFrame(gl.gl);
		// Runs the work the frame posted to the main thread before the next frame starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frames until cond holds; false when timeoutMs passed first. */
	public boolean until(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is tested before each frame, so one already true returns at once with no
		// frame run.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			frame();
		}
		return true;
	}

	public boolean gamePlaying() {
		return activity.game != null && activity.game.isPlay;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** A touch at a virtual point, through the activity as a finger gives it. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// x is scaled by Tools.SCREENBI and shifted by AngleUI.OX, y likewise with OY: with a
		// scale of 1.5 and OX of 40, x 100 lands at 190 pixels.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * Tools.SCREENBI + AngleUI.OX,
				y * Tools.SCREENBI + AngleUI.OY, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Press and release at a virtual point, with a frame between. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}
}
