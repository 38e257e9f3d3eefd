/*
 * Draws a non-negative integer as digit frames of its sprite, centred on posX, with frame 10 as a
 * separator between groups of three digits. setNum and addNum store the digits lowest first in num
 * and their count in WeiShu.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

public final class Number extends AngleSprite{
	int zhi,posX,WeiShu,width;
	int num[]=new int[10];
	public Number(int x,int y,AngleSpriteLayout asl){
		super(asl);
		posX=x;
		mPosition.mY=y;
		width=asl.roWidth;
	}
	public void setNum(int i){
		if(i<0){
			i=0;
		}
		zhi=i;
		WeiShu=0;
		// A value of 0 yields no digits, so Draw shows nothing.
		while(i!=0){
			num[WeiShu]=i%10;
			i/=10;
			WeiShu++;
		}
	}
	public void addNum(int zhi){
		this.zhi+=zhi;
		if(this.zhi<0)this.zhi=0;
		int i=this.zhi;
		WeiShu=0;
		while(i!=0){
			num[WeiShu]=i%10;
			i/=10;
			WeiShu++;
		}
	}
	public void Draw(GL10 gl){
		// Starts half the digit width left of posX, less one width because every digit advances
		// first; separators are not counted.
		mPosition.mX=posX-WeiShu*width/2-width;
		for(int i=WeiShu-1;i>=0;i--){
			if(i%3==2&&i!=WeiShu-1){//每三位前画一个分隔符
				mPosition.mX+=width;
				setFrame(10);
				super.draw(gl);
			}
			mPosition.mX+=width;
			setFrame(num[i]);
			super.draw(gl);
		}
	}
}
