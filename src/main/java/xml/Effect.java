/*
 * Wraps a sprite group so it can start on a schedule, turn along its motion and end early. run
 * maps the clock onto mSG and calls Init at each scheduled start. draw optionally rotates the
 * group along its movement. stop shortens the group's life so its dead animations play out, and
 * Init undoes this on the next trigger.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class Effect extends EP {
	public SpriteGroup mSG;
	public boolean isDynamic=true;
	
	public AngleVector savePos;
	public boolean isAutoRotate;
	float angle;
	int autoFlip;
	
	private int posType;
	private int[] posData;
	
	public int[] time;
	public int timeIndex=-1;
	public boolean isStop;
	private ArrayList<Animation> deadAnimL;
	private int stopT;
	private int T_back;
	/**
	 * startTime and posData hold comma-separated integers. An effect with start times defaults to
	 * non-dynamic and one without defaults to dynamic; an isDyn attribute overrides either.
	 */
	public Effect(Attributes attributes) {
		for(int i=0;i<attributes.getLength();i++){
			String tempStr=attributes.getLocalName(i);
			if(tempStr.equals("isAR")){
				isAutoRotate = Boolean.parseBoolean(attributes.getValue(i));
			}else if(tempStr.equals("autoFlip")){
				autoFlip = Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("posType")){
				posType = Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("posData")){
				String[] tempS=String.valueOf(attributes.getValue(i)).split(",");
				posData = new int[tempS.length];
				for(int k=0;k<tempS.length;k++){
					posData[k] = Integer.parseInt(tempS[k]);
				}
			}else if(tempStr.equals("startTime")){
				String[] tempS=String.valueOf(attributes.getValue(i)).split(",");
				time=new int[tempS.length];		
				for(int k=0;k<tempS.length;k++){
					time[k] = Integer.parseInt(tempS[k]);
				}
			}
		}
		if(isAutoRotate){
			savePos = new AngleVector();
		}
		if(time==null){
			isDynamic=true;
		}
		else{
			isDynamic=false;
		}
		String tempStr=attributes.getValue("isDyn");
		if(tempStr!=null){
			isDynamic=Boolean.parseBoolean(tempStr);
		}
	}
	
	public Effect(){
		
	}
		/**
		 * Needs mSG to be set. Keeps T_back so Init can restore the group length, and raises stopT
		 * to the latest end (T plus StartOffset) among the dead animations.
		 */
		void genDeadAnimL(){
			deadAnimL=new ArrayList<Animation>();
			mSG.getDeadAnims(deadAnimL);
			if(deadAnimL.size()==0){
				deadAnimL=null;
			}else{
				T_back=mSG.T;
			}
			if(deadAnimL!=null){
				for(int i=deadAnimL.size()-1;i>=0;i--){
					Animation tempA=deadAnimL.get(i);
					int tempT=tempA.T+tempA.StartOffset;
					if(stopT<tempT)stopT=tempT;
				}
			}			
		}
		public void stop(){
			isStop=true;
			if(deadAnimL==null)return;
			if(mSG.lifeState==SomeWithAnimation.LS_OVER)return;
			int newTime;
			if(isDynamic){
				// Uses the same rescaling as run, so the restart times match the clock mSG sees.
				newTime=(AngleUI.curMediaTime-mSG.startTime)*1018/AngleUI.curPreTime+mSG.startTime;
			}else{
				newTime=AngleUI.curMediaTime;
			}
			for(int i=deadAnimL.size()-1;i>=0;i--){
				Animation tempA=deadAnimL.get(i);
				tempA.stopType=1;
				tempA.startTime = tempA.StartOffset+newTime;
			}
			// Cuts the group length to the end of the longest dead animation, but only when that
			// is shorter: group start 1000, current time 1600 and stopT 400 give 1000.
			newTime=newTime-mSG.startTime+stopT;
			if(mSG.T>newTime){
				mSG.T=newTime;
			}
		}
		
		public EP copySelf(){
			Effect copy=new Effect();
			// posData is shared with the copy, and the dead animation list is rebuilt from the
			// copied group.
			copy.mSG=(SpriteGroup) mSG.copySelf();
			copy.isDynamic=isDynamic;
			if(isAutoRotate){
				copy.isAutoRotate=true;
				copy.savePos=new AngleVector();
			}
			copy.autoFlip=autoFlip;
			copy.posType=posType;
			copy.posData=posData;
			if(deadAnimL!=null){
				copy.stopT=stopT;
				copy.genDeadAnimL();
			}
			return copy;
		}

		@Override
		void Init() {
			mSG.Init();
	    	// A stopped effect gets its dead animations and group length back before it starts
	    	// again.
	    	if(isStop){
				if(deadAnimL!=null){
					for(int i=deadAnimL.size()-1;i>=0;i--){
						Animation tempA=deadAnimL.get(i);
						tempA.stopType=2;
					}
					mSG.T=T_back;
				}
				isStop=false;
			}
			
			if(posData!=null){
				AngleVector sgPos = mSG.mPosition;
				// posType 0 uses the first pair; 1 picks a random point inside the area given as
				// x, y, width, height; 2 picks one stored pair at an even index.
				if(posType==0){
					sgPos.mX=posData[0];
					sgPos.mY=posData[1];
				}else if(posType==1){
					sgPos.mX=Tools.GetRandom(posData[0], posData[0]+posData[2]);
					sgPos.mY=Tools.GetRandom(posData[1], posData[1]+posData[3]);
				}else if(posType==2){
					int tempIndex=Tools.GetRandom(0, (posData.length/2)-1)*2;
					sgPos.mX=posData[tempIndex];
					sgPos.mY=posData[tempIndex+1];
				}
				// Setting savePos to the new position means the first draw sees no movement and
				// keeps the previous angle.
				if(isAutoRotate){
					this.savePos.set(sgPos);
				}
			}
		}
		

		public void Trigger(int time){
			mSG.startTime=time;			
			Init();
		}
		
		@Override
		public boolean run(int Time) {
			if(time!=null){
				int saveIndex=timeIndex;
				// Moves timeIndex to the last start strictly before Time. With starts 100 and 500,
				// Time 300 gives index 0 and triggers at 100, while Time 50 or 100 gives -1, so
				// run returns false.
				while(timeIndex+1<time.length&&Time>time[timeIndex+1]){
					timeIndex++;
				}
				while(timeIndex>=0&&Time<time[timeIndex]){
					timeIndex--;
				}
				if(timeIndex<0)return false;
				if(timeIndex!=saveIndex){
					Trigger(time[timeIndex]);
				}
			}	
			
			int i;
			if(isDynamic){
				i=(Time-mSG.startTime)*1018/AngleUI.curPreTime+mSG.startTime;
			}else{
				i=Time;
			}
			mSG.run(i);
			if(mSG.lifeState!=SomeWithAnimation.LS_OVER)return true;
			return false;
		}

		@Override
		public void draw(GL10 gl) {
			// Draws only while mSG is running. With auto-rotate, the angle comes from the movement
			// since the previous draw.
			if(mSG.lifeState==SomeWithAnimation.LS_RUNNING){
				if(isAutoRotate){
					AngleVector sgPos = mSG.mPosition;
					float atanP1=sgPos.mY-savePos.mY;
					float atanP2=savePos.mX-sgPos.mX;
							
					if(atanP1==0&&atanP2==0){
						mSG.mRotation = angle-90f;
					}else{
						angle=(float) Math.toDegrees(Math.atan2(atanP1, atanP2));
						mSG.mRotation=angle-90f;
					}
					// autoFlip 1 picks a curFrame mask by horizontal direction, 2 by vertical
					// direction and 3 by rotation. Mode 3 also turns rotations between 90 and 270
					// by 180.
					if(autoFlip==1){
						if(atanP2<0){
							mSG.curFrame=mSG.curFrame&0xFF00FF;
						}else if(atanP2>0){
							mSG.curFrame=mSG.curFrame&0xFF01FF;
						}
					}else if(autoFlip==2){
						if(atanP1<0){
							mSG.curFrame=mSG.curFrame&0xFF00FF;
						}else if(atanP1>0){
							mSG.curFrame=mSG.curFrame&0xFF10FF;
						}
					}else if(autoFlip==3){
						float sgRotation=mSG.mRotation;
						if((sgRotation>=0&&sgRotation<=90)||(sgRotation>=270&&sgRotation<=360)){
							mSG.curFrame=mSG.curFrame&0xFF00FF;
						}else{
							mSG.curFrame=mSG.curFrame&0xFF01FF;
							if(sgRotation>90&&sgRotation<=180){
								mSG.mRotation+=180;
							}else if(sgRotation>180&&sgRotation<270){
								mSG.mRotation-=180;
							}
						}
					}
					savePos.mX=sgPos.mX;
					savePos.mY=sgPos.mY;
				}
				mSG.draw(gl);
			}
		}
}
