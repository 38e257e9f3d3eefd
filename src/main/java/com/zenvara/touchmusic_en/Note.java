/*
 * Holds the runtime state of one note built from a NoteData, with its effects, particle systems
 * and link data driven by gameCanvas. Tap notes (type 1) record which acc section their media time
 * falls in. TouchLater starts the note or tail particle system depending on other, and upInPress
 * marks the note pressed and stops its effects. The position helpers interpolate between two
 * points by remaining time, and getS and getS_TL turn vertical distance from mUI.OP into a scale.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleVector;

import xml.EP;
import xml.Effect;
import xml.PS;

public class Note {
	EP hdSWA;
	Effect clickEffect; // 点击效果
	EffectWithVT noteTB; // note的头尾球拖尾效果。

	public static int tailDisTime; // 剩下多大距离开始算接头尾

	int state; // 0 1未按 2已按 3按完 15已过
	public int trackID,tlID;
	boolean isYouTLID;
	int zhenLength, endZhenLength;
	int MediaTime, endMediaTime;
	int other; /*
	 * 0普通音符 1同步音符 2多指，本音符为多指的起始，该指不必接头尾。 3多指，本音符为多指的结束
	 */
	int type; /*
	 * 1点 2长按 3滑动（暂无）
	 */
	int effID, clickEffID, endEffID;
	float linkTimes[];
	int linkIndex;
	Note1 headLink, endLink, SyncLink; // type==2的headLink和type==1的endLink为可能的同步音
	int savePreTime;
	PS ps_tail;
	int psID_note, psID_tail, psID_link, portIDs_note[], portIDs_tail[];
	public int[] portIDs_link;

	// 接骨
	AngleVector linkPoint[];
	Effect linkTBE[], tailTBE[];
	// leavePreTime当有SyncLink时复用
	int linkP1Index, leavePreTime = -1, leaveTime = -1, leaveType = -1;
	float linkStepTime;

	float mAngle;
	AngleVector mPosition,savePos, p1, p2;
	int startMediaTime;// 长按或滑动音符的开始判定时间，例如起始时间没按中，之后逐滑过去补救

	public int slideTotalTime;
	// 拖尾
	int L3TailStart, L2TailStart, L1TailStart;
	boolean isAccNote;
	int curIndexOfAcc;
	gameCanvas mUI;

	public Note(gameCanvas ui, NoteData nd) {
		mUI = ui;
		tlID=nd.tlID;
		if(tlID!=0){
			isYouTLID=true;
		}
		zhenLength = nd.zhenLength;
		endZhenLength = nd.endZhenLength;
		trackID = nd.trackID;
		MediaTime = nd.MediaTime;
		endMediaTime = nd.endMediaTime;
		other = nd.other;
		type = nd.type;
		effID = nd.effID; // type=1时ID为音符动画，type=2时为起始球动画
		endEffID = nd.endEffID; // type=2时为尾球动画
		clickEffID = nd.clickEffID;
		// Replaces the -1 field defaults with the parsed link indices, which are still -1 when the
		// attributes were absent.
		leavePreTime = nd.headIndex;
		leaveTime = nd.endIndex;
		leaveType = nd.synIndex;
		mPosition = new AngleVector();
		savePos= new AngleVector();
		// Starts at the note's media time; isHappen is true only while it lies in (-210, 150].
		ToHappenDis = MediaTime;
		leaveE = new AngleVector();
		leaveS = new AngleVector();
		L3TailStart = 10000;
		L2TailStart = 10000;
		L1TailStart = 10000;
		tempVector=new AngleVector();
		if(type==1){
			setAccIndex();
		}
	}
	// 找出MediaTime所在的acc区段
	private void setAccIndex(){
		// Picks k with acc[k][3] <= MediaTime < acc[k+1][3]; if no earlier row matches, the last
		// index is used, and an empty acc leaves 0.
		for(int k=0;k<CYActivity.acc.length;k++){
			if(k==CYActivity.acc.length-1){
				this.curIndexOfAcc=k;
				break;
			}
			if(MediaTime>=CYActivity.acc[k][3]&&MediaTime<CYActivity.acc[k+1][3]){
				this.curIndexOfAcc=k;
				break;
			}
		}
	}
	void TouchLater() {
		if (other == 0) {
			if (psID_note > 0) {
				PS ps = mUI.TriggerHD_ps(psID_note, portIDs_note);
				ps.linkNote(trackID);
			}
		} else {
			if (psID_tail > 0) {
				ps_tail = mUI.TriggerHD_ps(psID_tail, portIDs_tail);
				ps_tail.linkNote(trackID);
			}
		}
	}
	public void upInPress(){
		// clickEffect is dereferenced without a check, so it must be set before this call; the
		// other references are nulled after stopping.
		state=2;
		if(ps_tail!=null){
			ps_tail.stop();
			ps_tail=null;
		}
		if(hdSWA!=null){
			hdSWA.stop();
			hdSWA=null;
		}
		clickEffect.stop();
		clickEffect=null;
	}
	
	int ToHappenDis;
	
	public boolean isHappen() {
		if (ToHappenDis > -210 && ToHappenDis <= 150) {
			return true;
		}
		return false;
	}
	
	AngleVector leaveE, leaveS;
	
	// 头骨皮事件
	int ToEndDis, type2headType;
	float TailSpacing_tb;

	float mAlpha=1;
	
	AngleVector tempVector;
	AngleVector getPos_L1(int curMediaTime) {
		// At leaveTime distance is 0 and the point is leaveS; leavePreTime earlier it is 1 and the
		// point is leaveE. The shared tempVector is returned and overwritten by the next call.
		float distance = (leaveTime - curMediaTime + 0.0f) / leavePreTime;
		tempVector.mX=leaveS.mX - (leaveS.mX - leaveE.mX) * distance;
		tempVector.mY=leaveS.mY - (leaveS.mY - leaveE.mY) * distance;
		return tempVector;
	}

	public AngleVector getPos_normal(int curMediaTime, int curPreTime) {
		// E.g. curPreTime 1000 and curMediaTime 250 give 0.75, used both to build the track
		// segment and to interpolate along it.
		float distance = (curPreTime - curMediaTime + 0.0f) / curPreTime;
		VTParam vtp = noteTB.vtp;
		vtp.progress = distance;
		VirtualTrack vt = noteTB.VT;
		vt.genVirtualSEP(vtp);
		float startX = vt.seP[0];
		float startY = vt.seP[1];
		float endX = vt.seP[2];
		float endY = vt.seP[3];
		tempVector.mX=startX - (startX - endX) * distance;
		tempVector.mY=startY - (startY - endY) * distance;
		return tempVector;
	}
	
	float getS(float y) {
		float scale = 0;
		if (mUI.OP == null) {
			scale = 1.0f;
		} else {
			// E.g. 50 px from OP with nearY 200 gives 0.25; results below 0.1 are raised to 0.1.
			scale = Math.abs(y - mUI.OP.mY) / mUI.nearY;
			if (scale < 0.1f)
				scale = 0.1f;
		}
		return scale;
	}
	float getS_TL(float y) {
		float scale = 0;
		if (mUI.OP == null) {
			scale = 1.0f;
		} else {
			// Same ratio as getS but without the 0.1 floor, so it can reach 0.
			scale = Math.abs(y - mUI.OP.mY) / mUI.nearY;
		}
		return scale;
	}
}
