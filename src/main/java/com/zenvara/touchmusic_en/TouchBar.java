/*
 * Follows one touch pointer on a note and, when the note links to a following note, drives a
 * marker that slides with the finger between the two tracks. Clicked starts the state from a
 * pointer and note. check is then polled to advance it and return a result code. Draw fades the
 * sprite and, once the tail has emptied, puts Action back to -1. changeTrack moves on to the next
 * linked note. Action is the shared state: -1 idle, 10 hidden or fading while waiting, 1 shown, 3
 * fading out, 0 finished.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public final class TouchBar{
	gameCanvas mUI;
	AngleSprite mSprite;
	Tail mTail;

	// ////////////////FLAG///////////////////
	/*
	 * Action: -----------=1 正在出现 -----------=3 正在消失
	 * -----------=10正在转移到第二个点
	 */

	int Action;

	/*
	 * 自由移动的sprite X，Y，在为sprite，为sNote.p1.mX，curTE[sNote.trackID].mY+
	 * AngleUI.OY
	 * 球根据可能的轨道限制移动，当成功消除后由其产生的事件，球不动，直接将问题移到下一个问题的起始值上面
	 * 简单来说变量主要为Action和sNote的把控
	 */
	float mSpriteX;
	/**
	 * Finger x clamped to the span between the start and end tracks; x is the only coordinate
	 * used.
	 */
	private AngleVector mTouchPos;

	
	int PointerID;
	Note1 sNote;
	Note1 eNote;
	/**
	 * Clamped finger x at the last added link step, used as the reference for measuring the next
	 * step.
	 */
	float saveStartTouch;

	public TouchBar(gameCanvas ui, AngleSpriteLayout asl) {
		mUI = ui;
		Action = -1;
		mSprite = new AngleSprite(asl);
		mSprite.blend = 1;
		mTouchPos = new AngleVector();
		
		if (mUI.defaultSlideEffect)
		{
			mTail = new Tail(asl);
		}
	}

	/**
	 * Starts hidden in state 10 at the start track's position; the start touch is saved only when
	 * there is an end note, because modTouchPos reads eNote.
	 */
	public void Clicked(int pID,Note1 sn) {// 有点击到滑音就立刻从ID->sNote->Action/mSprite.mX/mSprite.mY
		PointerID=pID;
		
		sNote = sn;
		eNote = sn.endLink;

		Action = 10;
		mSprite.mAlpha = 0.0f;
		mSpriteX = mUI.curTEPoint[sNote.trackID].mX;
		mSprite.mPosition.mY = mUI.curTEPoint[sNote.trackID].mY + AngleUI.OY;
		
		if(eNote!=null)
		{
			modTouchPos();
			saveStartTouch=mTouchPos.mX;
		}
	}
	
	/**
	 * Requires eNote to be non-null. Clamps the pointer x into the start and end track range in
	 * either direction; with start 100 and end 300, a touch at 350 gives 300 and a touch at 50
	 * gives 100.
	 */
	private void modTouchPos()
	{
		float tempX = mUI.ClickPos[PointerID].mX;
		
		if(mUI.curTEPoint[sNote.trackID].mX<mUI.curTEPoint[eNote.trackID].mX)
		{
			if(tempX<mUI.curTEPoint[sNote.trackID].mX) mTouchPos.mX = mUI.curTEPoint[sNote.trackID].mX;
			else
			{
				if(tempX>mUI.curTEPoint[eNote.trackID].mX) mTouchPos.mX = mUI.curTEPoint[eNote.trackID].mX;
				else mTouchPos.mX = tempX;
			}
		}
		else
		{
			if(tempX>mUI.curTEPoint[sNote.trackID].mX) mTouchPos.mX = mUI.curTEPoint[sNote.trackID].mX;
			else
			{
				if(tempX<mUI.curTEPoint[eNote.trackID].mX) mTouchPos.mX = mUI.curTEPoint[eNote.trackID].mX;
				else mTouchPos.mX = tempX;
			}
		}
	}

	private void appear() {
		mSprite.mAlpha = 1.0f;
		Action = 1;
	}

	private void over() {
		
		// A sprite still hidden in state 10 has nothing to fade, so it ends at once instead of
		// going through 3.
		if (Action == 10 && mSprite.mAlpha == 0.0f) Action = 0;// 所有球处于消失状态时即可置为0
		else Action = 3;// 正在消失状态
	}

	private void disappearToTen() {
		Action = 10;
	}

	public void Draw(GL10 gl) {
		
		if (mUI.defaultSlideEffect)
		{
		
		
		if (Action != 1) {// 如果处于出现状态则不出现
			if (Action == 3) {// 正在消失
				if (mSprite.mAlpha != 0.0f) {
					// At 0.05 per frame, a full fade from 1.0 takes about 20 frames; the clamp
					// below handles float steps that pass below zero.
					mSprite.mAlpha -= 0.05f;
					if (mSprite.mAlpha <= 0.0f) {
						mSprite.mAlpha = 0.0f;
						Action = 0;
					}
				}
			} else {
				if (Action == 10) {// 正在消失
					if (mSprite.mAlpha != 0.0f) {
						mSprite.mAlpha -= 0.05f;
						if (mSprite.mAlpha <= 0.0f) {
							mSprite.mAlpha = 0.0f;
						}
					}
				}
			}
		}

		mTail.draw(gl);
		
		// Returns to idle only after the tail has no live elements left, so the trail finishes
		// drawing.
		if(Action == 0 && mTail.aliveV.size()==0) Action=-1;
		
		mSprite.mPosition.mX = mSpriteX;
		
		mSprite.draw(gl);
		
		}
		else//没有特效
		{
			// Without the effect nothing fades, so states 3 and 0 both collapse to -1 in one call.
			if (Action == 3) Action = 0;
			if(Action == 0) Action=-1;
		}
	}

	// 1代表游戏结束
	public int check() {
		// Return codes: 0 keep going, 1 failure (marked as game over), 2 end note reached while
		// held, 3 released on the end note, 4 early release of a hold note.
		if (Action == 0) return 0;
		else if (Action == 3) return 0;
		
		if (eNote == null) {// 无滑音的单个点击

			if (sNote.other == 1 && sNote.endMediaTime > AngleUI.curMediaTime) {// 无滑音持续点击type==1
				if (mUI.isUp[PointerID]) {
					sNote.upInPress();
					over();
					return 4;
				}

				return 0;
			} else {
				over();
				return 0;
			}
		}

		// Only a note with slide time is shown at full alpha; a note without slide time stays
		// hidden.
		if (Action == 10 && sNote.slideTotalTime > 0) appear();// 如果有滑音才更出
		
		
		if(sNote.slideTotalTime==0)
		{
			if (mUI.isUp[PointerID])
			{
				over();
				
				if (sNote.other == 1 && sNote.endMediaTime > AngleUI.curMediaTime) sNote.upInPress();//无滑音手放开type==1
				
				return 1;
			}
			
			modTouchPos();
			saveStartTouch=mTouchPos.mX;//因为有上面的判断，没有紧接着的判断，所以这里不会溢出
			
			return 0;
		}
		
		
		if (sNote.slideTotalTime > 0 && sNote.endLink!=null) {// 判断点下位置
			modTouchPos();
			// Sprite sits halfway between the note and the finger: with p1 at 100 and touch at
			// 160, it is drawn at 130.
			mSpriteX = sNote.p1.mX + (mTouchPos.mX - sNote.p1.mX)/2.0f;//保持一个缓冲值
			
			// A new link segment is added each time the finger moves more than one step length
			// past the last saved x. clickLevel drops with the offset, so an offset of 25 gives
			// 0.5.
			if(Math.abs(mTouchPos.mX-saveStartTouch)>sNote.getLengthOfStep())
			{
				sNote.addLinkLzS(mTouchPos.mX,mTail);
				saveStartTouch=mTouchPos.mX;
				Led.clickLevel = 1.0f - Math.abs(mSpriteX - sNote.p1.mX)/50.0f;
			}
			
			
			
			if (mUI.isUp[PointerID]) {
				over();
				// The end counts as reached within 25 units of the end track x, and the sprite
				// snaps onto it.
				if(eNote.isHappen() && Math.abs(mSpriteX -mUI.curTEPoint[eNote.trackID].mX) <= 25)
				{
					Led.clickLevel = 1.0f;
					mSpriteX = mUI.curTEPoint[eNote.trackID].mX;
					sNote.addLinkLzAll(mTail);
					
					return 3;
				}
				return 1;// 游戏结束
			}
			
			if(eNote.isHappen())
			{
				if (Math.abs(mSpriteX - mUI.curTEPoint[eNote.trackID].mX) <= 25) {// 可以滑到了
					Led.clickLevel = 1.0f;
					disappearToTen();
					mSpriteX = mUI.curTEPoint[eNote.trackID].mX;
					sNote.addLinkLzAll(mTail);
					
					return 2;
				}
			}
			else
			{
				// The end note has passed by 210 or more without being reached.
				if(eNote.ToHappenDis<=-210)
				{
					over();
					
					return 1;// 游戏结束
				}
			}
			
			if(sNote.ToEndDis>360)
			{
				// Once the note is past distance 360, the sprite must stay within 50 of the start
				// point.
				if (Math.abs(mSpriteX - sNote.p1.mX)<=50.0f) return 0;// 触屏幕的根据所滑的轨道位置提供帮助
				else
				{
					over();
					return 1;// 游戏结束
				}
			}
			
			
		}
		return 0;// 默认不可以滑且可以点
	}

	public void changeTrack() {// 跳转轨道
		// Acts only after return 2 has set state 10; the end note becomes the new start.
		if (Action == 10) {
			sNote = eNote;
			eNote = eNote.endLink;
			saveStartTouch=mTouchPos.mX;
		}
	}
}
