/*
 * Draws a non-negative integer as a row of digit frames from one sprite. setNum splits the value
 * into decimal digits, and Draw places them left to right relative to a given centre.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public class Number{
	public Number(int pX,int pY,int chore){
		this.chor=chore;
		this.num=new int[10];
		this.posX=pX;
		this.posY=pY;
	}
	public void setSprite(AngleAbstractSprite sp){
		this.sprite=sp;
		this.itemWidth=sprite.roLayout.roWidth;
	}
	/**
	 * Digits are stored least significant first: 305 gives num = {5, 0, 3} and WeiShu = 3. Zero or
	 * negative input shows a single 0.
	 */
	public void setNum(int number){
		if(number<=0){
			WeiShu=1;
			num[0]=0;
		}else{
			WeiShu=0;
			while(number!=0){
				num[WeiShu]=number%10;
				number/=10;
				WeiShu++;
			}
		}
	}
	public void Draw(GL10 gl,AngleVector center){
		if(chor==1){
			sprite.mPosition.mX=center.mX+posX-WeiShu*itemWidth/2-itemWidth;
		}else if(chor==2){
			sprite.mPosition.mX=center.mX+posX-(WeiShu*itemWidth-itemWidth/2);
		}
		sprite.mPosition.mY=center.mY+posY;
		// Each x is advanced before drawing, so the first digit lands one itemWidth right of the
		// start computed above.
		for(int i=WeiShu-1;i>=0;i--){
			sprite.mPosition.mX+=itemWidth;
			sprite.setFrame(num[i]);
			sprite.draw(gl);
		}
	}
	int[] num;
	int posX,posY;
	int WeiShu;
	int itemWidth;
	AngleAbstractSprite sprite;
	int chor;
}
