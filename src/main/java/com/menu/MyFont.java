/*
 * Holds text style values. Example: align 0x31 means left horizontally and middle vertically.
 */
package com.menu;

/**
 * Text style for Tools.createText. align packs the anchor: low nibble 1 left, 2 right, 3 centre;
 * high nibble 1 top, 2 bottom, 3 middle.
 */
public class MyFont {
	public int size;
	public int color;
	public boolean bold;
	public int align;

	public MyFont(int size, int color, boolean bold, int align) {
		this.size = size;
		this.color = color;
		this.bold = bold;
		this.align = align;
	}
}
