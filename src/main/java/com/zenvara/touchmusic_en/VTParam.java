/*
 * Per-track input to VirtualTrack.genVirtualSEP, which updates sIndex and eIndex as cached
 * keyframe positions.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleVector;

//每个轨道的运动轨迹参数
public final class VTParam {
	public int trackID;
	// 控制的关键点
	public AngleVector sPoint = new AngleVector();
	public AngleVector ePoint = new AngleVector();
	// 当前正在控制的绘制点
	public int sIndex;
	public int eIndex;
	// 歌曲此时的进度
	public float progress;
}
