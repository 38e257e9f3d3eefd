/*
 * Scrolls a vertical list of song labels inside a board. setSort filters the full list into
 * curSLV, Refresh stacks the labels and measures the content height, and updateBufferList keeps in
 * bufferList only the labels that overlap the view, loading their icons when needed. onTouchEvent
 * drags the content; each frame, step runs the fling, the spring-back animation and the long-press
 * countdown, and draw renders the buffer inside a scissor box. Clicks and long presses leave as
 * labels appended to the static messageV list, and setContainer and a sort must come before
 * updateList.
 */
package com.menu;

import android.view.MotionEvent;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import xml.Animation;
import xml.TransAnim;

/**
 * The list's state lives in the fields at the end of the class. Every touch, step, draw and layout
 * call reads and writes them.
 */
public class ScrollList {
	public void setSprite(MenuUI ui){
		lineSprite=ui.mSpriteArray[23];
		letterSprite=ui.mSpriteArray[32];
	}
	public void setContainer(ListBoard MM,int cx,int cy){
		mBoard = MM;
		mBoard.scroll=this;
		center.set(cx,cy);
		scrollO.set(0,0);
	}
	/**
	 * With both arguments -1 the full list is copied in order. Any filter walks songLabelV from
	 * the end instead, so filtered lists come out reversed. The language filter runs first. The
	 * time filter then removes items from curSLV in place, walking backwards so that a removal
	 * never shifts an element not yet checked.
	 */
	public void setSort(int language,int time){
		if(curSLV==null){
			curSLV = new ArrayList<SongLabel>(); 
		}else{
			curSLV.clear();
		}
		if(language==-1&&time==-1){
			for(int i=0;i<songLabelV.size();i++){
				curSLV.add(songLabelV.get(i));
			}
		}else{
			if(language==-1){
				for(int i=songLabelV.size()-1;i>=0;i--){
					curSLV.add(songLabelV.get(i));
				}
			}else{
				for(int i=songLabelV.size()-1;i>=0;i--){
					SongLabel tempS=songLabelV.get(i);
					if(tempS.mSM.language==language){
						curSLV.add(tempS);
					}
				}
			}
			if(time!=-1){
				// One Calendar first supplies today's fields and is then reused to read each
				// label's download time, so the reference values must be taken before the loops.
				Calendar c=Calendar.getInstance();
				Date tempD = new Date();
				int year=c.get(Calendar.YEAR);
				int month=c.get(Calendar.MONTH);
				int week=c.get(Calendar.WEEK_OF_YEAR);
				int day=c.get(Calendar.DAY_OF_YEAR);
				// same day, same week or same month
				if(time==ElementOfUI.ID_SORT_TODAY){
					for(int i=curSLV.size()-1;i>=0;i--){
						SongLabel tempS=curSLV.get(i);
						tempD.setTime(tempS.mSM.downTime);
						c.setTime(tempD);
						// Day of year repeats every year, so the year must also match.
						if(!(c.get(Calendar.YEAR)==year&&c.get(Calendar.DAY_OF_YEAR)==day)){
							curSLV.remove(i);
						}
					}
				}else if(time==ElementOfUI.ID_SORT_WEEK){
					for(int i=curSLV.size()-1;i>=0;i--){
						SongLabel tempS=curSLV.get(i);
						tempD.setTime(tempS.mSM.downTime);
						c.setTime(tempD);
						// Week numbers wrap at the year's end, so the same week is also within 7 days.
						if(!(Math.abs(tempS.mSM.downTime-System.currentTimeMillis())<7*24*3600*1000L&&c.get(Calendar.WEEK_OF_YEAR)==week)){
							curSLV.remove(i);
						}
					}
				}else if(time==ElementOfUI.ID_SORT_MONTH){
					for(int i=curSLV.size()-1;i>=0;i--){
						SongLabel tempS=curSLV.get(i);
						tempD.setTime(tempS.mSM.downTime);
						c.setTime(tempD);
						if(!(c.get(Calendar.YEAR)==year&&c.get(Calendar.MONTH)==month)){
							curSLV.remove(i);
						}
					}
				}
			}
		}
	}
	/**
	 * Type 1 only empties the buffer. Type 2 lays out curSLV and refills the buffer from the
	 * current scroll offset. The type is kept in other and selects the layout and draw mode.
	 */
	public void updateList(int type){
		if(bufferList==null){
			bufferList = new ArrayList<SongLabel>(20); 
		}else{
			bufferList.clear();
		}
		other=type;
		if(other==1){
			
		}else if(other==2){
			Refresh();
			updateBufferList();
		}
	}
	/**
	 * Labels are released only through songLabelV and delSLV. curSLV and bufferList hold labels
	 * taken from songLabelV, so they are just emptied.
	 */
	public void clear(){
		if(mBoard!=null){
			mBoard.scroll=null;
			mBoard=null;
		}
		if(songLabelV!=null){
			for(int i=0;i<songLabelV.size();i++){
				songLabelV.get(i).release();
			}
			songLabelV.clear();
			songLabelV=null;
		}
		if(curSLV!=null){
			curSLV.clear();
			curSLV=null;
		}
		if(delSLV!=null){
			for(int i=0;i<delSLV.size();i++){
				delSLV.get(i).release();
			}
			delSLV.clear();
			delSLV=null;
		}
		if(letterIndexL!=null){
			letterIndexL.clear();
			letterIndexL=null;
		}
		if(slL!=null){
			slL.clear();
			slL=null;
		}
		if(letterLineHM!=null){
			letterLineHM.clear();
			letterLineHM=null;
		}
		if(bufferList!=null){
			bufferList.clear();
			bufferList=null;
		}
	}
	public boolean onTouchEvent(MotionEvent event) {
		// Touch coordinates are shifted by the view origin and scaled into the list's virtual
		// units before any hit test.
		touchPoint.mX=(event.getX()-AngleUI.OX)*Tools.VPW/Tools.VW;
		touchPoint.mY=(event.getY()-AngleUI.OY)*Tools.VPW/Tools.VW;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Presses are ignored while a spring-back animation is still in animL.
				if(animL.size()>0){
					return false;
				}
				if(curLabel!=null){
					curLabel.up();
					curLabel=null;
				}
				for(int i=bufferList.size()-1;i>=0;i--){
					SongLabel tempSL=bufferList.get(i);
					if(tempSL.checkClick(touchPoint)){
						curLabel=tempSL;
						// On the local list page a press arms a 50-step long-press countdown, and
						// step posts the label when Count reaches 0.
						if(Page==MenuUI.PAGE_LOCALLIST){
							Count=50;
						}
						break;
					}
				}
				accOfMove=0;
				speedOfMove=0;
				touchSaveY=touchPoint.mY;
				break;
			case MotionEvent.ACTION_UP:
				// Count is -1 when idle, positive while counting and 0 once the long press has
				// fired. A release after a long press therefore neither clicks nor flings.
				if(Count==0){
					Count=-1;
					break;
				}
				Count=-1;
				if(curLabel!=null){
					clickedLabel=curLabel;
					speedOfMove=0;
				}else{
					Continue();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves after a long press are ignored. While a label is held, moves of up to 10
				// units keep the press and skip updating touchSaveY, so the distance is measured
				// from the press point. A larger move cancels the press and starts dragging.
				if(Count!=0){
					speedOfMove=touchPoint.mY-touchSaveY;
					if(curLabel!=null){
						if(Math.abs(speedOfMove)>10){
							Count=-1;
							curLabel.up();
							curLabel=null;
						}else{
							break;
						}
					}
					scrollO.mY+=speedOfMove;
					// Dragging more than extra past either end zeroes the speed so that release
					// starts no fling, but the offset itself is not clamped here.
					if(scrollO.mY>=extra){
						speedOfMove=0;
						accOfMove=0;
					}else if(scrollO.mY+scrollH<=viewHeight-extra){
						speedOfMove=0;
						accOfMove=0;
					}
					touchSaveY=touchPoint.mY;
				}
				break;
		}
		return true;
	}
	/**
	 * Deceleration opposes the current speed. From speed 3, the following steps move 2.5, 2, 1.5,
	 * 1 and 0.5 and then stop, 7.5 units in all.
	 */
	public void Continue(){
		if(speedOfMove>0){
			accOfMove=-0.5f;
		}else{
			accOfMove=0.5f;
		}
		isUp=true;
	}
	public void step() {
		if(Count>0){
			Count--;
			if(Count==0&&curLabel!=null){
				messageV.add(curLabel);
			}
		}
		// animL holds at most the single anim_move. While it runs it drives scrollO directly and
		// the fling logic is skipped.
		if(animL.size()==1){
			anim_move.step();
			if(anim_move.isAlive()){
				scrollO.set(anim_move.getTrans());
			}else{
				animL.remove(0);
			}
		}else if(isUp){
			// A step that would reverse the direction stops the fling instead.
			if((speedOfMove+accOfMove)*speedOfMove<0){
				speedOfMove=0;
			}else if(speedOfMove!=0){
				speedOfMove+=accOfMove;
				scrollO.mY+=speedOfMove;
				// The fling is clamped at extra past the top. At the bottom it stops extra past
				// the end when the content is taller than viewHeight - extra, otherwise at offset
				// 0.
				if(scrollO.mY>=extra){
					scrollO.mY=extra;
					speedOfMove=0;
					accOfMove=0;
				}else if(scrollO.mY+scrollH<=viewHeight-extra){
					if(scrollH>viewHeight-extra){
						scrollO.mY=viewHeight-extra-scrollH;
						speedOfMove=0;
						accOfMove=0;
					}else if(scrollO.mY<=0){
						scrollO.mY=0;
						speedOfMove=0;
						accOfMove=0;
					}
				}
			}
			// Once still, any overshoot springs back with a duration of 200 per extra of distance,
			// so 40 past the top gives 100. The target is the top for short content, and the
			// bottom-aligned offset viewHeight - scrollH for content taller than the view.
			if(speedOfMove==0){
				if(this.scrollO.mY>0){
					anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,0,(int)(200*scrollO.mY/extra));
					anim_move.accType=Animation.ACCTYPE_JIANSU;
					anim_move.genT();
					anim_move.start();
					animL.add(anim_move);
				}else if(this.scrollO.mY+scrollH<viewHeight){
					if(scrollH>viewHeight+0){
						anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,viewHeight-scrollH,(int)(200*(viewHeight-scrollO.mY-scrollH)/extra));
					}else{
						anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,0,(int)(200*(-scrollO.mY)/extra));
					}
					anim_move.accType=Animation.ACCTYPE_JIANSU;
					anim_move.genT();
					anim_move.start();
					animL.add(anim_move);
				}
				isUp = false;
			}
		}
		// A click recorded by onTouchEvent is handed on here, on the next step.
		if(clickedLabel!=null){
			messageV.add(clickedLabel);
			clickedLabel=null;
		}
		for(int i=bufferList.size()-1;i>=0;i--){
			bufferList.get(i).step();
		}
		updateBufferList();
	}
	/**
	 * The scissor box takes y from the bottom edge in screen pixels, so the view's bottom in
	 * virtual units is flipped against VH and scaled by SCREENBI. The last call restores the
	 * full-view box.
	 */
	public void draw(GL10 gl) {
		pos.mX=center.mX+mBoard.curPos.mX;
		pos.mY=center.mY+mBoard.curPos.mY;
		gl.glScissor(0,(int)(AngleUI.OY+Tools.VH-(pos.mY+viewHeight)*Tools.SCREENBI),Tools.VW,(int)(viewHeight*Tools.SCREENBI));
		if(other==1){
			// Letter headers are visited from the one with the highest y back to the first. Once a
			// header lies wholly above the view, every earlier one does too, so the loop stops.
			for(int i=letterIndexL.size()-1;i>=0;i--){
				int letterIndex=letterIndexL.get(i);
				float letterY=letterLineHM.get(letterIndex)+scrollO.mY+pos.mY;
				if(letterY+letterLineH<pos.mY){
					break;
				}
				if(letterY-letterLineH>pos.mY+viewHeight){
					continue;
				}
				letterSprite.setFrame(letterIndex);
				letterSprite.mPosition.mX=pos.mX+scrollO.mX;
				letterSprite.mPosition.mY=letterY;
				letterSprite.draw(gl);
				lineSprite.mPosition.mX=pos.mX+20+scrollO.mX;
				lineSprite.mPosition.mY=letterY;
				lineSprite.draw(gl);
			}
			for(int i=bufferList.size()-1;i>=0;i--){
				SongLabel tempSL=bufferList.get(i);
				tempSL.curPos.set(pos.mX+scrollO.mX+tempSL.center.mX,pos.mY+scrollO.mY+tempSL.center.mY);
				tempSL.draw(gl);
			}
		}else if(other==2){
			for(int i=bufferList.size()-1;i>=0;i--){
				SongLabel tempSL=bufferList.get(i);
				tempSL.curPos.set(pos.mX+scrollO.mX+tempSL.center.mX,pos.mY+scrollO.mY+tempSL.center.mY);
				tempSL.draw(gl);
			}
		}
		gl.glScissor(0,AngleUI.OY,Tools.VW,Tools.VH);
	}
	/**
	 * Mode 1 gives each letter header a 15-unit gap plus letterLineH, then stacks that letter's
	 * labels labelH apart: the first header centres at 25 and its first label at (145, 75). Mode 2
	 * stacks curSLV alone, with label i centred at y = 40 + 80i. scrollH ends as the total height,
	 * 240 for three labels in mode 2.
	 */
	public void Refresh() {
		int temp=0;
		if(other==1){
			for(int i=0;i<letterIndexL.size();i++){
				letterLineHM.put(letterIndexL.get(i), temp+15+letterLineH/2);
				temp+=(letterLineH+15);
				ArrayList<SongLabel> tempL=slL.get(i);
				for(int k=0;k<tempL.size();k++){
					tempL.get(k).center.set(labelW/2+12, labelH/2+temp);
					temp+=labelH;
				}
			}
		}else if(other==2){
			for(int i=0;i<curSLV.size();i++){
				curSLV.get(i).center.set(labelW/2+12, labelH/2+temp);
				temp+=labelH;
			}
		}
		scrollH=temp;
	}
	/**
	 * This assumes curSLV is ordered by increasing centre y, as mode 2 of Refresh lays it out, so
	 * bufferList stays a contiguous run of it. Labels wholly outside 0..viewHeight after the
	 * offset are dropped and released. An empty buffer is refilled by scanning from the start;
	 * otherwise the buffer grows upward from its first label and downward from its last until a
	 * label falls outside. With scrollO.mY = -100, a label centred at 75 spans -65..15 and stays.
	 */
	private void updateBufferList(){
		for(int i=bufferList.size()-1;i>=0;i--){
			SongLabel tempSL=bufferList.get(i);
			if(scrollO.mY+tempSL.center.mY+labelH/2<0||scrollO.mY+tempSL.center.mY-labelH/2>viewHeight){
				bufferList.remove(i);
				tempSL.release();
			}
		}
		if(bufferList.size()==0){
			for(int i=0;i<curSLV.size();i++){
				SongLabel tempSL=curSLV.get(i);
				if(scrollO.mY+tempSL.center.mY+labelH/2>=0){
					if(scrollO.mY+tempSL.center.mY-labelH/2<=viewHeight){
						bufferList.add(tempSL);
						if(tempSL.iconSprite == null){
							tempSL.loadIconAndText();
						}
					}else{
						break;
					}
				}
			}
			return;
		}
		for(int i=curSLV.indexOf(bufferList.get(0))-1;i>=0;i--){
			SongLabel tempSL=curSLV.get(i);
			if(scrollO.mY+tempSL.center.mY+labelH/2>=0){
				if(scrollO.mY+tempSL.center.mY-labelH/2<=viewHeight){
					bufferList.add(0,tempSL);
					if(tempSL.iconSprite == null){
						tempSL.loadIconAndText();
					}
				}else{
					break;
				}
			}else{
				break;
			}
		}
		for(int i=curSLV.indexOf(bufferList.get(bufferList.size()-1))+1;i<curSLV.size();i++){
			SongLabel tempSL=curSLV.get(i);
			if(scrollO.mY+tempSL.center.mY+labelH/2>=0){
				if(scrollO.mY+tempSL.center.mY-labelH/2<=viewHeight){
					bufferList.add(tempSL);
					if(tempSL.iconSprite == null){
						tempSL.loadIconAndText();
					}
				}else{
					break;
				}
			}else{
				break;
			}
		}
	}
	/**
	 * Moves the offset so that the header's top edge meets the view's top: a header centred at 25
	 * gives scrollO.mY = -15. The offset is neither clamped nor animated, and letters missing from
	 * the map are ignored.
	 */
	public void findToLetter(int letterIndex) {
		Integer tempI=letterLineHM.get(letterIndex);
		if(tempI!=null){
			scrollO.mY=-tempI+letterLineH/2;
			updateBufferList();
		}
	}
	/**
	 * The label leaves both lists and the view is rebuilt in the current mode. It is kept in
	 * delSLV so that clear releases it later.
	 */
	public void delLabel(SongLabel sl) {
		this.curSLV.remove(sl);
		this.songLabelV.remove(sl);
		this.updateList(other);
		if(delSLV==null){
			delSLV=new ArrayList<SongLabel>();
		}
		delSLV.add(sl);
	}
	/**
	 * Overscroll allowance: how far the content may be dragged or flung past either end before it
	 * is stopped.
	 */
	int extra=80;
	int Count=-1;
	ListBoard mBoard;
	ArrayList<SongLabel> songLabelV;
	ArrayList<SongLabel> curSLV;
	ArrayList<SongLabel> delSLV;
	ArrayList<Integer> letterIndexL;
	ArrayList<ArrayList<SongLabel>> slL;
	HashMap<Integer,Integer> letterLineHM;
	SongLabel clickedLabel;
	AngleAbstractSprite lineSprite;
	AngleAbstractSprite letterSprite;
	int letterLineH=20;
	int labelH=80;
	int labelW=266;
	AngleVector touchPoint = new AngleVector();
	/**
	 * Content offset from the view's top-left. mY is 0 at the top, negative when scrolled down and
	 * positive when pulled past the top.
	 */
	AngleVector scrollO = new AngleVector();
	AngleVector center = new AngleVector();
	AngleVector pos = new AngleVector();
	float touchSaveY;
	SongLabel curLabel;
	int Page;
	int viewHeight = 429;
	boolean isUp;
	ArrayList<Animation> animL=new ArrayList<Animation>();
	TransAnim anim_move=new TransAnim();
	/**
	 * Shared output queue for clicked and long-pressed labels. It is static and not created in
	 * this class, so it must be assigned before step posts to it.
	 */
	static ArrayList<SongLabel> messageV;
	ArrayList<SongLabel> bufferList;
	int other;
	int scrollH;
	float speedOfMove;
	float accOfMove;
}
