/*
 * Runs the engine against a recording GL under Robolectric. Each test starts on a 200 by 600
 * surface with SCREENBI 2 and offsets (100, 10). The tests check frame cropping and flips, pivot
 * placement for both sprite kinds, and the texture life cycle from upload through freeing,
 * deletion and upload again on a new surface.
 */
package com.fenmemex;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.menu.BitmapLoad;
import com.zenvara.touchmusic_en.Tools;

import device.RecordingGL;

import java.nio.FloatBuffer;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	AngleSurfaceView view;
	RecordingGL gl = new RecordingGL();

	@Before
	public void surface() {
		BitmapLoad.mAssets = RuntimeEnvironment.getApplication().getAssets();
		view = new AngleSurfaceView(RuntimeEnvironment.getApplication());
		view.onSurfaceCreated(gl.gl, null);
		view.onSurfaceChanged(gl.gl, 200, 600);
		Tools.SCREENBI = 2;
		AngleUI.OX = 100;
		AngleUI.OY = 10;
	}

	AngleSpriteLayout bitmapLayout() {
		AngleSpriteLayout l = new AngleSpriteLayout(view, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 16, 16);
		l.setPivot(4, 12);
		return l;
	}

	/**
	 * Returns the argument array of the most recent call with that name; index 0 holds the name.
	 */
	static Object[] last(RecordingGL gl, String name) {
		List<Object[]> c = gl.calls(name);
		return c.get(c.size() - 1);
	}

	@Test
	public void cropFollowsTheFrameAndTheFlips() {
		// Four 16 by 16 frames in two columns. Frame 3 is column 1, row 1, so the crop starts at
		// (16, 16) and reads as left 16, bottom 32, width 16, height -16.
		AngleSprite s = new AngleSprite(new AngleSpriteLayout(view, new int[] { 16, 16, 0, 0, 16, 16, 4, 2, 8, 8 }, "black.png", 1));
		s.setFrame(3);
		assertArrayEquals(new int[] { 16, 32, 16, -16 }, s.mTextureIV);
		s.setFlip(0x11);
		assertArrayEquals("both flips mirror the crop of the same frame", new int[] { 32, 16, -16, 16 }, s.mTextureIV);
		s.setFrame(4);
		assertEquals("no frame past the last", 3, s.roFrame);
	}

	@Test
	public void spritesArePlacedByTheirPivot() {
		AngleSprite s = new AngleSprite(10, 20, bitmapLayout());
		s.mScale.set(1.5f, 1);
		s.draw(gl.gl);
		s.draw(gl.gl);
		// Width 16 * 2 * 1.5 = 48 and height 32. x = 10 * 2 + 100 - 4 * 3 = 108, and y = 600 - (20
		// * 2 + 10) - 4 * 2 = 542.
		assertArrayEquals(new Object[] { "glDrawTexfOES", 108f, 542f, 0f, 48f, 32f }, last(gl, "glDrawTexfOES"));

		AngleRotatingSprite r = new AngleRotatingSprite(bitmapLayout());
		r.mPosition.set(10, 20);
		r.mScale.set(1.5f, 1);
		r.mRotation = 90;
		r.draw(gl.gl);
		// The first draw only uploads the texture, so the second draw is the one recorded.
		r.draw(gl.gl);
		assertArrayEquals("turns about the same pivot point", new Object[] { "glTranslatef", 120f, 550f, 0f }, last(gl, "glTranslatef"));
		assertArrayEquals(new Object[] { "glRotatef", 90f, 0f, 0f, 1f }, last(gl, "glRotatef"));
		FloatBuffer quad = (FloatBuffer) last(gl, "glVertexPointer")[4];
		float[] v = new float[8];
		quad.get(v);
		assertArrayEquals(new float[] { -12, -8, 36, -8, -12, 24, 36, 24 }, v, 0.001f);
	}

	@Test
	public void texturesAreFreedAndUploadedAgain() {
		AngleSpriteLayout bitmap = bitmapLayout();
		AngleSpriteLayout path = new AngleSpriteLayout(view, new int[] { 16, 16, 0, 0, 16, 16, 1, 1, 8, 8 }, "black.png", 1);
		view.mTextureEngine.loadTextures(gl.gl);
		int pathID = path.roTexture.mHWTextureID;
		assertTrue(pathID > 0 && bitmap.roTexture.mHWTextureID > 0);

		view.mTextureEngine.clearResourceTextures();
		assertEquals(-1, path.roTexture.mHWTextureID);
		view.onDrawFrame(gl.gl);
		// Index 2 holds the id array of glDeleteTextures(n, ids, offset).
		assertEquals("deleted on the GL thread", pathID, ((int[]) last(gl, "glDeleteTextures")[2])[0]);
		path.roTexture.linkToGL(gl.gl);
		assertEquals("a freed texture stays freed", -1, path.roTexture.mHWTextureID);
		assertTrue("bitmap textures survive", bitmap.roTexture.mHWTextureID > 0);

		int old = bitmap.roTexture.mHWTextureID;
		view.onSurfaceCreated(gl.gl, null);
		assertEquals(-1, bitmap.roTexture.mHWTextureID);
		new AngleSprite(bitmap).draw(gl.gl);
		assertTrue("a new surface gets the texture again", bitmap.roTexture.mHWTextureID > old);

		bitmap.onDestroy();
		view.onDrawFrame(gl.gl);
		assertEquals(-1, bitmap.roTexture.mHWTextureID);
		// Names are expected in order: the bitmap got old, the path texture old + 1 and the new
		// upload old + 2.
		assertEquals(old + 2, ((int[]) last(gl, "glDeleteTextures")[2])[0]);
	}
}
