/*
 * A UI element of type TP_BUTTON. Pressing and releasing only switch curFrame, and setPos writes
 * curPos.
 */
package com.menu;

/**
 * A button: frame 1 while pressed, frame 0 otherwise.
 */
public class UIButton extends ElementOfUI {
	public UIButton() {
		super();
		type = TP_BUTTON;
	}

	public void setPos(int x, int y) {
		curPos.set(x, y);
	}

	@Override
	public void down() {
		curFrame = 1;
	}

	@Override
	public void up() {
		curFrame = 0;
	}
}
