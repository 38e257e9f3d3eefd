/*
 * A vibration settings dialog with a title, a back button as child 0 and On/Off elements as
 * children 1 and 2. The option frames mark which one is selected. setZhen sets the frames from a
 * boolean, initially mUI.mActivity.zhenDong.isOn. draw renders the body, children and title with
 * the dialog's alpha, placing children relative to curPos.
 */
package com.menu;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import javax.microedition.khronos.opengles.GL10;

public class UISetting extends Dialog{
	ElementOfUI[] zhenE;

	final String[] mTexts = new String[]{
		"Vibration",
		"On",
		"Off",
	};
	public UISetting(MenuUI ui)
	{
		super(ui);
		ElementOfUI temp = new UIButton();
		temp.setID(ID_BACK);
		addChild(temp, 133, -79);
		
		text = new AngleSprite[1];
		MyFont font = new MyFont(20, 0xcc2da6f2, true, 51);
		text[0] = Tools.createText(mUI.mActivity.mGLSurfaceView, mTexts[0], font, 0);
		textPos = new AngleVector[1];
		textPos[0] = new AngleVector(0, -55);
		
		zhenE = new ElementOfUI[]{
			new ElementOfUI(),	
			new ElementOfUI(),	
		};
		// The same font object is reused: the title has already been created at size 20, so only
		// the option labels get 14.
		font.size = 14;
		zhenE[0].setText(mUI.mActivity, mTexts[1], 0, 30, font);
		zhenE[0].setID(ID_ON);
		zhenE[1].setText(mUI.mActivity, mTexts[2], 0, 30, font);
		zhenE[1].setID(ID_OFF);
		setZhen(mUI.mActivity.zhenDong.isOn);
		addChild(zhenE[0], -60, 0);
		addChild(zhenE[1], 60, 0);
		
	}
	public void setSprite()
	{
		super.setSprite(mUI.mSpriteArray[19], 1000);
		// Places the dialog at (0, VPH/2).
		Init(0, Tools.VPH/2);
		children.get(0).setSprite(mUI.mSpriteArray[30],20);
		zhenE[0].setSprite(mUI.mSpriteArray[17],20);
		zhenE[1].setSprite(mUI.mSpriteArray[17],20);
	}
	
	/**
	 * The selected option gets frame 0 and the other gets frame 1; for example, true gives On
	 * frame 0 and Off frame 1.
	 */
	public void setZhen(boolean on)
	{
		if(on)
		{
			zhenE[0].curFrame = 0;
			zhenE[1].curFrame = 1;
		}
		else
		{
			zhenE[0].curFrame = 1;
			zhenE[1].curFrame = 0;
		}
	}
	
	@Override
	public void animOver()
	{
		// Only a finished exit is handled, sending the dialog to ACT_WAIT; a finished entry does
		// nothing.
		if(action == ACT_OUT)
		{
			setAction(ACT_WAIT, 0);
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		if(!isVisable)
			return;
		
		if(backSprite != null)
		{
			backSprite.mAlpha = backAlpha * curAlpha;
			backSprite.mPosition.set(curPos);
			backSprite.mScale.set(backScale);
			backSprite.draw(gl);
		}
		if(curFrame != mainSprite.roFrame)
			mainSprite.setFrame(curFrame);
		mainSprite.mAlpha = curAlpha;
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
		
		if(children != null)
		{
			for(int i=0; i<children.size(); i++)
			{
				ElementOfUI tempE = children.get(i);
				tempE.curAlpha = curAlpha;
				tempE.curPos.set(tempE.center.mX+curPos.mX, tempE.center.mY+curPos.mY);
				tempE.draw(gl);
			}
		}
		
		if(text != null)
		{
			for(int i=0; i<text.length; i++)
			{
				text[i].mAlpha = curAlpha;
				text[i].mPosition.set(curPos.mX+textPos[i].mX, curPos.mY+textPos[i].mY);
				text[i].draw(gl);
			}
		}
	}
	
}
