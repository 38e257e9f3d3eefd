/*
 * A five-page help dialog in which each page is an Effect loaded from XML, with the pages laid
 * side by side one viewport width (VPW) apart. parseXML must run before step or draw, because it
 * creates mEffect, Time and anim_page. next and fore start a horizontal slide of page 0's sprite
 * group, and step re-places every other page relative to page 0, so the pages move as a strip.
 * Only the current page's effect advances its timer. Two digit counters show the current page and
 * the total, and the previous/next buttons are hidden at either end.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import xml.AlphaAnim;
import xml.Animation;
import xml.Effect;
import xml.Sax_Effect;
import xml.Sax_SpriteList;
import xml.SomeWithAnimation;
import xml.SpriteGroup;
import xml.TransAnim;

public class UIHelp extends Dialog{
	Effect[] mEffect;
	int pageIndex;
	Number[] num;
	/**
	 * Elapsed time per page, reset when the dialog enters and when a page is turned to.
	 */
	int[] Time;
	/**
	 * Slide animation that applies only to page 0's position.
	 */
	TransAnim anim_page;
	
	AngleAbstractSprite[] sArray; 
	/**
	 * The back button becomes child 0, and parseXML later adds the previous and next buttons as
	 * children 1 and 2; next and fore rely on this order. num[1] is fixed at 5, matching the five
	 * effects built in parseXML.
	 */
	public UIHelp(MenuUI ui)
	{
		super(ui);
		UIButton temp = new UIButton();
		temp.setID(ID_BACK);
		addChild(temp, 140, -230);
		
		num = new Number[]{
			new Number(-13, -180, 1),	
			new Number(13, -180, 1),	
		};
		num[0].setNum(1);
		num[1].setNum(5);

	}

	public void setSprite()
	{
		super.setSprite(new AngleSprite(mUI.mSpriteArray[9].roLayout), 1000);
		children.get(0).setSprite(mUI.mSpriteArray[30], 20);
		
		num[0].setSprite(mUI.mSpriteArray[16]);
		num[1].setSprite(mUI.mSpriteArray[16]);
	}
	@Override
	public void setAction(int act, int duration)
	{
		super.setAction(act, duration);
		// Time is null until parseXML has run, hence the check. Resetting every timer makes each
		// page replay from its start on entry.
		if(action == ACT_IN)
		{
			//menu enter
			if(Time != null)
			{
				for(int i=0; i<Time.length; i++)
				{
					Time[i] = 0;
					
				}
			}

			anim_alpha.set(0f, 1f, duration);
			anim_alpha.genT(); 
			anim_alpha.start();
			animL.add(anim_alpha);
			// Picks up the animation's start alpha at once, so the first frame does not use a
			// stale curAlpha.
			if(anim_alpha.isAlive())
			{
				curAlpha = anim_alpha.getCurAlpha();
			}
		}
		else if(action == ACT_OUT)
		{
			//menu out
			anim_alpha.set(1f, 0f, duration);
			anim_alpha.genT(); 
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		
	}

	@Override
	public void step()
	{
		// Only the visible page accumulates MenuUI.step; the other pages stay frozen at their last
		// time.
		Time[pageIndex]+= MenuUI.step;
		mEffect[pageIndex].run(Time[pageIndex]);
		// Each other page is placed k widths right of page 0. For example, with VPW 480 and the
		// head at -480, page 2 sits at 480.
		if(anim_page.isAlive())
		{
			AngleVector headPos = mEffect[0].mSG.mPosition;
			anim_page.step();
			headPos.set(anim_page.getTrans());
			for(int k=1;k<mEffect.length;k++)
				mEffect[k].mSG.mPosition.mX = headPos.mX + (Tools.VPW*k);
		}
		
		if(animL.size() == 0)
			return;
		// Walking backwards lets finished animations be removed without skipping the next entry.
		for(int i=animL.size()-1; i>=0; i--)
		{
			Animation tempA = animL.get(i);
			tempA.step();
			if(tempA.isAlive())
			{
				if(tempA.type == Animation.TYPE_ALHPA)
					curAlpha = ((AlphaAnim)tempA).getCurAlpha();
			}
			else
			{
				animL.remove(i);
			}
		}
		
		// animOver fires only when the list drains during this step, because an already empty list
		// returned early above.
		if(animL.size() == 0)
		{
			//此次动画结束
			animOver();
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
			
		// Only the current page takes the dialog's alpha.
		mEffect[pageIndex].mSG.mAlpha = curAlpha;
			for(int i=0; i < mEffect.length; i++)
			{
				SpriteGroup tempSG = mEffect[i].mSG;
				// Groups a full width or more from the centre are skipped. Since the pages are
				// spaced one width apart, at most two pass this test.
				if(tempSG.mPosition.mX<=-Tools.VPW
						||tempSG.mPosition.mX>=Tools.VPW )
					continue;
				if(tempSG.lifeState!=SomeWithAnimation.LS_RUNNING)
					continue;
				
				for(int k=0; k<tempSG.matterL.size();k++)
				{
					if(tempSG.matterL.get(k).lifeState!=SomeWithAnimation.LS_RUNNING)
						continue;
					// For every page after the first, the second matter is drawn with the scissor
					// box's lower edge raised by 327 units scaled by SCREENBI. The box is then
					// restored to the full view.
					if(i>0&&k==1)
					{
						gl.glScissor(0,AngleUI.OY+Tools.VH-(int)(327*Tools.SCREENBI), Tools.VW, Tools.VH);
						tempSG.matterL.get(k).draw(gl);
						gl.glScissor(0,AngleUI.OY, Tools.VW, Tools.VH);}
					else
					tempSG.matterL.get(k).draw(gl);
				}
			}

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
		// Between the two counters, num[1]'s sprite is drawn once more with frame 11 at x offset
		// -8, before the total's own digits.
		num[0].sprite.mAlpha = curAlpha;
	    num[0].Draw(gl,curPos);
		num[1].sprite.mAlpha = curAlpha;
		num[1].sprite.setFrame(11);
		num[1].sprite.mPosition.set(curPos.mX-8, num[1].posY+curPos.mY-1);
		num[1].sprite.draw(gl);
		num[1].Draw(gl,curPos);
	}
	/**
	 * Reads menu/help_spriteList.xml once, then parses menu/help1.xml to help5.xml with handlers
	 * that all share that sprite array. Page i is shifted right by i*VPW, so page 0 starts on
	 * screen. Parse errors are only printed.
	 */
	public void parseXML()
	{
		// The array length sets the page count; the Time array and the last-page checks in next
		// and fore follow it.
		mEffect = new Effect[5];
		Time = new int[mEffect.length];
		anim_page = new TransAnim();
		//---为Effect设置好Sprite----
		SAXParser parser = null;  
		try 
		{  
	           SAXParserFactory  spf= SAXParserFactory.newInstance();               
	           parser = spf.newSAXParser();  
		}
		catch(ParserConfigurationException e1){  
	        e1.printStackTrace();  
		}
		catch(SAXException e1){  
	        e1.printStackTrace();  
		}
		//取得spriteList
		Sax_SpriteList slHandler = new Sax_SpriteList(mUI.mActivity, "menu", 1);  
		try{   
			InputStream stream = mUI.mActivity.getResources().getAssets().open("menu/help_spriteList.xml");   
	            parser.parse(stream, slHandler);                        
	            stream.close();   
		}
		catch(SAXException e){   
			e.printStackTrace();   
		}
		catch(IOException e){   
			e.printStackTrace(); 
		}
		sArray = slHandler.getSprites();
		String path = "menu/help";
		for(int i=0; i<mEffect.length; i++)
		{
			Sax_Effect dh = new Sax_Effect(sArray);
			try
			{   
				InputStream stream = mUI.mActivity.getResources().getAssets().open(path+(i+1)+".xml");   
		            parser.parse(stream, dh);                        
		            stream.close();   
			}
			catch(SAXException e){   
				e.printStackTrace();   
			}
			catch(IOException e){   
				e.printStackTrace(); 
			}
			mEffect[i] = (Effect) dh.getEffect(null);
			mEffect[i].mSG.mPosition.mX += (Tools.VPW*i);
		}
		
		
		UIButton tempBtn = new UIButton();
		tempBtn.setSprite(sArray[10],20);
		tempBtn.setID(ID_HELP_FORE);
		addChild(tempBtn, -110,0);
		
		tempBtn = new UIButton();
		tempBtn.setSprite(sArray[11],20);
		tempBtn.setID(ID_HELP_NEXT);
		addChild(tempBtn, 110,0);
		
		// The dialog opens on page 0, so the previous button starts hidden.
		children.get(1).isVisable = false;
	}
	
	/**
	 * Ignored while a slide is running, so pageIndex cannot run ahead of the animation. The caller
	 * must not call this on the last page, where the next button is hidden. Page 0 slides one
	 * width left over a duration of 400.
	 */
	public void next()
	{

		
		if(anim_page.isAlive())
			return;
		
		AngleVector headPos = mEffect[0].mSG.mPosition;
		anim_page.set((int)headPos.mX, (int)headPos.mX-Tools.VPW, 
				(int)headPos.mY, (int)headPos.mY, 400);
		anim_page.genT(); 
		anim_page.start();
		pageIndex++;
		
		num[0].setNum(pageIndex+1);
		Time[pageIndex] = 0;
		// Reaching index 4 hides the next button, and leaving page 0 for page 1 shows the previous
		// button again.
		if(pageIndex == mEffect.length-1)
			children.get(2).isVisable = false;
		else if(pageIndex==1)
			children.get(1).isVisable = true;
	}
	
	/**
	 * Mirror of next: slides right and decrements. Index 0 hides the previous button, and reaching
	 * index 3 (leaving the last page) re-shows the next button.
	 */
	public void fore()
	{

		
		if(anim_page.isAlive())
			return;
		
		AngleVector headPos = mEffect[0].mSG.mPosition;
		anim_page.set((int)headPos.mX, (int)headPos.mX+Tools.VPW, 
				(int)headPos.mY, (int)headPos.mY, 400);
		anim_page.genT(); 
		anim_page.start();
		pageIndex--;
		
		num[0].setNum(pageIndex+1);
		Time[pageIndex] = 0;
		if(pageIndex == 0)
			children.get(1).isVisable = false;
		else if(pageIndex==mEffect.length-2)
			{
			children.get(2).isVisable = true;
				
			}
	}
	
	/**
	 * Frees the GL buffers of the help sprite list, skipping null slots.
	 */
	public void releaseHardwareBuffers(GL10 gl) {
		if(sArray != null)
		{
			for(int i=0; i<sArray.length; i++)
			{
				if(sArray[i] != null)
					sArray[i].releaseHardwareBuffers(gl);
			}
		}
	}
}
