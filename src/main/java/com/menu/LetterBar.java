/*
 * A letter index bar, hidden at first. Its single child is a slider that holds one indicator
 * child. The slider is drawn only while the bar's sprite shows frame 1. A touch on the bar picks
 * one of 27 indicator frames from the vertical position and moves the slider to that row. Each
 * frame change is appended to the static letterMessageV list.
 */
package com.menu;

import com.fenmemex.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class LetterBar extends UIToolBar {
	static ArrayList<Integer> letterMessageV;

    public LetterBar(){
		super();
	
		this.isVisable=false;
		this.ID=ID_ABC;
		ElementOfUI temp=new ElementOfUI();
		temp.addChild(new ElementOfUI(),2,13);
		
		this.addChild(temp,-74,0);

	}
	
    public void setSprite(MenuUI UI) {
		super.setSprite(UI.mSpriteArray[5], 0);
		ElementOfUI temp=children.get(0);
	
		temp.setSprite(UI.mSpriteArray[7], 0);
		
		// setSprite relies on the two-level child structure built in the constructor.
		temp=temp.children.get(0);
		temp.setSprite(UI.mSpriteArray[32], 0);
	}
    public void draw(GL10 gl){
		if(isVisable){
			if(action!=ElementOfUI.ACT_WAIT){
			if(curFrame!=mainSprite.roFrame){
				mainSprite.setFrame(curFrame);
			}
			mainSprite.mPosition.set(curPos);
			mainSprite.mScale.set(curScale);
			mainSprite.draw(gl);
			if(this.mainSprite.roFrame==1){
				ElementOfUI tempE=children.get(0);
				
				tempE.curScale.set(curScale);
				tempE.curPos.set(tempE.center.mX+this.curPos.mX,tempE.center.mY+this.curPos.mY);
				// The change is queued before the indicator's draw calls setFrame, so each new
				// frame is added once.
				if(tempE.children.get(0).curFrame!=tempE.children.get(0).mainSprite.roFrame)
					letterMessageV.add(tempE.children.get(0).curFrame);
				
				tempE.draw(gl);
			}
			}
			
		}
	}
	
    @Override
    public LetterBar checkClick(AngleVector _pos){
		LetterBar result;
		// Only ACT_HIDE blocks touches here; visibility and children are not checked.
		if(action==ACT_HIDE){
			result=null;
		}else{
			if(this.checkIn(_pos)){
				result=this;
				this.down();
			}else{
				result=null;
			}
		}
		
		return result;
	}
	
    @Override
    public boolean checkIn(AngleVector _pos){
		float xx=this.curPos.mX-this.mainSprite.roLayout.mPivot[0].mX-this.checkExtra;
		float yy=this.curPos.mY-this.mainSprite.roLayout.mPivot[0].mY-this.checkExtra;
		boolean result=_pos.mX>xx&&_pos.mX<xx+this.w&&_pos.mY>yy&&_pos.mY<yy+this.h;
		if(result){
			// Worked case: with checkExtra 0, yy 100 and a touch at y 200, (200 - 137) / 13.407408
			// gives frame 4, and the clamp keeps results in 0 to 26.
			this.children.get(0).children.get(0).curFrame=(int)((_pos.mY-(yy+this.checkExtra+37))/13.407408f);
			if(this.children.get(0).children.get(0).curFrame<0) this.children.get(0).children.get(0).curFrame=0;
			else if(this.children.get(0).children.get(0).curFrame>26) this.children.get(0).children.get(0).curFrame=26;
			// The slider follows the chosen row, e.g. frame 4 puts its center at 24 + 4 ×
			// 13.407408 ≈ 77.6.
			this.children.get(0).center.mY=24+this.children.get(0).children.get(0).curFrame*13.407408f;
			return true;
		}
		return false;
	}
}
