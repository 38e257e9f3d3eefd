/*
 * A button that moves between two ElementOfUI containers with move animations. addSort detaches it
 * from one container and saves its center in savePos. It then either takes the slot of a
 * same-group child, sending that child back, or appends itself at the next free slot. removeSort
 * moves it back to its saved position. animOver adds the button to the static sortMessageV after
 * each finished move, so that list must be assigned first.
 */
package com.menu;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleVector;

import java.util.ArrayList;

class SortButton extends UIButton{
	static ArrayList<SortButton> sortMessageV;
	AngleVector savePos, goPos;
	
	public SortButton(AngleAbstractSprite sprite, int _ID) {
		super();
		setSprite(sprite, _ID);
		type = TP_BUTTON_SORT;
		savePos = new AngleVector(); 
		goPos = new AngleVector();
	}
	public void addSort(ElementOfUI to, ElementOfUI from){
		from.children.remove(this);
		action = ACT_GO;
		savePos.set(center);
		// Scanning starts at index 2, so the first two children of to are never compared or cast.
		int i=2;
		for(; i<to.children.size();i++){
			SortButton tempSB = (SortButton)to.children.get(i);
			// Groups are IDs sharing ID/10, e.g. 21 and 24. The newcomer inherits the first
			// match's goPos and index, and that child is sent back unless already returning.
			if(tempSB.ID / 10 == ID / 10){
				if(tempSB.action!=ACT_BACK)tempSB.removeSort(to, from);
				goPos.set(tempSB.goPos);
				to.addChild(i, this, (int)(curPos.mX - to.curPos.mX), (int)(curPos.mY - to.curPos.mY));
				go(goPos);
				return;
			}
		}
		to.addChild(this, (int)(curPos.mX - to.curPos.mX), (int)(curPos.mY - to.curPos.mY));
		int temp = to.children.size();
		for(int p=0;p<to.children.size();p++){
			if(to.children.get(p).action == ACT_BACK) temp--;
		}
		// Slots count only children not returning. Example: 4 such children give x = (4-3)*68+124
		// = 192 at y 22.
		goPos.set((temp - 3)*68+124, 22);
		go(goPos);
	}
	public void removeSort(ElementOfUI from, ElementOfUI to){
		action = ACT_BACK;
		// savePos was stored relative to the original container, so it is shifted by the
		// difference of the two containers' curPos.
		back((int)(savePos.mX+to.curPos.mX - from.curPos.mX), (int)(savePos.mY+to.curPos.mY - from.curPos.mY));
	}
	private void back(int toX, int toY) {
		// Clearing animL drops any unfinished go move; go itself does not clear.
		animL.clear();
		anim_move.set((int)center.mX, toX, (int)center.mY, toY, 200);
		anim_move.genT();anim_move.start();
		animL.add(anim_move);
	}
	private void go(AngleVector to) {
		anim_move.set((int)center.mX, (int)to.mX, (int)center.mY, (int)to.mY, 200);
		anim_move.genT();anim_move.start();
		animL.add(anim_move);
	}
	public void modify(){
		anim_move.set((int)center.mX, (int)goPos.mX, (int)center.mY, (int)goPos.mY, 150);
		anim_move.genT();anim_move.start();
		animL.add(anim_move);
	}
	@Override
	public void animOver() {
		if(action == ACT_BACK) sortMessageV.add(this);
		else if(action == ACT_GO){
			sortMessageV.add(this);
			
		}
	}

}
