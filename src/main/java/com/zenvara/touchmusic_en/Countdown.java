package com.zenvara.touchmusic_en;

import com.fenmemex.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

/** 
 * 倒计时
 */
public final class Countdown extends ElementOfUI{
	gameCanvas mUI;
	public Countdown(gameCanvas ui,AngleAbstractSprite as,int startX,int startY){
		setSprite(as,0);
		mUI=ui;
		mainSprite.mPosition.set(startX,startY);
		// Shows frame 3, then 2, then 1, each for 1000 ms, so the digits take 3000 ms in total.
		anim_frame.set(new int[][]{{1000,3},{1000,2},{1000,1}});
		anim_frame.genT();
	}
	@Override
	public void setAction(int subAction,int d){
		super.setAction(subAction,d);
		// ACT_IN starts the frame steps together with a 300 ms fade-in; anim_frame goes on
		// otherAnimL, not animL.
		if(subAction==ACT_IN){
			anim_alpha.set(0,1,300);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			curAlpha=0;
			anim_frame.start();
			otherAnimL.add(anim_frame);
		}else if(subAction==ACT_STAY){
			anim_alpha.set(1,1,2200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}else if(subAction==ACT_OUT){
			anim_alpha.set(1,0,500);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
	}
	@Override
	public void animOver(){
		// Actions chain ACT_IN (fade in 300 ms), ACT_STAY (hold 2200 ms), ACT_OUT (fade out 500 ms).
		// That is 3000 ms, matching the three frames, and play starts only after the fade-out.
		if(action==ACT_OUT){
			setAction(ACT_WAIT,0);
			mUI.Play();
		}else if(action==ACT_IN){
			setAction(ACT_STAY,0);
		}else if(action==ACT_STAY){
			setAction(ACT_OUT,0);
		}
	}
	@Override
	public void draw(GL10 gl){
		if(mainSprite.roFrame!=curFrame){
			mainSprite.setFrame(curFrame);
		}
		mainSprite.mAlpha=curAlpha;
		mainSprite.draw(gl);
	}
}
