/*
 * Draws one frame of a layout as a textured quad that can turn about its pivot. Each draw builds
 * the quad in pixels around the pivot and maps the frame's crop to normalised texture coordinates.
 * It then translates to the pivot's screen point and rotates there. The two direct buffers are
 * made on the first draw and refilled every draw through the mQuad scratch array.
 */
package com.fenmemex;

import com.zenvara.touchmusic_en.Tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 可旋转的精灵: 以纹理四边形绘制, 绕中心点旋转 mRotation 度, 位置规则与 AngleSprite 相同
 */
public class AngleRotatingSprite extends AngleAbstractSprite {
	/**
	 * 角度, 逆时针为正
	 */
	public float mRotation;
	private FloatBuffer mVertices, mTexCoords;
	private final float[] mQuad = new float[8];
	/**
	 * Indexed by blend. A value outside 0..4 leaves the current GL blend function in place.
	 */
	private static final int[][] BLEND_FUNC = { { GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA },
			{ GL10.GL_SRC_ALPHA, GL10.GL_ONE }, { GL10.GL_DST_COLOR, GL10.GL_ONE },
			{ GL10.GL_DST_COLOR, GL10.GL_SRC_COLOR }, { GL10.GL_ONE_MINUS_SRC_COLOR, GL10.GL_ONE } };

	public AngleRotatingSprite(AngleSpriteLayout _layout) {
		super(_layout);
		isRotate = true;
	}

	@Override
	public void setFrame(int _frame) {
		// A frame at or past roFrameCount is ignored and the old frame is kept.
		if (roLayout != null && _frame < roLayout.roFrameCount)
			roFrame = _frame;
	}

	@Override
	public void draw(GL10 gl) {
		if (roLayout == null || roLayout.roTexture == null)
			return;
		AngleTexture tex = roLayout.roTexture;
		// When the texture is not yet uploaded, the draw only uploads it. The sprite appears from
		// the next frame, once mWidth and mHeight, used below, are known.
		if (tex.mHWTextureID < 0) {
			tex.linkToGL(gl);
			return;
		}
		if (mVertices == null) {
			mVertices = newBuffer();
			mTexCoords = newBuffer();
		}
		float zoom = Tools.SCREENBI;
		float scaleW = zoom * mScale.mX, scaleH = zoom * mScale.mY;
		AngleVector pivot = roLayout.getPivot(roFrame);
		// The pivot's screen point, as AngleSprite places the sprite; the quad is built around it.
		float px = mPosition.mX * zoom + AngleUI.OX;
		// Sprite y grows downward while the projection's y grows upward, so y is flipped against
		// the surface height.
		float py = AngleSurfaceView.roHeight - (mPosition.mY * zoom + AngleUI.OY);
		// Example: width 16, pivot (4, 12), scale 1.5 by 1 and SCREENBI 2 give left -12, right 36,
		// top 24 and bottom -8.
		float left = -pivot.mX * scaleW, right = (roLayout.roWidth - pivot.mX) * scaleW;
		float top = pivot.mY * scaleH, bottom = -(roLayout.roHeight - pivot.mY) * scaleH;
		putQuad(mVertices, left, bottom, right, top);

		// Frames run row by row: frame 3 with 2 columns is column 1, row 1.
		float u0 = roLayout.roCropLeft + (roFrame % roLayout.mFrameColumns) * roLayout.roCropWidth;
		float v0 = roLayout.roCropTop + (roFrame / roLayout.mFrameColumns) * roLayout.roCropHeight;
		float u1 = u0 + roLayout.roCropWidth, v1 = v0 + roLayout.roCropHeight;
		if (mFlipHorizontal) {
			float t = u0;
			u0 = u1;
			u1 = t;
		}
		if (mFlipVertical) {
			float t = v0;
			v0 = v1;
			v1 = t;
		}
		u0 /= tex.mWidth;
		u1 /= tex.mWidth;
		v0 /= tex.mHeight;
		v1 /= tex.mHeight;
		// GLUtils uploads bitmap row 0 as texture v 0, so the quad's lower edge takes v1, the
		// crop's lower edge.
		putQuad(mTexCoords, u0, v1, u1, v0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.mHWTextureID);
		gl.glColor4f(mRed, mGreen, mBlue, mAlpha);
		if (blend >= 0 && blend < BLEND_FUNC.length)
			gl.glBlendFunc(BLEND_FUNC[blend][0], BLEND_FUNC[blend][1]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// The push and pop keep this translate and rotate from reaching later draws.
		gl.glPushMatrix();
		gl.glTranslatef(px, py, 0);
		gl.glRotatef(mRotation, 0, 0, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Corners in strip order: (x0, y0), (x1, y0), (x0, y1), (x1, y1).
	 */
	private void putQuad(FloatBuffer b, float x0, float y0, float x1, float y1) {
		// A strip in this order makes two triangles that cover the rectangle. position(0) lets GL,
		// and the next put, start at the first float.
		mQuad[0] = mQuad[4] = x0;
		mQuad[2] = mQuad[6] = x1;
		mQuad[1] = mQuad[3] = y0;
		mQuad[5] = mQuad[7] = y1;
		b.put(mQuad).position(0);
	}

	private static FloatBuffer newBuffer() {
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Drops the vertex buffers; the next draw builds them again.
	 */
	@Override
	public void releaseHardwareBuffers(GL10 gl) {
		mVertices = null;
		mTexCoords = null;
	}
}
