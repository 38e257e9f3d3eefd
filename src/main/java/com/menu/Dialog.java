/*
 * A dialog UI element that can draw a translucent full-screen backdrop behind its own sprite,
 * children and text. setAction adds a fade in or fade out on top of the base action handling. When
 * a fade out ends, animOver freezes the dialog and frees its text layouts.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import javax.microedition.khronos.opengles.GL10;

public class Dialog extends ElementOfUI {
	AngleAbstractSprite backSprite;
	float backAlpha;
	AngleVector backScale;
	AngleUI mUI;
	public Dialog(AngleUI UI){
		mUI=UI;
		type=TP_DIALOG;
		this.backScale=new AngleVector(1,1);
	}
	
	
	public void Init(int x,int y){
		this.curPos.set(x, y);
	}
	
	public void setBack(AngleAbstractSprite _sprite,float _alpha){
		this.backSprite=_sprite;
		backSprite.mAlpha=_alpha;
		backAlpha=_alpha;
		// The backdrop is stretched from the viewport size, e.g. VPW 800 and VPH 480 give a scale
		// of 51 by 31.
		this.backScale.set(Tools.VPW/16+1,Tools.VPH/16+1);
	}

	public void setBack(AngleAbstractSprite _sprite){
		this.backSprite=_sprite;
		backSprite.mAlpha=0.7f;
		backAlpha=0.7f;
		this.backScale.set(Tools.VPW/16+1,Tools.VPH/16+1);
	}
	
	
	
	public void draw(GL10 gl){
		if(isVisable){
			if(backSprite!=null){
				// The backdrop fades with the dialog: backAlpha 0.7 at curAlpha 0.5 draws at 0.35.
				backSprite.mAlpha=backAlpha*this.curAlpha;
				backSprite.mPosition.set(curPos);
				backSprite.mScale.set(backScale);
				backSprite.draw(gl);
				
			}
	
			// Unlike the base draw, the dialog is drawn even in ACT_WAIT, so only isVisable hides
			// it.
			if(curFrame!=mainSprite.roFrame){
				mainSprite.setFrame(curFrame);
			}
			mainSprite.mAlpha=this.curAlpha;
			mainSprite.mScale.set(this.curScale);
			mainSprite.mPosition.set(curPos);
			mainSprite.draw(gl);
			if(children!=null){
				ElementOfUI tempE;
				for(int i=0;i<children.size();i++){
					tempE=children.get(i);
					tempE.curAlpha=this.curAlpha;
					tempE.curScale.set(this.curScale);
					tempE.curPos.set(tempE.center.mX+this.curPos.mX,tempE.center.mY+this.curPos.mY);
					tempE.draw(gl);
				}
			}
			if(text!=null){
				for(int i=0;i<text.length;i++){
					if(text[i]!=null){
						text[i].mAlpha=this.curAlpha;
						text[i].mPosition.mX=this.curPos.mX+textPos[i].mX;
						text[i].mPosition.mY=this.curPos.mY+textPos[i].mY;
						text[i].mScale.set(curScale);
						
						text[i].draw(gl);
					}
				}
			}

		}
		
		
	}
	
	public void setAction(int _act,int duration){
		super.setAction(_act, duration);
		// super.setAction has already cleared animL, so the alpha fade is the only animation
		// driving animOver.
		if(action==ACT_IN){	
			this.anim_alpha.set(0f, 1f, duration);
			this.anim_alpha.genT();
			this.anim_alpha.start();
			this.animL.add(this.anim_alpha);
			// curAlpha is set to the start value at once so the first draw before any step shows
			// the right alpha; a zero duration jumps straight to the end value.
			if(duration==0) this.curAlpha=1f;
			else this.curAlpha=0f;
		}else if(action==ACT_OUT){
			this.anim_alpha.set(1f, 0f, duration);
			this.anim_alpha.genT();
			this.anim_alpha.start();
			this.animL.add(this.anim_alpha);
			if(duration==0) this.curAlpha=0f;
			else this.curAlpha=1f;
		}
	}
	
public void animOver(){
		
		// Only the end of a fade out freezes the dialog and destroys its text layouts.
		if(action==ACT_OUT){
			setAction(ACT_WAIT,0);
			if(text!=null){
				for(int i=0;i<text.length;i++){
					if(text[i]!=null){
						text[i].roLayout.onDestroy();
						text[i]=null;
					}
				}
			}
			
		}
	}
}
