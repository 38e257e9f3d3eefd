/*
 * Reads the note appearance out of a parsed effect file by name. The casts require each entry to
 * have the shape given in the field comments.
 */
package com.zenvara.touchmusic_en;

import xml.Effect;
import xml.Sax_MultiEffect;

/**
 * 音符外观 (TB 文件): 各轨道普通/加速音符的效果, 长条尾与连接线的效果与间距
 */
public final class TBData {
	/** [track][normal/acc] */
	Effect[][] noteE;
	/** [track][normal/acc][idle/pressed] */
	Effect[][][] tailE, linkE;
	float tailSpacing, tailSpacing_acc;
	/** {b, v}: link points b + v * seconds of link */
	int[] linkSpaceing, linkSpaceing_acc;

	public TBData(Sax_MultiEffect sme) {
		noteE = (Effect[][]) sme.getEffect("note");
		tailE = (Effect[][][]) sme.getEffect("tail");
		linkE = (Effect[][][]) sme.getEffect("link");
		float[] spacing = (float[]) sme.getData("tailSpacing");
		// Index 0 is the normal note and 1 the accelerated one.
		tailSpacing = spacing[0];
		tailSpacing_acc = spacing[1];
		int[][] linkSpacing = (int[][]) sme.getData("linkSpacing");
		linkSpaceing = linkSpacing[0];
		linkSpaceing_acc = linkSpacing[1];
	}
}
