/*
 * Draws a ten-segment level meter beside a given sprite, stacked 9 px apart. The level is static,
 * so every instance shares it; Draw lights whole segments, fades the partial one and decays the
 * level.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

/** 
 * 击打灯效果
 */
final class Led{
	final int ledCount=10;
	AngleSprite[] leds; 
	static float clickLevel;
	public Led(AngleSpriteLayout asl,AngleSprite as){
		leds=new AngleSprite[ledCount];
		for(int i=0;i<leds.length;i++){
			leds[i]=new AngleSprite(asl);
			leds[i].setFrame(9-i);
			leds[i].mPosition.set(as.mPosition.mX-9,as.mPosition.mY+40-i*9);
		}
	}
	public void setLevel(float level){
		clickLevel=level;
	}
	public void Draw(GL10 gl) {
		if(clickLevel>0){
			// E.g. level 0.45 draws segments 0 to 3 fully and segment 4 at alpha 0.5, then drops
			// to 0.42.
			float temp_f=clickLevel*10;
			int temp_i=(int)temp_f;//0~10
			for(int i=0;i<temp_i;i++){
				leds[i].draw(gl);
			}
			if(temp_i<10){
				leds[temp_i].mAlpha=temp_f-temp_i;
				leds[temp_i].draw(gl);
				leds[temp_i].mAlpha=1;
			}
			clickLevel-=0.03f;
			if(clickLevel<0){
				clickLevel=0;
			}
		}
	}
}
