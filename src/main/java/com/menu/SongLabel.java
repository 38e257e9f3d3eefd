/*
 * A menu list entry for one song. loadIconAndText builds the icon sprite from the song folder and
 * two text sprites for name and singer. step advances the animation lists and copies their alpha
 * and rotation into curAlpha and curRotation. draw then renders the icon, a background sprite
 * shared through mUI.mSpriteArray[20], and the texts, all placed relative to curPos. checkClick
 * presses the entry when a point falls in a w by h box, up un-presses it, and release destroys the
 * text and non-default icon layouts. loadIconAndText must run before draw, which reads text
 * without a null check.
 */
package com.menu;

import android.graphics.Bitmap;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.AlphaAnim;
import xml.Animation;
import xml.RotateAnim;

class SongLabel {
	static int h;
	static int w;
	
	MenuUI mUI;
	
	SongMessage mSM;
	AngleAbstractSprite iconSprite;
	AngleSprite[] text; /*0个名字,1个歌手*/
	
	AngleVector curPos;/*当前的世界坐标*/
	AngleVector center;
	static final AngleVector[] textPos={new AngleVector(-71,-11),new AngleVector(120,10)};
	/**
	 * These fonts are static and shared by every label; setTexts sets the name color before each
	 * label's texts are made, so the gold of changeNameColor does not carry over.
	 */
	static final MyFont[] textFont ={new MyFont(12,0xFFFFFFFF,true,49),new MyFont(10,0xFFFFFFFF,false,50)};
	AngleVector iconPos; /*跟curpos的相对位置*/
	
	AlphaAnim anim_alpha;
	RotateAnim anim_rotate;
	ArrayList<Animation> animL;
	ArrayList<Animation> otherAnimL;
	float curAlpha = 1.0f, curRotation = 0.0f;
	
	int curFrame;
	
	static final int ACT_IN = 1;
	static final int ACT_OUT = 2;
	static final int ACT_WAIT = 3;
	
	int action;

