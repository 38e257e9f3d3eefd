/*
 * A UIFloat that draws a Number over sprite 18 and never takes clicks. setNumber(float) switches
 * to percent mode, where a frame-10 digit sprite is drawn 13 units right of the number.
 */
package com.menu;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import javax.microedition.khronos.opengles.GL10;

class UIFloat_Number extends UIFloat{
	Number num;
	boolean isPercent;
	public UIFloat_Number(){
		super();
		num = new Number(0, 7, 1);
	}
	public void setSprite(AngleUI mU){
		super.setSprite(mU.mSpriteArray[18], 0);
		num.setSprite(mU.mSpriteArray[16]);
	}
	public void setNumber(int n){
		num.setNum(n);
	}
	public void setNumber(float f){
		isPercent = true;
		// Above 0.99 the value is floored, so 0.996 shows 99 instead of rounding to 100.
		if(f > 0.99) num.setNum((int)(Math.floor(f*100)));
		else num.setNum(Math.round(f*100));
	}
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		if(isPercent){
			num.sprite.mAlpha = curAlpha;
			num.Draw(gl,curPos);
			num.sprite.setFrame(10);
			num.sprite.mPosition.mX += 13;
			num.sprite.draw(gl);
		}else
			num.Draw(gl,curPos);
	}
	@Override
	public ElementOfUI checkClick(AngleVector point){
		return null;
	}
}
