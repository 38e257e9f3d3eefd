/*
 * A loading overlay made of a translucent backdrop, an optional image and a main sprite that keeps
 * spinning while shown. ACT_IN starts an endless rotation and, unless the duration is 0, a fade
 * and scale in; ACT_OUT fades out. animOver posts this element to ElementOfUI.messageV after
 * entry. After exit it posts only when messageID is MID_GAMESTART, and then it destroys the image
 * and sets menuIsOver.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import javax.microedition.khronos.opengles.GL10;

public class UILoading extends ElementOfUI{
	/**
	 * Values stored in messageID; only MID_GAMESTART is tested in this class.
	 */
	static final int MID_NONE = -1;
	static final int MID_LOCALLIST = 2;
	static final int MID_GAMELOAD = 3;
    public static final int MID_GAMESTART = 4;
    AngleAbstractSprite backSprite;
    float backAlpha;
    AngleVector backScale;
    
    int messageID;
    AngleAbstractSprite image;
    
    boolean menuIsOver;
    
    public UILoading(AngleAbstractSprite sprite, int extra)
    {
    	super();
    	setSprite(sprite, extra);
    	backScale = new AngleVector(1, 1);
    }

    public void Init(int px,int py)
    {
    	curPos.set(px,py);
    }
    
    /**
     * The backdrop stays at 0.7 alpha times curAlpha. Its scale is VPW/16+1 by VPH/16+1; for
     * example, a VPW of 480 gives 31.
     */
    public void setBack(AngleAbstractSprite s)
    {
    	backSprite = s;
    	backSprite.mAlpha = 0.7f;
    	backAlpha = 0.7f;
    	backScale.set(Tools.VPW/16+1,Tools.VPH/16+1);
    }
    
    @Override
    public void draw(GL10 gl)
    {
    	// Nothing is drawn in ACT_WAIT, the state the overlay enters after finishing its exit.
    	if(!isVisable||action == ACT_WAIT)
    		return;
    	if(backSprite != null)
    	{
    		backSprite.mAlpha = backAlpha * curAlpha;
    		backSprite.mPosition.set(curPos);
    		backSprite.mScale.set(backScale);
    		backSprite.draw(gl);
    	}
    	if(image != null)
    	{
    	    image.mAlpha = curAlpha;
	    	image.mScale.set(curScale);
	    	image.mPosition.set(curPos);
	    	image.draw(gl);
    	}
    	
    	((AngleRotatingSprite)mainSprite).mRotation = curRotation;
    		
    	mainSprite.mAlpha = curAlpha;
    	mainSprite.mPosition.set(curPos);
    	mainSprite.draw(gl);
    }
 
    
    public void setAction(int act, int duration, int other)
    {
    	super.setAction(act, duration);
    	if(action == ACT_IN)
    	{
    		// One turn per 1000, repeating forever (repeatCount -1). It is added to otherAnimL
    		// rather than animL.
    		anim_rotate.set(0, -360, 1000);
			anim_rotate.repeatCount = -1;
			anim_rotate.genT();
			anim_rotate.start();
			otherAnimL.add(anim_rotate);
    		//进入
    		if(duration == 0)
    		{
    			// With a zero duration the overlay appears at once, and messageID is left
    			// unchanged.
    			curAlpha = 1;
    			curScale.set(1, 1);
    		}
    		else
    		{
    			messageID = other;
    			
        		anim_alpha.set(0.0f, 1f, duration);
	    		anim_alpha.genT(); 
		    	anim_alpha.start();
				animL.add(anim_alpha);
				if(anim_alpha.isAlive())
				{
					curAlpha = anim_alpha.getCurAlpha();
				}
				
				anim_scale.set(0, 1, 0, 1, duration);
	        	anim_scale.genT();
	        	anim_scale.start();
				animL.add(anim_scale);
    		}
    	}
    	else if(action == ACT_OUT)
    	{
    		//出去
    		messageID = other;
    		anim_alpha.set(1.0f, 0f, duration);
    		anim_alpha.genT(); 
	    	anim_alpha.start();
			animL.add(anim_alpha);
			
    	}
    }

    @Override
    public void animOver()
    {
    	if(action == ACT_IN)
    	{
    		//动画完成后把自己的指针send出去
    		ElementOfUI.messageV.add(this);
    	}
    	else if(action == ACT_OUT)
    	{
    		// Entering ACT_WAIT hides the overlay in draw before any message is posted.
    		setAction(ACT_WAIT, 0);
    		if(messageID == MID_GAMESTART)
    		{
	    		if(image != null)
	    		{
	    			image.roLayout.onDestroy();
	    			image = null;
	    		}
    			menuIsOver = true;
	    		ElementOfUI.messageV.add(this);
    		}
    	}
    	
    }

}
