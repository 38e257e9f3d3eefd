/*
 * Shows a dialog for one song: its icon, or a spinning loading icon while the icon is missing, its
 * name, singer and length as text sprites, a back button, and for type 3 three difficulty buttons.
 * InitSM wires these together. It stores the label, rebuilds the children for the type, shows only
 * the difficulties the song has, builds the text and starts the entry animation. The text sprites'
 * layouts are destroyed when the exit animation ends or in clear.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import javax.microedition.khronos.opengles.GL10;

public class SongDialog extends Dialog{
	public SongDialog(AngleUI ui){
		super(ui);
		anim_rotate.set(0, -360,1000);
		anim_rotate.repeatCount=-1;
		anim_rotate.genT();
		Init(0,Tools.VPH/2);
		title = new String[]{"Do you want to delete this song?","Built-in songs, can not be deleted.","Download complete!","You have downloaded this song."};
		otherElement = new ElementOfUI();
		MyFont btn_Font = new MyFont(18,0xffffffff,false,51);
		// Buttons 0 to 2 pair by index with buttonText and with the song's difficult flags. Button
		// 3 is the back button and gets no text.
		btn_diff = new UIButton[4];
		btn_diff[0]=new UIButton();
		btn_diff[0].setID(ID_EASY);
		btn_diff[0].setText(ui.mActivity, buttonText[0], 0, 1,btn_Font);
		btn_diff[1]=new UIButton();
		btn_diff[1].setID(ID_NORMAL);
		btn_diff[1].setText(ui.mActivity, buttonText[1], 0, 1,btn_Font);
		btn_diff[2]=new UIButton();
		btn_diff[2].setID(ID_HARD);
		btn_diff[2].setText(ui.mActivity, buttonText[2], 0,1,btn_Font);
		btn_diff[3]=new UIButton();
		btn_diff[3].setID(ID_BACK);
	}
	public void setSprite(){
		super.setSprite(mUI.mSpriteArray[19], 1000);
		otherElement.setSprite(mUI.mSpriteArray[31],0);
		btn_diff[0].setSprite(mUI.mSpriteArray[25], 5);
		btn_diff[1].setSprite(mUI.mSpriteArray[25], 5);
		btn_diff[2].setSprite(mUI.mSpriteArray[25], 5);
		btn_diff[3].setSprite(mUI.mSpriteArray[30],10);
	}
	/**
	 * Children are cleared first so that repeated calls don't add the buttons twice. The back
	 * button is always placed at (133, -79) from the dialog centre.
	 */
	public void set_type(int tp) {
		this._type=tp;
		if(children!=null){
			children.clear();
		}
		// type 3: local song, offers the difficulty buttons
		if(_type==LOCAL_DIFF){
			this.addChild(btn_diff[0], -100, 74);
			this.addChild(btn_diff[1], 0, 74);
			this.addChild(btn_diff[2], 100, 74);
		}
		this.addChild(btn_diff[3], 133, -79);
	}
	@Override
	public void step() {
		super.step();
	}
	@Override
	public void draw(GL10 gl){
		// Draw order sets the layering: background, icon, tag texts, text, main sprite, then
		// children on top. Most parts take curAlpha, curScale and an offset from curPos.
		if(!isVisable){
			return;
		}
		if(backSprite!=null){
			backSprite.mAlpha=backAlpha*curAlpha;
			backSprite.mPosition.set(curPos);
			backSprite.mScale.set(backScale);
			backSprite.draw(gl);
		}
		if(mSL!=null){
			AngleAbstractSprite iconSprite=mSL.iconSprite;
			// The loaded icon keeps scale 1, while the loading placeholder follows curScale and
			// curRotation.
			if(mSL.iconSprite!=null){
				iconSprite.mAlpha=curAlpha;
				iconSprite.mScale.set(1,1);
				iconSprite.mPosition.set(iconPos.mX+curPos.mX, iconPos.mY+curPos.mY);
				iconSprite.draw(gl);
			}else{
				AngleRotatingSprite loadingIcon=(AngleRotatingSprite)mUI.mSpriteArray[33];
				loadingIcon.mRotation=curRotation;
				loadingIcon.mAlpha=curAlpha;
				loadingIcon.mScale.set(curScale);
				loadingIcon.mPosition.set(iconPos.mX+curPos.mX, iconPos.mY+curPos.mY);
				loadingIcon.draw(gl);
			}
		}
		if(tagText!=null){
			// Only the first three tag sprites are drawn, matching the three that setTexts fills.
			for(int i=0;i<3;i++){
				tagText[i].mAlpha=curAlpha;
				tagText[i].mScale.set(curScale);
				tagText[i].mPosition.set(curPos.mX+tagPos[i].mX,curPos.mY+tagPos[i].mY);
				tagText[i].draw(gl);
			}
		}
		if(text!=null){
			for(int i=0;i<text.length;i++){
				if(text[i]!=null){
					text[i].mAlpha=curAlpha;
					text[i].mPosition.set(curPos.mX+textPos[i].mX,curPos.mY+textPos[i].mY);
					text[i].mScale.set(curScale);
					text[i].draw(gl);
				}
			}
		}
		// The frame is set only when it changes.
		if(curFrame!=mainSprite.roFrame){
			mainSprite.setFrame(curFrame);
		}
		mainSprite.mAlpha = curAlpha;
		mainSprite.mScale.set(curScale);
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
		
		if(children !=null){
			for(int i=0;i<children.size();i++){
				ElementOfUI tempE=children.get(i);
				tempE.curAlpha=curAlpha;
				tempE.curScale.set(curScale);
				tempE.curPos.set(tempE.center.mX+curPos.mX, tempE.center.mY+curPos.mY);
				tempE.draw(gl);
			}
		}
	}
	@Override
	public void animOver(){
		// When the exit animation ends, the tag text layouts are destroyed and the slots emptied,
		// so the next InitSM builds fresh ones. action is read again after super.animOver() to
		// decide whether to drop the label.
		if(action==ACT_OUT&&tagText!=null){
			for(int i=0;i<tagText.length;i++){
				if(tagText[i]!=null){
					tagText[i].roLayout.onDestroy();
					tagText[i]=null;
				}
			}
		}
		super.animOver();
		if(action==ACT_WAIT){
			mSL=null;
		}
	}
	/**
	 * The project name is the fallback when pName is null. Slot 3 of the four-slot array stays
	 * unused.
	 */
	public void setTexts() {
		if(tagText==null){
			tagText=new AngleSprite[4];
		}
		if(mSongMessage.pName!=null){
			tagText[0]=Tools.createText(mUI.getSurfaceView(), mSongMessage.pName, textFont[0],0);
		}else{
			tagText[0]=Tools.createText(mUI.getSurfaceView(), mSongMessage.projectName, textFont[0],0);
		}
		tagText[1]=Tools.createText(mUI.getSurfaceView(), mSongMessage.singer, textFont[1],0);
		tagText[2]=Tools.createText(mUI.getSurfaceView(), mSongMessage.totalTime,textFont[2],0);
	}
	public void InitSM(SongLabel sl,int tp){
		this.mSL=sl;
		mSongMessage=sl.mSM;
		this.set_type(tp);
		// set_type runs before this loop because it rebuilds the children. Each difficulty flag
		// then shows or hides the button with the same index.
		if(_type==LOCAL_DIFF){
			for(int i=0;i<mSongMessage.difficult.length;i++){
				btn_diff[i].isVisable=mSongMessage.difficult[i];
			}
		}
		this.setTexts();
		this.setAction(ACT_IN,0);
	}
	public void clear(){
		if(text!=null){
			for(int i=0;i<text.length;i++){
				if(text[i]!=null){
					text[i].roLayout.onDestroy();
				}
			}
			text=null;
		}
		if(tagText!=null){
			for(int i=0;i<tagText.length;i++){
				if(tagText[i]!=null){
					tagText[i].roLayout.onDestroy();
				}
			}
			tagText=null;
		}
		mSL=null;
	}
	/**
	 * Texts for difficulty buttons 0 to 2.
	 */
	final String[] buttonText={"Easy","Hard","Extreme"};
	AngleVector iconPos=new AngleVector(-122,0);
	public SongMessage mSongMessage;
	SongLabel mSL;
	private int DSCount;
	int _type;
	AngleSprite[] tagText;
	UIButton[] btn_diff;
	String[] title;
	ElementOfUI otherElement;
	static final int LOCAL_DIFF=3;
	/**
	 * Offsets from the dialog centre for the tag texts, indexed like tagText.
	 */
	static final AngleVector[] tagPos={
		new AngleVector(0,-33),new AngleVector(-80,-15),new AngleVector(-80,29),new AngleVector(70,29)
	};
	static final MyFont[] textFont={
		new MyFont(20,0xffffffff,true,35),
		new MyFont(14,0xffffffff,false,17),
		new MyFont(13,0xffffffff,false,33),
	};
}
