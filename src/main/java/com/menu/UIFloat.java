/*
 * A floating menu element that flies in from offscreen, drifts around its center and leaves again.
 * Init stores the center and sets the offscreen start. For ID_NAME that start is above at y = -h;
 * other elements start half their width beyond VPW/2 to the left or right. setAction starts the
 * animation for each action. animOver chains the steps: IN to STAY except for the name, OUT and
 * OUTBAO to WAIT, and APPEAR to STAY. Only visible elements hit by the point become pressed.
 */
package com.menu;

import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import xml.Animation;

class UIFloat extends ElementOfUI{
	AngleVector outside;
	public UIFloat(){
		super();
		type = TP_FLOAT;
		outside = new AngleVector();
	}
	public void Init(AngleVector c){
		center.set(c);
		if(ID==ID_NAME){
			outside.mY = -h;
			outside.mX = center.mX;
		}else{
			// A result of 0 starts the element on the left, any other value on the right.
			if(Tools.GetRandom(0, 1) == 0)
				outside.mX = -Tools.VPW/2 - w/2;
			else
				outside.mX = Tools.VPW/2 + w/2;
			outside.mY = center.mY;
		}
		curPos.set(outside);
	}
	@Override
	public void setAction(int act, int other){
		// APPEAR and HIDE are stored directly; other actions go through the parent, and the
		// branches below act on the resulting action field.
		if(act == ACT_APPEAR || act == ACT_HIDE) action = act;
		else super.setAction(act, other);
		if(action == ACT_IN){
			anim_move.set((int)outside.mX, (int)center.mX, (int)outside.mY, (int)center.mY, Tools.GetRandom(200, 250));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();anim_move.start();
			animL.add(anim_move);
		}else if(action == ACT_OUTBAO){
			// Fades from 0.5 to 0 while scaling from 1 to 2 over the same 200 ms.
			anim_alpha.set(0.5f, 0.0f, 200);
			anim_alpha.genT();anim_alpha.start();
			animL.add(anim_alpha);
			anim_scale.set(1.0f, 2.0f, 1.0f, 2.0f, anim_alpha.duration);
			anim_scale.moveType = Animation.MOVETYPE_DANCHENG;
			anim_scale.repeatCount = 0;
			anim_scale.genT();anim_scale.start();
			animL.add(anim_scale);
		}else if(action == ACT_OUT){
			anim_move.set((int)curPos.mX, (int)outside.mX, (int)curPos.mY, (int)outside.mY, Tools.GetRandom(200, 300));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();anim_move.start();
			animL.add(anim_move);
		}else if(action == ACT_HIDE){
			anim_alpha.set(0.5f, 0.0f, 200);
			anim_alpha.genT();anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action == ACT_APPEAR){
			anim_alpha.set(0.0f, 1.0f, 300);
			anim_alpha.genT();anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action == ACT_STAY){
			//向周围乱动
			if(ID == ID_ABOUT) return;
			// Drifts up to 15 units each way over 3500 to 4000 ms, back and forth with repeatCount
			// -1, unlike the one-shot moves that use 0.
			anim_move.set((int)curPos.mX, (int)curPos.mX + Tools.GetRandom(-15, 15),
					(int)curPos.mY, (int)curPos.mY + Tools.GetRandom(-15, 15),Tools.GetRandom(3500, 4000));
			anim_move.moveType = Animation.MOVETYPE_WANGFAN;
			anim_move.repeatCount = -1;
			anim_move.genT();anim_move.start();
			animL.add(anim_move);
		}else if(action == ACT_WAIT){
			// Restores the full alpha and scale that OUTBAO or HIDE lowered.
			curAlpha = 1.0f;
			curScale.set(1, 1);
		}
	}
	@Override
	public void animOver(){
		if(action == ACT_IN){
			if(ID!=ID_NAME)setAction(ACT_STAY,0);//向四周晃去
		}else if(action == ACT_OUT || action == ACT_OUTBAO){
			setAction(ACT_WAIT, 0);//每个都有一个hideall，让按钮第一次出现的时候在curalpha=1出现
		}else if(action == ACT_APPEAR){
			setAction(ACT_STAY,0);//向四周晃去
		}
	}
	@Override
	public ElementOfUI checkClick(AngleVector point){
		if(!isVisable)
			return null;
		if(checkIn(point))
			down();
		else
			return null;
		return this;
	}
	@Override
	public void down(){
		curFrame = 1;
	}
	@Override
	public void up(){
		curFrame = 0;
	}
	
}
