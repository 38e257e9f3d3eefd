/*
 * Adds the song list to a toolbar element. The list is stepped after the board and drawn over it.
 */
package com.menu;

import javax.microedition.khronos.opengles.GL10;

/**
 * The board that holds the song list. Once it has slid in it reports itself in messageV, which
 * starts loading the list; it steps and draws the list it holds.
 */
class ListBoard extends UIToolBar {
	/**
	 * Null until the list is loaded; step and draw skip it until then.
	 */
	ScrollList scroll;

	public ListBoard() {
		super();
		ID = ID_LISTBOARD;
	}

	public void setSprite(MenuUI ui) {
		super.setSprite(ui.mSpriteArray[1], 0);
	}

	@Override
	public void animOver() {
		super.animOver();
		if (action == ACT_IN)
			ElementOfUI.messageV.add(this);
	}

	@Override
	public void step() {
		super.step();
		if (scroll != null)
			scroll.step();
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		// The list is hidden while the board is in ACT_WAIT.
		if (scroll != null && action != ACT_WAIT)
			scroll.draw(gl);
	}
}
