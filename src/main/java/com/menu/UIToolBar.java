/*
 * A toolbar that moves between an outside point and its resting center. ACT_IN slides it from
 * outside to center, ACT_OUT and ACT_HIDE slide it back (or jump when the duration is 0), and
 * ACT_APPEAR/ACT_DISAPPEAR fade it between 0 and 0.7 alpha. After entry only the store toolbar
 * posts itself to messageV; after exit or disappear it goes to ACT_WAIT.
 */
package com.menu;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleVector;

import xml.Animation;

class UIToolBar extends ElementOfUI{
	//在Ui中位于外边框处的点
	AngleVector outside;
	
	public UIToolBar()
	{
		super();
		type = TP_TOOLBAR;
		outside = new AngleVector();
	}

	public void Init(int outx, int outy, int inx, int iny)//绝对屏幕坐标
	{
		center.set(inx,iny);
		outside.set(outx, outy);
		// Starting at the outside point means the first ACT_IN begins from there.
		curPos.set(outside);
	}
	
	@Override
	public void setAction(int act, int duration)
	{
		super.setAction(act, duration);
		if(action == ACT_IN)
		{
			//进入
			anim_move.set((int)outside.mX,(int)center.mX,(int)outside.mY,(int)center.mY,duration); 	    		
			// The exit move does not set moveType or repeatCount, so it reuses whatever anim_move
			// already holds.
			anim_move.moveType = Animation.MOVETYPE_DANCHENG; 
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);

		}
		else if(action == ACT_APPEAR)
		{
			//bottomBar 显示
			anim_alpha.set(0f, 0.7f, duration);
			anim_alpha.genT(); 
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(action == ACT_DISAPPEAR)
		{
			//bottomBar隐藏
			anim_alpha.set(0.7f, 0f, duration);
			anim_alpha.genT(); 
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(action == ACT_OUT || action == ACT_HIDE)
		{	
			if(duration == 0)
			{
				//直接结束(不播放动画)的动作
				curPos.set(outside);
			}
			else
			{
				anim_move.set((int)center.mX,(int)outside.mX,(int)center.mY,(int)outside.mY, duration);
				anim_move.genT();
				anim_move.start();
				animL.add(anim_move);
			}
		}	
	}
	@Override
	public void animOver()
	{
		// ACT_HIDE is not included here, so a hidden toolbar never enters ACT_WAIT from this
		// method.
		if(action == ACT_OUT || action == ACT_DISAPPEAR)
		{
			setAction(ACT_WAIT, 0);
		}
		else if(action == ACT_IN)
		{
			if(ID == ID_STORE_TOOLBAR)//bar
			{
				//工具条出现完毕之后发送消息
				ElementOfUI.messageV.add(this);
			}
		}
	}
	
	@Override
	public void down()
	{
		// An element with ID 0 never changes frame on press or release.
		if(ID!=0)
			curFrame = 1;
	}
	@Override
	public void up()//抬起响应
	{
		if(ID!=0)
			curFrame = 0;
	}
	
	public void setTitle(AngleSprite title)
	{
		if(text==null)
			text = new AngleSprite[1];
		text[0] = title;
		if(textPos==null)
		{
			textPos = new AngleVector[1];
			textPos[0] = new AngleVector();
		}
		
		// The offset is taken against curPos at the time of the call. For example, a title at
		// (100,50) with curPos (80,40) stores (20,10).
		textPos[0].set(text[0].mPosition.mX - curPos.mX,text[0].mPosition.mY - curPos.mY);//相对curPos的position
	}
	

}