	public SongLabel(MenuUI ui, SongMessage sm) {
		mUI = ui;
		mSM = sm;
		curPos = new AngleVector();
		center = new AngleVector();
		iconPos = new AngleVector(-103,0);
		anim_alpha = new AlphaAnim();
		animL = new ArrayList<Animation>();
		otherAnimL = new ArrayList<Animation>();
	}
	public void loadIconAndText(){
		Bitmap tempBmp = null;
		// Songs with musicFrom 1 load "/icon.png" from assets; any other source loads "/icon.png_"
		// from the SD card, both appended to musicPath.
		if(mSM.musicFrom == 1)tempBmp = BitmapLoad.createFromAssets(mSM.musicPath + SongMessage.icon);
		else tempBmp =  BitmapLoad.createFromSDCard(mSM.musicPath + SongMessage.icon_);
		// A missing bitmap falls back to the shared default icon layout, which release
		// deliberately leaves alive.
		if(tempBmp!=null){
			iconSprite = new AngleSprite(new AngleSpriteLayout(mUI.getSurfaceView(), tempBmp , tempBmp.getWidth(),tempBmp.getHeight()));
		}	else iconSprite = new AngleSprite(mUI.defaultIcon);
		setTexts();
	}
	public void Init(){}
	public void setTexts(){
		if(text == null){
			text = new AngleSprite[2];
		}
		textFont[0].color =  0xCCFFFFFF;
		// The name uses pName only for asset songs with pName set; otherwise projectName is shown.
		if(mSM.musicFrom == 1 && mSM.pName!=null)text[0] = Tools.createText(mUI.getSurfaceView(),mSM.pName , textFont[0],0);
		else text[0] = Tools.createText(mUI.getSurfaceView(),mSM.projectName , textFont[0],0);
		text[1] = Tools.createText(mUI.getSurfaceView(),mSM.singer, textFont[1],0);
	}
	public void changeNameColor(){
		// The old name layout is destroyed before the gold text replaces it, with the same name
		// choice as setTexts.
		text[0].roLayout.onDestroy();
		textFont[0].color = 0xCCFFD700;
		text[0] = Tools.createText(mUI.getSurfaceView(),mSM.musicFrom == 1 && mSM.pName!=null ? mSM.pName : mSM.projectName , textFont[0],71);
	}
	public void step(){
		// otherAnimL is stepped before animL, so a rotation from animL wins when both run in the
		// same frame; alpha comes only from animL. Both loops run backwards so remove(i) never
		// skips an element.
		if(otherAnimL.size()!=0){
			for(int i=otherAnimL.size()-1;i>=0;i--){
				Animation tempA= otherAnimL.get(i);
				tempA.step();
				if(tempA.isAlive()){
					if(tempA.type == Animation.TYPE_ROTATE){
						
						curRotation = ((RotateAnim)tempA).getRotate();
					}
				}else{
					otherAnimL.remove(i);
				}
				
			}
		}
		if(animL.size()!=0){
			for(int i=animL.size()-1;i>=0;i--){
				Animation tempA= animL.get(i);
				tempA.step();
				if(tempA.isAlive()){
					if(tempA.type == Animation.TYPE_ALHPA){
						curAlpha = ((AlphaAnim)tempA).getCurAlpha();
					}else if(tempA.type == Animation.TYPE_ROTATE){
						curRotation = ((RotateAnim)tempA).getRotate();
					}
						
				}else{
					animL.remove(i);
				}
			}
			
		}
	}
	public void draw(GL10 gl){
		// Without an icon sprite, the shared rotating sprite at index 33 is drawn instead, and
		// only there is curRotation applied.
		if(iconSprite!=null){
			if(curAlpha!=iconSprite.mAlpha)
				iconSprite.mAlpha = curAlpha;
			iconSprite.mPosition.set(iconPos.mX + curPos.mX,iconPos.mY + curPos.mY);
			iconSprite.mScale.set(0.74f, 0.74f);
			iconSprite.draw(gl);
		}else{
			((AngleRotatingSprite)mUI.mSpriteArray[33]).mRotation = curRotation;
			mUI.mSpriteArray[33].mAlpha = curAlpha;
			mUI.mSpriteArray[33].mScale.set(0.5f, 0.5f);
			mUI.mSpriteArray[33].mPosition.set(iconPos.mX + curPos.mX,iconPos.mY + curPos.mY);
			mUI.mSpriteArray[33].draw(gl);
		}
		// Sprite 20 is shared by every label, so its frame, alpha and position are reset on each
		// draw; frame 1 is the pressed look set by checkClick.
		if(curFrame!= mUI.mSpriteArray[20].roFrame)
			mUI.mSpriteArray[20].setFrame(curFrame);
		if(curAlpha!=mUI.mSpriteArray[20].mAlpha)
			mUI.mSpriteArray[20].mAlpha = curAlpha;
		mUI.mSpriteArray[20].mPosition.set(curPos);
		mUI.mSpriteArray[20].draw(gl);
		// Name sits at (-71,-11) and singer at (+120,+10) from curPos.
		for(int i=0;i<text.length;i++){
			if(curAlpha!=text[i].mAlpha)
				text[i].mAlpha = curAlpha;
			text[i].mPosition.set(curPos.mX + textPos[i].mX,curPos.mY + textPos[i].mY);
			text[i].draw(gl);
		}
	}
	public boolean checkClick(AngleVector point) {
		boolean b =false;
		// The box starts 5 units before the top-left of sprite 20, found from its pivot. Example:
		// curPos.mX 200 and pivot 100 give left 95, and the box spans 95 to 95+w exclusive.
		float b_left = curPos.mX - mUI.mSpriteArray[20].roLayout.mPivot[0].mX - 5,
			  b_up = curPos.mY  - mUI.mSpriteArray[20].roLayout.mPivot[0].mY - 5;
		if(	point.mX>b_left && point.mX<b_left + w + 0 &&
			point.mY>b_up && point.mY<b_up  + h + 0 ){
				curFrame = 1;
				return true;
		}
		return b;
	}
	public void up() {curFrame = 0;}
	public void release() {
		if(text != null){
			for(int i=0;i<text.length;i++){
				text[i].roLayout.onDestroy();
			}
			// Nulling text makes a second release skip the destroy loop.
			text = null;
		}
		if(iconSprite!=null && iconSprite.roLayout!=mUI.defaultIcon)
			iconSprite.roLayout.onDestroy();
		iconSprite = null;
	}
}
