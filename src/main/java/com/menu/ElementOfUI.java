/*
 * A node in a tree of menu elements. Each node holds a main sprite, optional text sprites, child
 * nodes placed by offset and two lists of running animations. step advances the animations into
 * the cur* fields and recurses into children. draw pushes the parent's alpha, scale and position
 * into each child before drawing it. checkClick walks the tree to find the element under a touch
 * point, and setSprite must run before draw or checkIn.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleActivity;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.AlphaAnim;
import xml.Animation;
import xml.FrameAnim;
import xml.RotateAnim;
import xml.ScaleAnim;
import xml.TransAnim;

public class ElementOfUI {
	public int action;
	public static final int ACT_IN=1;	//进入
	public static final int ACT_OUT=2;	//退出
	public static final int ACT_OUT_RELEASE=11;	//退出并且释放内存
	public static final int ACT_STAY=3;	//停留
	static final int ACT_HIDE=4;//消失
	public static final int ACT_WAIT=5;	//冻结
	static final int ACT_BACK=6;	//滾回原位
	static final int ACT_GO=7;		//往目標位置
	static final int ACT_APPEAR=8;	//出現
	static final int ACT_OUTBAO=9;	//退出
	static final int ACT_DISAPPEAR=10;	//消失
	
	static final int TP_TOOLBAR=1;	//工具列
	static final int TP_FLOAT=2;
	static final int TP_CHILD=3;
	static final int TP_DIALOG=4;
	static final int TP_BUTTON=5;
	static final int TP_BUTTON_SORT=6;
	/**
	 * When type is TP_BUTTON_SORT, move animations shift center rather than curPos.
	 */
	int type;
	static ArrayList<ElementOfUI> messageV;
	int ID;
	public AngleAbstractSprite mainSprite;
		public int curFrame;
		public float curAlpha=1f;
		public float curRotation=0f;
		public AngleVector center;
		public AngleVector curPos;
		public AngleVector curScale;
		AngleSprite[] text;
		AngleVector[] textPos;	//drawpos=curpos+textPos
		public ArrayList<ElementOfUI> children;
		public TransAnim anim_move;
		public AlphaAnim anim_alpha;
		public ScaleAnim anim_scale;
		public FrameAnim anim_frame;
		RotateAnim anim_rotate;
		/**
		 * animL drives alpha, move, scale and rotation, and emptying it triggers animOver.
		 * otherAnimL drives rotation and frame and is cleared only by ACT_WAIT.
		 */
		public ArrayList<Animation> animL;
		public ArrayList<Animation> otherAnimL;
		int w,h;
		int checkExtra;
		boolean isVisable=true;
		
		/**
		 * The sign of ID steers checkClick. Zero is a backboard that catches touches, positive IDs
		 * are buttons, and zero or below passes touches on to children first.
		 */
		static final int ID_BACKBOARD=0;
		static final int ID_DIFFCULT_MAX=99;
		static final int ID_DIFFCULT_MIN= 90;
		static final int ID_EASY= 91;
		static final int ID_NORMAL= 92;
		static final int ID_HARD= 93;
		static final int ID_PLAY=1;
		static final int ID_HELP=4;
		static final int ID_ABOUT=5;
		static final int ID_HELP_NEXT=17;
		static final int ID_HELP_FORE=18;
		static final int ID_SETTING=3;
		static final int ID_DOWNLOAD=19;
		static final int ID_SORT=6;
		
		static final int ID_BACK=10;
		static final int ID_NAME=-21;
		static final int ID_HOME=7;
		static final int ID_PLAYAGAIN=20;
		static final int ID_LISTBOARD=14;
		static final int ID_ON=15;
		static final int ID_OFF=16;
		static final int ID_STORE_TOOLBAR=-20;
		static final int ID_ABC=8;
		static final int ID_SORT_TODAY=81;
		static final int ID_SORT_WEEK=82;
		static final int ID_SORT_MONTH=83;
		static final int ID_SORT_ENG=61;
		static final int ID_SORT_CN=62;
		static final int ID_SORT_JP=63;
		static final int ID_SORT_OTHERLAN=64;
		static final int ID_SORT_LANMAX=69;
		static final int ID_SORT_LANMIN=60;
		static final int ID_SORT_DOWNTIMEMIN=80;
		static final int ID_SORT_DOWNTIMEMAX=89;
	public ElementOfUI(){
		animL=new ArrayList<Animation>();
		otherAnimL=new ArrayList<Animation>();
		curScale=new AngleVector(1,1);
		center=new AngleVector();
		curPos=new AngleVector();
		anim_move=new TransAnim();
		anim_alpha=new AlphaAnim();
		anim_scale=new ScaleAnim();
		anim_rotate=new RotateAnim();
		anim_frame=new FrameAnim();
		
	}
	public void setSprite(AngleAbstractSprite _sprite,int _check) {
		mainSprite=_sprite;
		checkExtra=_check;
		// The hit box is the layout size widened by checkExtra on each side and by 3 times
		// checkExtra in height.
		w=mainSprite.roLayout.roWidth+checkExtra*2;
		h=mainSprite.roLayout.roHeight+checkExtra*3;
	}
	
	public void setID(int _id){
		this.ID=_id;
	}

	public void setText(AngleActivity _manager,String _text,int x,int y,MyFont _defaultFont){
		if(this.text==null){
			// Only slot 0 is ever filled, so each call replaces the single text line.
			this.text=new AngleSprite[1];
		}
		text[0]=Tools.createText(_manager.mGLSurfaceView, _text, _defaultFont,0);
		if(textPos==null){
			textPos=new AngleVector[1];
			textPos[0]=new AngleVector();
		}
		textPos[0].set(x,y);
	}
	
	public void addChild(ElementOfUI _child,int x,int y){
		if(this.children==null){
			children=new ArrayList<ElementOfUI>();
		}
		children.add(_child);
		_child.center.set(x, y);
	}
	
	public void addChild(int index,ElementOfUI _child,int x,int y){
		if(this.children==null){
			children=new ArrayList<ElementOfUI>();
		}
		// List order sets draw order and click priority: earlier children are drawn first and
		// hit-tested first.
		children.add(index,_child);
		_child.center.set(x, y);
	}
	
	
	public void setAction(int _act,int duration){
		action=_act;
		// Every action change drops running main animations, so subclasses add their own after
		// calling this.
		animL.clear();
		if(action==ACT_WAIT){
			otherAnimL.clear();
		}
	}
	
	public void step(){
		if(isVisable){
		if(this.otherAnimL.size()!=0){
			// Iterating backwards lets finished animations be removed without skipping the next
			// one.
			for(int i=otherAnimL.size()-1;i>=0;i--){
				Animation tempA=otherAnimL.get(i);
				tempA.step();
				if(tempA.isAlive()){
					if(tempA.type==Animation.TYPE_ROTATE){
						RotateAnim tempR=(RotateAnim)tempA;
						curRotation=tempR.getRotate();
					}else if(tempA.type==Animation.TYPE_FRAME){
						FrameAnim tempF=(FrameAnim)tempA;
						curFrame=tempF.getCurFrame();
					}
					
				}else{
					otherAnimL.remove(i);
				}
			}
		}
		if(animL.size()!=0){
			for(int i=this.animL.size()-1;i>=0;i--){
				Animation tempA=animL.get(i);
				tempA.step();
				if(tempA.isAlive()){
					if(tempA.type==Animation.TYPE_ALHPA){
						AlphaAnim tempAA=(AlphaAnim)tempA;
						curAlpha=tempAA.getCurAlpha();
						
					}else if(tempA.type==Animation.TYPE_MOVE){
						TransAnim tempT=(TransAnim)tempA;
						// Sort buttons animate their offset from the parent, because the parent's
						// draw recomputes the child's curPos from center every frame.
						if(type==TP_BUTTON_SORT){
							center.set(tempT.getTrans());
						}else{
							this.curPos.set(tempT.getTrans());
						}
						
					}else if(tempA.type==Animation.TYPE_SCALE){
						ScaleAnim tempS=(ScaleAnim)tempA;
						tempS.getScale(curScale);
					}else if(tempA.type==Animation.TYPE_ROTATE){
						RotateAnim tempR=(RotateAnim)tempA;
						curRotation=tempR.getRotate();
					}
				}else{
					animL.remove(i);
				}
			}
			
			// animOver fires once, in the step where the last main animation dies.
			if(animL.size()==0){
				animOver();
			}
		}
		if(children!=null){
			for(int i=0;i<children.size();i++){
				children.get(i).step();
			}
		}
		
		}
	}
	public void animOver(){
		
	}
	
	public void draw(GL10 gl){
		
		if(isVisable){
			// ACT_WAIT keeps the element visible in the tree but draws nothing, children included.
			if(this.action!=ElementOfUI.ACT_WAIT){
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
					// A child's own alpha and scale are overwritten by the parent's here, and its
					// position is the parent's plus its center.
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
	}
	
	public ElementOfUI checkClick(AngleVector _pos){
		ElementOfUI result;
		if(isVisable==false){
			//不可見
			result=null;
		}else{
			
			if(this.ID<=0){
				//非button點,對子集合進行遍歷
				
					if(this.animL.size()==0&&children!=null){
						ElementOfUI tempE;
						for(int i=0;i<children.size();i++){
							if(children.get(i).animL.size()>0) continue;
							tempE=children.get(i).checkClick(_pos);
							if(tempE!=null){
								result=tempE;
								return result;
							}
							
						}
					}
				
				// A backboard returns itself and so stops the touch, while negative IDs let it
				// fall through as null.
				if(ID==0){
					if(this.checkIn(_pos)){
						result=this;
					}else{
						result=null;
					}
				}else{
					result=null;
				}
				
			}else{
				// Buttons are not searched for children; a hit calls down() and returns the
				// button.
				if(this.checkIn(_pos)){
					down();
					result=this;
				}else{
					result=null;
				}
			}
			
		}
		
		return result;
	}
	
	public boolean checkIn(AngleVector _pos){
		// The box edges are exclusive. With curPos (100,100), pivot (20,10), checkExtra 5 and a 40
		// by 20 layout, hits need 75 < x < 125 and 85 < y < 120.
		float xx=this.curPos.mX-this.mainSprite.roLayout.mPivot[0].mX-this.checkExtra;
		float yy=this.curPos.mY-this.mainSprite.roLayout.mPivot[0].mY-this.checkExtra;
		return _pos.mX>xx&&_pos.mX<xx+this.w&&_pos.mY>yy&&_pos.mY<yy+this.h;
	}
	
	public void down(){
		
	}
	
	public void up(){
		
	}
	
	/**
	 * Frees text layouts in this node and every descendant, leaving the slots null so draw skips
	 * them.
	 */
	public void releaseText(){
		if(this.text!=null){
			for(int i=0;i<text.length;i++){
				if(text[i]!=null){
					text[i].roLayout.onDestroy();
					text[i]=null;
				}
			}
		}
		if(children!=null){
			for(int i=0;i<children.size();i++){
				children.get(i).releaseText();
			}
		}
	}
}
