/*
 * Computes a track's start and end coordinates each frame from keyframe tables. It is built either
 * from XML attributes or from explicit point sources. genVirtualSEP looks up the keyframe segment
 * for the current progress, eases along it with constant acceleration, and writes offsets into
 * seP. It then adds a base point to each end, taken from the shared glPoints or from the VTParam.
 * Rows of SPoints and EPoints hold time, x, y and acceleration.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleVector;

import org.xml.sax.Attributes;

//游戏内定义的虚拟轨道，可修改其参数来达到轨道效果
public final class VirtualTrack {
	public int s_gl = -1;// 起点的控制源，0或1时取自glPoints，否则取自VTParam.sPoint
	public int e_gl = -1;// 终点的控制源（同上）
	public boolean isZ;// 轨道形态是否为Z(是否反复)
	// 控制点
	public float[][] SPoints;
	public float[][] EPoints;
	// 端点的最终坐标，这个是重要坐标，每帧用的坐标
	public float[] seP = new float[4];// 按顺序存放起点坐标和终点坐标
	public int repeatCount;// 总反复次数
	public boolean isDynamic = true;

	
	
	
	static final AngleVector[][] glPoints = new AngleVector[2][];
	
	
	static final String KEY_SGL = "s_gl";
	static final String KEY_EGL = "e_gl";
	static final String KEY_Z = "isZ";
	static final String KEY_REPEATCOUNT = "repeat";
	static final String KEY_DYN = "isDyn";

	public VirtualTrack(int s, int e) {
		s_gl = s;
		e_gl = e;
	}

	public VirtualTrack(Attributes att) {
		// Unknown attribute names are ignored; a non-numeric value makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i < att.getLength(); i++) {
			String tempStr = att.getLocalName(i);
			if (tempStr.equals(KEY_SGL)) {
				s_gl = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals(KEY_EGL)) {
				e_gl = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals(KEY_Z)) {
				isZ = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals(KEY_REPEATCOUNT)) {
				repeatCount = Integer.parseInt(att.getValue(i));
				if (repeatCount == -1) {// 如果参数是-1，是反复轨道
					// A repeat value of -1 is stored as 6000.
					repeatCount = 6000;
				}
			} else if (tempStr.equals(KEY_DYN)) {
				isDynamic = Boolean.parseBoolean(att.getValue(i));
			}
		}
	}

	public void genVirtualSEP(VTParam vtp) {
		int SIndex = vtp.sIndex;
		int EIndex = vtp.eIndex;
		float progress = vtp.progress;

		if (SPoints != null) {
			// The search starts from the cached index and steps forward or back, so a slowly
			// changing progress moves it only a few rows per frame. It settles on the last row
			// whose time does not exceed progress, or on 0 if progress is before the first row.
			while (SIndex + 1 < SPoints.length
					&& progress > SPoints[SIndex + 1][0])
				SIndex++;
			while (SIndex > 0 && progress < SPoints[SIndex][0])
				SIndex--;
			vtp.sIndex = SIndex;

			if (SIndex + 1 < SPoints.length) {
				// 匀加速运动
				float T = SPoints[SIndex + 1][0] - SPoints[SIndex][0];
				float a = SPoints[SIndex][3];
				// v0 is chosen so that s equals T at t = T, which makes s/T run from 0 to 1; with
				// T=2 and a=0.5, v0=0.5 and s(2)=1+1=2.
				float v0 = 1.0f - a * T / 2.0f;
				float t = progress - SPoints[SIndex][0];
				float s = v0 * t + 0.5f * a * t * t;
				seP[0] = (SPoints[SIndex + 1][1] - SPoints[SIndex][1])
						* s / T + SPoints[SIndex][1];
				seP[1] = (SPoints[SIndex + 1][2] - SPoints[SIndex][2])
						* s / T + SPoints[SIndex][2];
			} else {
				// Past the last keyframe, the position holds at the last row.
				seP[0] = SPoints[SIndex][1];
				seP[1] = SPoints[SIndex][2];
			}
		} else {
			// Without keyframes the offset is zero, so the end is just the base point.
			seP[0] = 0.0f;
			seP[1] = 0.0f;
		}

		if (EPoints != null) {
			while (EIndex + 1 < EPoints.length
					&& progress > EPoints[EIndex + 1][0])
				EIndex++;
			while (EIndex > 0 && progress < EPoints[EIndex][0])
				EIndex--;
			vtp.eIndex = EIndex;
			if (EIndex + 1 < EPoints.length) {
				// 匀加速运动
				float T = EPoints[EIndex + 1][0] - EPoints[EIndex][0];
				float a = EPoints[EIndex][3];
				float v0 = 1.0f - a * T / 2.0f;
				float t = progress - EPoints[EIndex][0];
				float s = v0 * t + 0.5f * a * t * t;
				seP[2] = (EPoints[EIndex + 1][1] - EPoints[EIndex][1])
						* s / T + EPoints[EIndex][1];
				seP[3] = (EPoints[EIndex + 1][2] - EPoints[EIndex][2])
						* s / T + EPoints[EIndex][2];
			} else {
				seP[2] = EPoints[EIndex][1];
				seP[3] = EPoints[EIndex][2];
			}
		} else {
			seP[2] = 0.0f;
			seP[3] = 0.0f;
		}

		AngleVector tempAV;
		// Sources 0 and 1 select a row of glPoints indexed by track; any other value uses the
		// VTParam's own point.
		if (s_gl == 0 || s_gl == 1)// 固定绘制点
		{
			tempAV = glPoints[s_gl][vtp.trackID];
		} else
			tempAV = vtp.sPoint;
		
		seP[0] += tempAV.mX;
		seP[1] += tempAV.mY;
		
		if (e_gl == 0 || e_gl == 1)// 固定绘制点
		{
			tempAV = glPoints[e_gl][vtp.trackID];
		} else
			tempAV = vtp.ePoint;
		
		seP[2] += tempAV.mX;
		seP[3] += tempAV.mY;
		}

}
