/*
 * Places and animates one note on a track, which may be a plain note, a hold bar (other == 1) or
 * an event-only trigger (type 3), and chains it to later notes through headLink, endLink and
 * SyncLink. setHeadEnd must run once after all notes exist: it turns the stored indices into
 * references, derives isAccNote, builds the link samples and picks effects. Each frame, Step
 * updates ToHappenDis and position, or plays one of three leave animations, and returns a status
 * code. genP1P2 sets the link endpoints that drawLink reads, and draw renders the head and tail.
 * Clicked, Clicked_Slide and LinkBreak move notes into leave modes through Leave.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import javax.microedition.khronos.opengles.GL10;

import xml.Effect;
import xml.PS;
import xml.SpriteGroup;

public class Note1 extends Note{
	
	public Note1(gameCanvas ui, NoteData nd) {
		super(ui, nd);
	}
	/**
	 * Set in setHeadEnd from atan2(0, dx) - 90, so it is -90 when the end track lies to the right
	 * and 90 when it lies to the left; it is handed to each spawned link particle system.
	 */
	public float linkAngle;
	
	/**
	 * Port lists passed with effID and endEffID when Step fires this note's start and end effects.
	 */
	int [] ports;
	int [] ports_end;
	
	/**
	 * Before this runs, leavePreTime, leaveTime and leaveType hold indices into allNote for the
	 * head, end and sync links, with -1 meaning none. Afterwards they are zeroed and reused as
	 * leave state.
	 */
	public void setHeadEnd(Note1[] allNote) {
		if(leavePreTime == -1){
			headLink = null;
		}else{
			headLink = allNote[leavePreTime];
		}
	
		if(leaveTime == -1){
			endLink = null;
		}else{
			endLink = allNote[leaveTime];
			// p1 and p2 exist only for notes with an end link; genP1P2 and drawLink write and read
			// them.
			p1 = new AngleVector();
			p2 = new AngleVector();
		}
		
		if(leaveType == -1){
			SyncLink = null;
		}else {
			SyncLink = allNote[leaveType];
		}
		
		if(type == 0){ // 普通note
			isAccNote = false;
		}else if(type == 1){ // 加速note
			isAccNote = true;
		}else if(type == 2){ // 同步note
			if(SyncLink != null){
				isAccNote = SyncLink.isAccNote;
			}else{
				isAccNote = headLink.isAccNote;
			}
		}
		
		if (endLink != null) {
			// This must follow the isAccNote choice, because the sample count depends on the
			// accelerated or normal spacing table.
			genToEndDis();
			linkAngle = (float) Math.toDegrees(Math.atan2(0, mUI.curTEPoint[endLink.trackID].mX - mUI.curTEPoint[trackID].mX)) - 90;
		}
		
		// 特效、图源、位置设置
		noteTB = new EffectWithVT();
		// The effects must be created after the links, because setTBID and setTLID pick tail and
		// link effects only when other == 1 or endLink is present.
		setTBID(0);
		noteTB.VT = mUI.VT[trackID];
		noteTB.vtp.trackID = trackID;
		// Only auto-rotating effects need the saved position, because draw derives the heading
		// from the move since the last frame.
		if(noteTB.mEffect.isAutoRotate){
			noteTB.initSavePos();
		}
		setTLID(tlID);
		
		// Zero means "not leaving" to Step and draw. Leave later stores the mode, leave time and
		// preview time here.
		leaveType = leaveTime = leavePreTime = 0;
	}
	// 生成距离目标点的距离和拖尾数
	private void genToEndDis(){
		if(other == 1){
			ToEndDis = endLink.MediaTime - endMediaTime;
		}else{
			ToEndDis = endLink.MediaTime - MediaTime;
		}
		int [] linkSpacing;
		if(isAccNote){
			linkSpacing = mUI.mTB[0].linkSpaceing_acc;
		}else {
			linkSpacing = mUI.mTB[0].linkSpaceing;
		}
		// The table gives a sample count b at 0 ms and linkSpacing[1] at 1000 ms, interpolated
		// linearly. With {4, 8} and ToEndDis 500, k = 0.004 and tempI = 6. A track gap of 2 keeps
		// 6 samples (2*6/2); a gap of 1 gives 3.
		int b = linkSpacing[0];
		float k = (float)(linkSpacing[1] - b) / 1000;
		
		int tempI = b + (int)(ToEndDis * k);
		// 乘上两个不同轨道的距离
		tempI = Math.abs(trackID - endLink.trackID) * tempI / 2;
		// Samples are evenly spaced in time and the last one falls on ToEndDis. For 500 ms and 6
		// samples the times are about 83, 167 … 500.
		linkStepTime = (float)ToEndDis / tempI;
		linkTimes = new float[tempI];
		linkPoint = new AngleVector[tempI];
		for (int i=0 ; i<linkTimes.length ; i++) {
			linkTimes[i] = linkStepTime * (i + 1);
			linkPoint[i] = new AngleVector();
		}
		// linkIndex walks down as samples are emitted as particles. linkP1Index = length means no
		// sample has been pinned on the hit line yet.
		linkIndex = linkTimes.length- 1;
		linkP1Index = linkTimes.length;
	}
	
	public float getLengthOfStep(){
		// Converts one sample step in time into screen distance, as a share of the gap between the
		// two tracks' end points.
		return linkStepTime * mUI.curTEPoint[trackID].dis(mUI.curTEPoint[endLink.trackID]) / ToEndDis;
	}
	
	/**
	 * The accelerated variant is column 1 and the normal one column 0. The tail effect is chosen
	 * only for hold bars and the link effect only when an end link exists.
	 */
	public void setTBID(int id){
		TBData tempTB = mUI.mTB[id];
		if(isAccNote){
			noteTB.mEffect = tempTB.noteE[trackID][1];
			TailSpacing_tb = tempTB.tailSpacing_acc;
			if(other == 1){
				tailTBE = tempTB.tailE[trackID][1];
			}
			if (endLink != null){
				linkTBE = tempTB.linkE[trackID][1];
			}
		}else{
			noteTB.mEffect = tempTB.noteE[trackID][0];
			TailSpacing_tb = tempTB.tailSpacing;
			if(other == 1){
				tailTBE = tempTB.tailE[trackID][0];
			}
			if (endLink != null){
				linkTBE = tempTB.linkE[trackID][0];
			}
		}
	}
	
	public void setTLID(int id){
		// Event-only notes keep their tlID and draw no particles. Unlike setTBID, these tables are
		// indexed [accelerated][trackID].
		if(type != 3){ // 如果不是纯事件note
			tlID = id;
			TLData tempTLData = mUI.mTL[id];
			if(isAccNote){
				psID_note = tempTLData.psID_note[1][trackID];
				portIDs_note = tempTLData.ports_note[1][trackID];
			}else{
				psID_note = tempTLData.psID_note[0][trackID];
				portIDs_note = tempTLData.ports_note[0][trackID];
			}
			if(other == 1){
				if(isAccNote){
					psID_tail = tempTLData.psID_tail[1][trackID];
					portIDs_tail = tempTLData.ports_tail[1][trackID];
				}else{
					psID_tail = tempTLData.psID_tail[0][trackID];
					portIDs_tail = tempTLData.ports_tail[0][trackID];
				}
			}
			if (endLink != null){
				if(isAccNote){
					psID_link = tempTLData.psID_link[1][trackID];
					portIDs_link = tempTLData.ports_link[1][trackID];
				}else{
					psID_link = tempTLData.psID_link[0][trackID];
					portIDs_link = tempTLData.ports_link[0][trackID];
				}
			}
			
		}
	}
	
	public void draw(GL10 gl){
		int curPreTime = AngleUI.curPreTime;
		// 绘图
		if(type != 3){ // 如果不是纯事件note
			// ToHappenDis is the remaining time to the hit. The note is drawn once that time fits
			// within the current preview time.
			if(ToHappenDis <= curPreTime){ // 如果进入预览区域
				if(other == 0){ // 如果不是长条 绘制普通note
					// 不绘制leave为3（仅仅事件触发）的普通note
					if(leaveType != 3){
						Effect tempE = noteTB.mEffect;
						SpriteGroup tempSG = tempE.mSG;
						int tempStartTime = MediaTime - curPreTime;

						tempE.Trigger(tempStartTime);
						// The heading comes from the move since the last frame, with the y
						// difference negated. If the note did not move, the previous mAngle is
						// kept. The -90 offset turns the sprite to face along the path.
						if(tempE.isAutoRotate){
							float atanP1 = mPosition.mY - savePos.mY;
							float atanP2 = savePos.mX - mPosition.mX;
							if(atanP1 == 0 && atanP2 == 0){
								tempSG.mRotation = mAngle - 90;
							}else{
								mAngle = (float)Math.toDegrees(Math.atan2(atanP1, atanP2));
								tempSG.mRotation = mAngle - 90;
							}
							savePos.set(mPosition);
						}
						tempSG.mPosition.set(mPosition);
						tempSG.mAlpha = mAlpha;
						tempSG.mScale.mX = tempSG.mScale.mY = getS(mPosition.mY);
						tempE.run(AngleUI.curMediaTime);
						tempSG.draw(gl);
					}
				}else if(other == 1){ // 如果是长条 绘制尾部（+头部）
					// 绘制空间：多点绘制尾部的特效 + 单点绘制头尾
					Effect tempE;
					// state 1 means the bar has been hit, which selects the second tail effect.
					if(state == 1){
						tempE = tailTBE[1];
					}else{
						tempE = tailTBE[0];
					}
					SpriteGroup tempSG = tempE.mSG;
					boolean isAR = tempE.isAutoRotate;
					tempSG.mInitAlpha = mAlpha;
					// Tail sprites are spaced in time. Each step is also scaled by the sprite's
					// perspective scale, so shrunken sprites sit closer together.
					int tempSpacing = (int) (TailSpacing_tb * tailDisTime);
					int tempI;
					int tempPreTime;
					int tailEnd;
					AngleVector forePoint;

					// tailEnd is the remaining time to the tail end, that is, the head's remaining
					// time plus the bar length.
					tailEnd = ToHappenDis + (endMediaTime - MediaTime);
					if(leaveType == 1){
						tempPreTime = savePreTime;
						// 10000 marks the tail start as not yet fixed. While the head is on screen
						// the tail starts at the head. Once the head passes a screen edge, its
						// time is kept, and later frames add ToHappenDis modulo the spacing so the
						// samples keep their phase.
						if(L1TailStart == 10000){
							if(mPosition.mX > mUI.ScreenEdge[3] || mPosition.mX < mUI.ScreenEdge[2] || mPosition.mY > mUI.ScreenEdge[1] || mPosition.mY < mUI.ScreenEdge[0]){
								L1TailStart = ToHappenDis;
							}
							tempI = ToHappenDis;
						}else{
							tempI = L1TailStart + (ToHappenDis % tempSpacing);
						}
						// In leave mode 1 this loop draws only up to leaveTime on the leave path,
						// using the preview time frozen at the leave. The general loop below
						// carries on from the same tempI and forePoint with normal positions.
						if(tailEnd > leaveTime) tailEnd = leaveTime;
						forePoint = getPos_L1(tempI);
						int tempStartTime = MediaTime - tempPreTime;
						while(tempI < tailEnd){
							tempE.Trigger(tempStartTime);
							tempSG.mPosition.set(forePoint);
							tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
							tempI += tempSpacing * tempSG.mScale.mY;
														
							if(tempI >= tailEnd && tailEnd >= leaveTime){
								forePoint = getPos_normal(tempI, tempPreTime);
							}else{
								forePoint = getPos_L1(tempI);
							}
							if(isAR) tempSG.mRotation = (float)Math.toDegrees(Math.atan2(-forePoint.mY +  tempSG.mPosition.mY, forePoint.mX - tempSG.mPosition.mX)) - 90;
							tempE.run(AngleUI.curMediaTime + tempPreTime - tempI);
							tempSG.draw(gl);
						}
					}else if(leaveType == 2){
						tempPreTime = curPreTime;
						if(L2TailStart == 10000){
							if(mPosition.mX > mUI.ScreenEdge[3] || mPosition.mX < mUI.ScreenEdge[2] || mPosition.mY > mUI.ScreenEdge[1] || mPosition.mY < mUI.ScreenEdge[0]){
								L2TailStart = ToHappenDis;
							}
							tempI = ToHappenDis;
						}else{
							tempI = L2TailStart + (ToHappenDis % tempSpacing);
						}
						forePoint = getPos_normal(tempI, tempPreTime);
					}else if(leaveType == 3){
						tempPreTime = curPreTime;
						// Only the phase within one spacing is kept, made positive. For
						// ToHappenDis -130 and spacing 50: -130 % 50 = -30, plus 50 gives 20.
						if(ToHappenDis < 0){
							tempI = ToHappenDis % tempSpacing + tempSpacing;
						}else{
							tempI = ToHappenDis % tempSpacing;
						}
						forePoint = getPos_normal(tempI, tempPreTime);
					}else{
						tempPreTime = curPreTime;
						// Notes pinned at the hit point (dType 1 or linked) start the tail from
						// the same wrapped phase. Otherwise the tail starts at the head.
						if(ToHappenDis < 0 && (mUI.dType == 1 || endLink != null || headLink != null)){
							tempI = ToHappenDis % tempSpacing + (0%tempSpacing) + tempSpacing;
						}else{
							tempI = ToHappenDis;
						}
						forePoint = getPos_normal(tempI, tempPreTime);
					}
					tailEnd = ToHappenDis + (endMediaTime - MediaTime);
					// Tail sprites beyond the preview window are not drawn.
					if(tailEnd > curPreTime) tailEnd = curPreTime;
					int tempStartTime = MediaTime - tempPreTime;
					while(tempI < tailEnd){
						tempE.Trigger(tempStartTime);
						tempSG.mPosition.set(forePoint);
						tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
						tempI += tempSpacing * tempSG.mScale.mY;
						
						forePoint = getPos_normal(tempI, tempPreTime);
						if(isAR) tempSG.mRotation = (float)Math.toDegrees(Math.atan2(-forePoint.mY +  tempSG.mPosition.mY, forePoint.mX - tempSG.mPosition.mX)) - 90;
						tempE.run(AngleUI.curMediaTime + tempPreTime - tempI);
						tempSG.draw(gl);
					}
					// 绘制尾部
					if(endLink == null && mUI.OP != null && !(leaveType == 3 && tailEnd < 0)){
						tempE.Trigger(tempStartTime);
						
						if(leaveType == 1 && tailEnd < leaveTime){
							tempI = tailEnd;
							forePoint = getPos_L1(tempI);
							tempSG.mPosition.set(forePoint);

							tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
							tempI += tempSpacing * tempSG.mScale.mY;
							forePoint = getPos_L1(tempI);
						}else{
							tempI = tailEnd;
							forePoint = getPos_normal(tempI, tempPreTime);
							tempSG.mPosition.set(forePoint);
							tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
							tempI += tempSpacing * tempSG.mScale.mY;
							forePoint = getPos_normal(tempI, tempPreTime);
						}
						if(isAR) tempSG.mRotation = (float)Math.toDegrees(Math.atan2(-forePoint.mY +  tempSG.mPosition.mY, forePoint.mX - tempSG.mPosition.mX)) - 90;
						tempSG.mAlpha = mAlpha * 0.5f;
						tempE.run(AngleUI.curMediaTime + tempPreTime - tempI);
						tempSG.draw(gl);
					}
					// 绘制头部
					if(leaveType != 3 && (leaveType != 2 || L2TailStart == 10000)){
						tempE = noteTB.mEffect;
						tempSG = tempE.mSG;
						tempE.Trigger(tempStartTime);
						if(tempE.isAutoRotate){
							float atanP1 = mPosition.mY - savePos.mY;
							float atanP2 = savePos.mX - mPosition.mX;
							if(atanP1 == 0 && atanP2 == 0){
								tempSG.mRotation = mAngle - 90;
							}else{
								mAngle = (float)Math.toDegrees(Math.atan2(atanP1, atanP2));
								tempSG.mRotation = mAngle - 90;
							}
							savePos.set(mPosition);
						}
						tempSG.mPosition.set(mPosition);
						tempSG.mAlpha = mAlpha;
						tempSG.mScale.mX = tempSG.mScale.mY = getS(mPosition.mY);
						tempE.run(AngleUI.curMediaTime);
						tempSG.draw(gl);
					}
				}
			}
		}
	}
	// 绘制连接线粒子
	public void drawLink(GL10 gl){
		if(type != 3 && linkTBE != null){ // 不是事件note并且在连接线之间有特效路径
			int curPreTime = AngleUI.curPreTime;
			if(ToHappenDis <= curPreTime){ // 进入预览区域
				Effect tempE;
				if(state == 1){
					tempE = linkTBE[1];
				}else{
					tempE = linkTBE[0];
				}
				SpriteGroup tempSG = tempE.mSG;
				boolean isAR = tempE.isAutoRotate;
				// Samples run from the end point p2 back toward p1. The start time of each sample
				// is shifted by its own time so the effects are staggered.
				if(endLink != null){
					float angle = 0;
					int tempI, tempStartTime;
					int tempTime = MediaTime - curPreTime;
					// slideTotalTime 0 means sliding has not begun: position = p2 - t/ToEndDis*(p2
					// - p1), which reaches p1 at t = ToEndDis.
					if(slideTotalTime == 0){
						if(isAR) angle = (float)Math.toDegrees(Math.atan2(-p2.mY +  p1.mY, p2.mX - p1.mX));
						for(int i=linkTimes.length-1 ; i>=0 ; i--){
							tempI = (int)linkTimes[i];
							tempStartTime = tempTime - tempI;
							
							tempE.Trigger(tempStartTime);
							tempSG.mPosition.mX = p2.mX - (linkTimes[i] * (p2.mX-p1.mX) / ToEndDis);
							tempSG.mPosition.mY = p2.mY - (linkTimes[i] * (p2.mY-p1.mY) / ToEndDis);
							if(isAR) tempSG.mRotation = angle - 90;
							tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
							tempE.run(AngleUI.curMediaTime);
							tempSG.draw(gl);
						}
					}else{
						// tempFnt is the part of the link time still ahead. With ToEndDis 500,
						// endLink.ToHappenDis 200 and slideTotalTime 400 it is 250.
						int tempFnt = (ToEndDis * endLink.ToHappenDis / slideTotalTime);
						if(isAR) angle = (float)Math.toDegrees(Math.atan2(0, mUI.curTEPoint[endLink.trackID].mX - mUI.curTEPoint[trackID].mX));
						int i;
						for(i=linkIndex ; i>=0 ; i--){
							// Samples at or beyond tempFnt are pinned on the hit line between the
							// two tracks at this track's y. Their positions are stored in
							// linkPoint for addLinkLzS. The loop starts at linkIndex, so samples
							// already emitted are skipped.
							if(linkTimes[i] >= tempFnt){
								tempI = (int)linkTimes[i];
								tempStartTime = tempTime - tempI;
								
								tempE.Trigger(tempStartTime);
								linkPoint[i].mX = tempSG.mPosition.mX = mUI.curTEPoint[endLink.trackID].mX + (linkTimes[i] * (mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX) / ToEndDis);
								linkPoint[i].mY = tempSG.mPosition.mY = mUI.curTEPoint[trackID].mY;
								if(isAR) tempSG.mRotation = angle - 90;
								tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
								tempE.run(AngleUI.curMediaTime);
								tempSG.draw(gl);
							}else{
								break;
							}
						}
						// This is the lowest index that was pinned this frame. addLinkLzS emits no
						// sample below it. The remaining samples are stretched over p1 to p2 with
						// tempFnt as the full length.
						linkP1Index = i + 1;
						if(isAR) angle = (float)Math.toDegrees(Math.atan2(-p2.mY +  p1.mY, p2.mX - p1.mX));
						for (; i>=0 ; i--) {
							tempI = (int)linkTimes[i];
							tempStartTime = tempTime - tempI;
							
							tempE.Trigger(tempStartTime);
							tempSG.mPosition.mX = p2.mX - (linkTimes[i] * (p2.mX-p1.mX) / tempFnt);
							tempSG.mPosition.mY = p2.mY - (linkTimes[i] * (p2.mY-p1.mY) / tempFnt);
							if(isAR) tempSG.mRotation = angle - 90;
							tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
							tempE.run(AngleUI.curMediaTime);
							tempSG.draw(gl);
						}
					}
				}
			}
		}
	}
	public void addLinkLz(AngleVector ts, int time){
		// Nothing is spawned when no link particle system is configured (psID_link <= 0).
		if(psID_link > 0){
			PS tempPS = mUI.TriggerHD_ps(psID_link, portIDs_link);
			tempPS.linkNote(linkAngle, ts, time);
		}
	}
	// 统一新增拖尾画面
	public void addLinkLzAll(Tail barTail){
		if(barTail != null){
			int tempFnt = (ToEndDis * endLink.ToHappenDis / slideTotalTime);
			while(linkIndex >= 0){
				if(linkPoint[linkIndex].mX == 0){
					linkPoint[linkIndex].mX = mUI.curTEPoint[endLink.trackID].mX + (linkTimes[linkIndex] * (mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX) / ToEndDis);
					linkPoint[linkIndex].mY = mUI.curTEPoint[trackID].mY;
				}
				// The time passed is how far the sample sits inside the link time that is still
				// ahead.
				addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
				barTail.addLz(1, linkPoint[linkIndex]);
				linkIndex--;
			}
		}else{
			int tempFnt = (ToEndDis * endLink.ToHappenDis / slideTotalTime);
			while(linkIndex >= 0){
				if(linkPoint[linkIndex].mX == 0){
					linkPoint[linkIndex].mX = mUI.curTEPoint[endLink.trackID].mX + (linkTimes[linkIndex] * (mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX) / ToEndDis);
					linkPoint[linkIndex].mY = mUI.curTEPoint[trackID].mY;
				}
				addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
				linkIndex--;
			}
		}
	}
	/**
	 * Emits only pinned samples that px has passed toward the end track. With a start x of 100, an
	 * end x of 300 and px 180, points with x < 180 are emitted.
	 */
	public void addLinkLzS(float px, Tail barTail){
		if(barTail != null){
			int tempFnt = (ToEndDis * endLink.ToHappenDis / slideTotalTime);
			if(mUI.curTEPoint[trackID].mX < mUI.curTEPoint[endLink.trackID].mX){
				while(linkIndex >= linkP1Index && linkPoint[linkIndex].mX < px){
					addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
					barTail.addLz(1, linkPoint[linkIndex]);
					linkIndex--;
				}
			}else{
				while(linkIndex >= linkP1Index && linkPoint[linkIndex].mX > px){
					addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
					barTail.addLz(1, linkPoint[linkIndex]);
					linkIndex--;
				}
			}
		}else{
			int tempFnt = (ToEndDis * endLink.ToHappenDis / slideTotalTime);
			if(mUI.curTEPoint[trackID].mX < mUI.curTEPoint[endLink.trackID].mX){
				while(linkIndex >= linkP1Index && linkPoint[linkIndex].mX < px){
					addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
					linkIndex--;
				}
			}else{
				while(linkIndex >= linkP1Index && linkPoint[linkIndex].mX > px){
					addLinkLz(linkPoint[linkIndex], tempFnt - (int)linkTimes[linkIndex]);
					linkIndex--;
				}
			}
		}
	}
	
	public void Clicked_Slide(){
		this.state = 1;
		Leave(3);
	}
	public void Clicked(){
		int preT = 210;
		float t = 0 + this.ToHappenDis;
		// Timing score: 1 - |ToHappenDis|/210. A hit 42 ms off gives 0.8, an exact hit gives 1,
		// and beyond 210 ms the value goes negative.
		Led.clickLevel = 1 - (Math.abs(t / -preT));
		
		this.state = 1;
		
		// Every note further along the chain is marked hit as well.
		Note1 tempN = this.endLink;
		while(tempN != null){
			tempN.state = 1;
			tempN = tempN.endLink;
		}
		
		Leave(3);
	}
	
	// 离开classic模式点以及三种离开动画
	void Leave(int tp){
		if(tp == 1){
			state = 2;
			mUI.comboClear();
			// The fade starts from at least 0.4 alpha, so Step needs at most 12 frames at 1/30 per
			// frame to remove the note.
			if(mAlpha < 0.4f){
				mAlpha = 0.4f;
			}
			leaveS.mX = mPosition.mX;
			leaveS.mY = mPosition.mY;

			if(ToHappenDis < 0){
				ToHappenDis = 0;
				MediaTime = AngleUI.curMediaTime;
			}
			leaveTime = ToHappenDis;
			savePreTime = AngleUI.curPreTime;
			// The note's position at 150 ms ahead is used only to measure the sideways drift
			// distance. mPosition is restored to the leave start afterwards.
			if(ToHappenDis < 150){
				leavePreTime = 150;
				mPosition.set(getPos_normal(150, AngleUI.curPreTime));
			}else{
				leavePreTime = ToHappenDis;
			}
			// This reads headLink, so mode 1 needs a head link. The drift points away from the
			// head's track.
			if(headLink.trackID < trackID){
				leaveE.mX = leaveS.mX + this.mPosition.dis(mUI.curTEPoint[trackID]);
			}else{
				leaveE.mX = leaveS.mX - this.mPosition.dis(mUI.curTEPoint[trackID]);
			}
			leaveE.mY = leaveS.mY;
			mPosition.mX = leaveS.mX;
			mPosition.mY = leaveS.mY;
		}else if(tp == 2){
			mAlpha = 1;
			// Pinned notes snap to the hit moment so mode 2 scrolls them on from the hit line.
			if(mUI.dType == 1 || endLink != null || headLink != null){
				MediaTime = AngleUI.curMediaTime;
				ToHappenDis = 0;
			}
		}else if(tp == 3){
			mAlpha = 1;
		}
		leaveType = tp;
	}
	
	/** 获取该顶点距离达到time时间后的距离
	 * @param time
	 * @return
	 */
	public int getToHappenDis(int time){
		int result = 0;
		if (type == 0 || type == 3){ // 不是长和同步
			result = (int) (MediaTime - time);
		}else{ // 斜线
			// Accelerated notes use a window of curPreTime*acc[0] before the hit and follow linear
			// time outside it. Inside the window the value first falls at acc[2] per ms, then over
			// the last accTime_td ms it falls along a parabola to 0. Example with preview 1000 and
			// row {0.5, 0.4, 0.5}: ts 500, td 300, ghostTTS 400. At 500 ms before the hit the
			// value is 500, at 300 ms it is 400, at 150 ms it is 300, and at the hit it is 0.
			if (type == 1) {
				int curPreTime;
				if (time == AngleUI.curMediaTime) {
					curPreTime = AngleUI.curPreTime;
				} else {
					curPreTime = mUI.getPreTime(time);
				}
				int accTime_ts = (int) (curPreTime * CYActivity.acc[curIndexOfAcc][0]);
				if (time < MediaTime - accTime_ts || time > MediaTime) {
					result = MediaTime - time;
				} else {
					int accTime_td = (int) (accTime_ts * (1f - CYActivity.acc[curIndexOfAcc][1]));
					if (time < MediaTime - accTime_td) {
						result = (int) (accTime_ts - (time - (MediaTime - accTime_ts)) * CYActivity.acc[curIndexOfAcc][2]);
					} else {
						int ghostTTS = (int) (accTime_ts * (1f - CYActivity.acc[curIndexOfAcc][1] * CYActivity.acc[curIndexOfAcc][2]));
						// accel is chosen so the parabola starts at ghostTTS and ends at exactly
						// 0. It joins the linear part at its start, because ts - ts*acc[1]*acc[2]
						// = ghostTTS.
						float accel = ghostTTS * 2f / (accTime_td * accTime_td);
						int ghostT = accTime_td - MediaTime + time;
						result = ghostTTS - (int) (ghostT * accel * ghostT / 2f);
					}
				}
			} else if (type == 2) { // 同步
				if (headLink != null) {
					// A sync note follows its leader, offset by the difference in hit times. Once
					// the leader reaches the hit line it becomes a plain note (type 0) for good.
					if (headLink.ToHappenDis <= 0) {
						type = 0;
						result = (int) (MediaTime - time);
					} else {
						result = headLink.ToHappenDis + (MediaTime - headLink.MediaTime);
					}
				} else {
					if (SyncLink.ToHappenDis <= 0) {
						type = 0;
						result = (int) (MediaTime - time);
					} else {
						result = SyncLink.ToHappenDis + (MediaTime - SyncLink.MediaTime);
					}
				}
			}
		}
		return result;
	}
	
	public void LinkOver(){
		// Both directions of the single link are cleared.
		endLink.headLink = null;
		endLink = null;
	}
	
	// 断开后续所有链接，已进入预览区的音符做离开动画
	public void LinkBreak(){
		Note1 tempN = this;
		Note1 nextN = tempN.endLink;
		while(nextN != null){
			// Notes still outside the preview are marked with MediaTime -1. Notes already visible
			// drift away in mode 1.
			if(nextN.MediaTime - AngleUI.curMediaTime > AngleUI.curPreTime){
				nextN.MediaTime = -1;
			}else{
				nextN.Leave(1);
			}
			// This is cleared only after Leave(1), which reads headLink.
			nextN.headLink = null;
			tempN.endLink = null;
			tempN = nextN;
			nextN = tempN.endLink;
		}
	}
	
	// 计算连接线的起点p1和终点p2
	public void genP1P2(){
		int curPreTime = AngleUI.curPreTime;
		// A hold bar whose tail still reaches past the preview links from the track start point.
		// The endpoints are zeroed while the end note is not yet in view.
		if(other == 1 && ToHappenDis + (endMediaTime - MediaTime) > curPreTime){
			if(endLink.MediaTime - AngleUI.curMediaTime <= curPreTime && endLink.ToHappenDis <= curPreTime){
				p1.mX = mUI.curTSPoint[trackID].mX;
				p1.mY = mUI.curTSPoint[trackID].mY;
				p2.mX = endLink.mPosition.mX;
				p2.mY = endLink.mPosition.mY;
			}else{
				p1.mX = p1.mY = 0;
				p2.mX = p2.mY = 0;
			}
		}else{
			if(endLink.MediaTime - AngleUI.curMediaTime > curPreTime){
				p2.mX = mUI.curTSPoint[endLink.trackID].mX;
				p2.mY = mUI.curTSPoint[endLink.trackID].mY;
				// The end note's value is recomputed here so the following checks in this method
				// use the current value.
				endLink.ToHappenDis = endLink.getToHappenDis(AngleUI.curMediaTime);
			}else if(endLink.ToHappenDis > curPreTime){
				p2.mX = mUI.curTSPoint[endLink.trackID].mX;
				p2.mY = mUI.curTSPoint[endLink.trackID].mY;
			}else{
				p2.mX = endLink.mPosition.mX;
				p2.mY = endLink.mPosition.mY;
			}
			int tempI;
			if(other == 1){
				tempI = ToHappenDis + (endMediaTime - MediaTime);
			}else{
				tempI = ToHappenDis;
			}
			if(tempI > 0){
				if(other == 1){
					p1.set(getPos_normal(tempI, curPreTime));
				}else if(leaveType == 3){
					p1.set(getPos_normal(tempI, curPreTime));
				}else{
					p1.mX = mPosition.mX;
					p1.mY = mPosition.mY;
				}
			}else{
				// slideTotalTime is captured once, when this note's end first reaches the hit
				// line. It is the end note's remaining time at that moment.
				if(slideTotalTime == 0){
					if(other == 1){
						slideTotalTime = endLink.getToHappenDis(endMediaTime);
					}else{
						slideTotalTime = endLink.getToHappenDis(MediaTime);
					}
				}
				if(endLink.ToHappenDis < 0){
					p1.mX = p2.mX = mUI.curTEPoint[endLink.trackID].mX;
					p1.mY = p2.mY = mUI.curTEPoint[endLink.trackID].mY;
				}else{
					// p1 slides from this track toward the end track as the end note approaches.
					// With slideTotalTime 400 and endLink.ToHappenDis 100, p1 lies a quarter of
					// the way from the end point back toward this track's point.
					p1.mX = endLink.ToHappenDis * (mUI.curTEPoint[trackID].mX - mUI.curTEPoint[endLink.trackID].mX) / slideTotalTime + mUI.curTEPoint[endLink.trackID].mX;
					p1.mY = endLink.ToHappenDis * (mUI.curTEPoint[trackID].mY - mUI.curTEPoint[endLink.trackID].mY) / slideTotalTime + mUI.curTEPoint[endLink.trackID].mY;
				}
			}
		}
	}
	
	/**
	 * True exactly when no end link remains.
	 */
	private boolean isNoteAndLinkAndTailOver(){
		if(endLink == null){
			return true;
		}else{
			return false;
		}
	}
	
	// 返回值：0 正常  -1 结束  -2 断开链接后结束  4 离开并断开链接
	public int Step(){
		int result = 0;
		int curPreTime = AngleUI.curPreTime;

		// 离开
		if(leaveType > 0){
			if(leaveType == 1){
				// Fades over 30 frames from full alpha and moves at three times the normal step
				// along the leave path.
				mAlpha -= 0.033333335f;
				if(mAlpha <= 0){
					return -1;
				}
				
				ToHappenDis -= 3 * AngleUI.step;
				mPosition.set(getPos_L1(ToHappenDis));
				
				if(other == 1){
					int tempI = ToHappenDis + (endMediaTime - MediaTime);
					// A hold bar ends only when its tail end, already past the leave point, is off
					// screen.
					if(tempI < leaveTime){
						AngleVector tempTM = getPos_L1(tempI);
						if(tempTM.mY > mUI.ScreenEdge[1] || tempTM.mY < mUI.ScreenEdge[0] || tempTM.mX < mUI.ScreenEdge[2] || tempTM.mX > mUI.ScreenEdge[3]){
							return -1;
						}
					}
				}else{
					if(mPosition.mY > mUI.ScreenEdge[1] || mPosition.mY < mUI.ScreenEdge[0] || mPosition.mX < mUI.ScreenEdge[2] || mPosition.mX > mUI.ScreenEdge[3]){
						return -1;
					}
				}
			}else if(leaveType == 2){
				ToHappenDis -= 3 * AngleUI.step;
				mPosition.set(getPos_normal(ToHappenDis, curPreTime));
				
				if(other == 1){
					int tempI = (ToHappenDis + (endMediaTime - MediaTime));
					if(tempI < 0){					
						if(mPosition.mY > mUI.ScreenEdge[1] || mPosition.mY < mUI.ScreenEdge[0] || mPosition.mX < mUI.ScreenEdge[2] || mPosition.mX > mUI.ScreenEdge[3]){
							return -1;
						}
					}
				}else{
					if(mPosition.mY > mUI.ScreenEdge[1] || mPosition.mY < mUI.ScreenEdge[0] || mPosition.mX < mUI.ScreenEdge[2] || mPosition.mX > mUI.ScreenEdge[3]){
						return -1;
					}
				}
			}else if(leaveType == 3){
				if(other == 1){
					if(state == 1){
						// 到达绝对点，音效激发（不删除），音符ToHappenDis为其绝对点
						if((endMediaTime - AngleUI.curMediaTime) <= 0){
							if(endEffID != 0){
								if(mUI.HD_type[endEffID] == 2){
									mUI.TriggerHD_ps(endEffID, ports_end);
								}else{
									mUI.TriggerHD_ek(endEffID);
								}
								endEffID = 0;
							}
							if(endZhenLength != 0){
								mUI.mActivity.zhenDong.playVibrate(endZhenLength);
								endZhenLength = 0;
							}
							if(hdSWA != null){
								hdSWA.stop();
								hdSWA = null;
							}
							if(ps_tail != null){
								ps_tail.stop();
								ps_tail = null;
							}
							if(clickEffect != null){
								clickEffect.stop();
								clickEffect = null;
							}
							
							ToHappenDis -= 3 * AngleUI.step;
						}else{
							ToHappenDis = getToHappenDis(AngleUI.curMediaTime);
							// Score is added on every step while the bar is held.
							mUI.mScore.addNum(mUI.stageBar.factor);
						}
					}else if(state == 2){
						ToHappenDis -= 3 * AngleUI.step;
						// A dropped bar fades over 18 frames.
						mAlpha -= 0.055555556f;
						if(mAlpha <= 0){
							return -1;
						}
					}
					if(isNoteAndLinkAndTailOver()){
						int tempI = ToHappenDis + (endMediaTime - MediaTime);
						if(tempI < 0){
							
							return -1;
						}
					}
				}else{
					ToHappenDis = getToHappenDis(AngleUI.curMediaTime);
					if(isNoteAndLinkAndTailOver()){
						return -1;
					}
				}
			}
		}else{
			if(type == 3){ // 事件
				// An event note fires its effect at its time. A plain event is then removed. A
				// hold event clears effID so the effect fires once, and the event ends at
				// endMediaTime.
				if(AngleUI.curMediaTime >= MediaTime){ // 音效播放音符开始激发
					if(effID != 0){
						if(mUI.HD_type[effID] == 2){
							hdSWA = mUI.TriggerHD_ps(effID, ports);
						}else{
							hdSWA = mUI.TriggerHD_ek(effID);
						}
						if(other == 0){
							return -1;
						}else{
							effID = 0;
						}
					}
				}
				if(other == 1){			
					if(AngleUI.curMediaTime >= endMediaTime){
						if(endEffID != 0){
							if(mUI.HD_type[endEffID] == 2){
								mUI.TriggerHD_ps(endEffID, ports_end);
							}else{
								mUI.TriggerHD_ek(endEffID);
							}
						}
						if(hdSWA != null){
							hdSWA.stop();
							hdSWA = null;
						}
						return -1;
					}
				}
			}else{
				ToHappenDis = getToHappenDis(AngleUI.curMediaTime);
				// 普通音符更新位置
				if(ToHappenDis <= 0 && (mUI.dType == 1 || endLink != null || headLink != null)){
					mPosition.set(getPos_normal(0, curPreTime));
				}else{
					mPosition.set(getPos_normal(ToHappenDis, curPreTime));
				}
				// A chain head missed by 210 ms either breaks the chain and is removed (mType 0)
				// or is kept scrolling in mode 2 (mType 1).
				if(headLink == null && ToHappenDis <= -210){
					if(mUI.mType == 0){
						LinkBreak();
						return -2;
					}else if(mUI.mType == 1){
						Leave(2);
						LinkBreak();
						result = 4;
					}					
				}
				if(ToHappenDis < 0 && ToHappenDis >= -210 && mUI.t0AnimType != 0){
					if(mUI.t0AnimType == 1 && endLink == null){
						if(mUI.mType == 0){
							// ToHappenDis / -210f runs from 0 to 1 over the 210 ms. With mType 0,
							// alpha fades linearly from 1, giving 0.5 at -105.
							mAlpha = 1 - ToHappenDis / -210f;
						}else if(mUI.mType == 1){
							mAlpha = ToHappenDis / -210f;
							// With mType 1, alpha dips to 0.2 at 80% of the window and then rises
							// back to 1. For example, 0.5 gives 0.5 and 0.9 gives 0.6.
							if(mAlpha < 0.8){
								mAlpha = 1 - mAlpha;
							}else{
								mAlpha = 4 * mAlpha - 3;
							}
						}
					}
				}
			}
		}
		
		return result;
	}
}
