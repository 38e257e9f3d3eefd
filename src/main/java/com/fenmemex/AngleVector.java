/*
 * A mutable pair of floats. set, rotate and the copy constructor change or copy values in place.
 */
package com.fenmemex;

/**
 * 2D 向量, 精灵的位置与缩放都用它
 */
public class AngleVector {
	public float mX, mY;

	public AngleVector() {
	}

	public AngleVector(float x, float y) {
		mX = x;
		mY = y;
	}

	public AngleVector(AngleVector v) {
		mX = v.mX;
		mY = v.mY;
	}

	public void set(float x, float y) {
		mX = x;
		mY = y;
	}

	public void set(AngleVector v) {
		mX = v.mX;
		mY = v.mY;
	}

	/**
	 * 到另一点的距离
	 */
	public float dis(AngleVector v) {
		return (float) Math.hypot(v.mX - mX, v.mY - mY);
	}

	/**
	 * 绕原点旋转 radians 弧度, 直接改变自身
	 */
	public void rotate(float radians) {
		float c = (float) Math.cos(radians), s = (float) Math.sin(radians);
		// x goes into a temporary because mY's formula needs the old mX. Example: (1, 0) turned by
		// π/2 becomes about (0, 1).
		float x = mX * c - mY * s;
		mY = mX * s + mY * c;
		mX = x;
	}
}
