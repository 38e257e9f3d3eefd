/*
 * Reads the particle setup for notes, tails and links from a parsed effect file.
 */
package com.zenvara.touchmusic_en;

import xml.Sax_MultiEffect;

/**
 * 音符的粒子 (TL 文件): [normal/acc][track] 的粒子池 id (0 为无) 与端口 (null 为随机一个)
 */
public final class TLData {
	int[][] psID_note, psID_tail, psID_link;
	int[][][] ports_note, ports_tail, ports_link;

	public TLData(Sax_MultiEffect sme) {
		psID_note = (int[][]) sme.getData("psNote");
		psID_tail = (int[][]) sme.getData("psTail");
		psID_link = (int[][]) sme.getData("psLink");
		ports_note = ports(sme, "portsNote");
		ports_tail = ports(sme, "portsTail");
		ports_link = ports(sme, "portsLink");
	}

	private static int[][][] ports(Sax_MultiEffect sme, String name) {
		int[][][] p = (int[][][]) sme.getData(name);
		// A missing ports entry becomes 2 by 3 null slots, so both note kinds on all three tracks
		// pick a random port.
		return p != null ? p : new int[2][3][];
	}
}
