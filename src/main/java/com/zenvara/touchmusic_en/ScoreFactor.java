/*
 * Shows the score multiplier beside the play sprite. factorUp doubles factor, picks frames 3 to 0
 * for 2, 4, 8 and 16, shifts the sprite to match and plays ACT_CHANGE: a 300 ms scale from 3 to 1
 * plus a fading copy. clear resets factor to 1, which hides it.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

import xml.AlphaAnim;

public final class ScoreFactor extends ElementOfUI{
	int factor,level;
	float startY;
	AlphaAnim mAlphaA;
	final int ACT_CHANGE=1;
	final int ACT_STAY=2;
	public ScoreFactor(AngleAbstractSprite as,AngleSprite play){
		setSprite(as,0);
		mAlphaA=new AlphaAnim();
		factor=1;
		mainSprite.mPosition.mX=play.mPosition.mX+10;
		startY=play.mPosition.mY+44;
	}
	public void factorUp(){
		level++;
		factor*=2;
		if(factor==2){
			mainSprite.setFrame(3);
		}else if(factor==4){
			mainSprite.setFrame(2);
		}else if(factor==8){
			mainSprite.setFrame(1);
		}else if(factor==16){
			mainSprite.setFrame(0);
		}
		// Frame 3 (x2) sits at startY and frame 0 (x16) at startY-84; above 16 the frame, and so
		// the position, stays unchanged.
		mainSprite.mPosition.mY=(mainSprite.roFrame-3)*28+startY;
		setAction(ACT_CHANGE,0);
	}
	public void clear(){
		factor=1;
		level=0;
	}
	@Override
	public void setAction(int subAction,int durNum){
		super.setAction(subAction,durNum);
		if(subAction==ACT_CHANGE){
			anim_scale.set(3,1,3,1,300);
			anim_scale.genT();
			anim_scale.start();
			animL.add(anim_scale);
			mAlphaA.set(1,0,300);
			mAlphaA.genT();
			mAlphaA.start();
		}
	}
	@Override
	public void animOver(){
		if(action==ACT_CHANGE){
			mainSprite.mScale.set(1,1);
			// Sets action directly instead of calling setAction, so no new animation starts.
			action=ACT_STAY;
		}
	}
	@Override
	public void draw(GL10 gl){
		if(factor>1){
			mainSprite.mScale.set(curScale);
			mainSprite.draw(gl);
			if(action==ACT_CHANGE){
				mAlphaA.step();
				if(mAlphaA.isAlive()){
					mainSprite.mAlpha=mAlphaA.getCurAlpha();
				}
				// The fading copy's X scale grows from 3 with progress over duration while its Y
				// scale stays 3.
				mainSprite.mScale.set(mAlphaA.progress*40.0f/mAlphaA.duration+3,3);
				mainSprite.draw(gl);
				mainSprite.mAlpha=1;
			}
		}
	}
}
