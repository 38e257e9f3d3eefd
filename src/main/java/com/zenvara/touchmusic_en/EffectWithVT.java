/*
 * Moves an Effect's sprite along a VirtualTrack over media time. start resets the end flag and
 * track indices, records the start time, seeds savePos for auto-rotating effects and triggers the
 * effect. vtStep then places the sprite from elapsed time and returns false once the path is
 * finished or the sprite leaves edge. op, when set, rescales the sprite by its distance from a
 * reference coordinate.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import xml.Effect;

/** 
 * 大量移动的EFFECT
 */
public class EffectWithVT {
	public Effect mEffect;
	public VirtualTrack VT;
	public int startTime;
	public int startOffset;
	public VTParam vtp;
	public int[] edge;
	public int[] op;
	public boolean isEndReached;
	public float speed_vt=1;
	
	public EffectWithVT(){
		vtp=new VTParam();
	}
	public boolean eStep(){
		return mEffect.run(AngleUI.curMediaTime);
	}
	public boolean vtStep(){
		float progress=0;
		if(VT.isDynamic){
			// Dynamic tracks use the current pre-time as the period, others a fixed 1018 ms; e.g.
			// speed 1 with 509 ms elapsed gives progress 0.5.
			progress=speed_vt*(AngleUI.curMediaTime-startTime)/AngleUI.curPreTime;
		}else{
			progress=speed_vt*(AngleUI.curMediaTime-startTime)/1018.0f;
		}
		// On the first step past repeatCount+1, progress is clamped to the final position (the end
		// point, 1) once. The next call returns false, which ends the effect.
		if(progress>=VT.repeatCount+1){
			if(!isEndReached){
				progress=1;
			isEndReached=true;
		}else{
			return false;
		}		
		}
		if(progress>1){
			// Keeps only the fraction so each repeat starts over, e.g. 1.25 becomes 0.25; exactly
			// 1 is left as the end point.
			progress-=(int)progress;
		}
		VTParam vtp=this.vtp;
		vtp.progress=progress;
		VirtualTrack vt=VT;
		vt.genVirtualSEP(vtp);
		float startX=vt.seP[0];
		float startY=vt.seP[1];
		float endX=vt.seP[2];
		float endY=vt.seP[3];
		AngleVector temp_v=mEffect.mSG.mPosition;
		temp_v.mX=startX-(startX-endX)*progress;
		temp_v.mY=startY-(startY-endY)*progress;
		if(edge!=null){
			// edge holds minX, maxX, minY, maxY in that order.
			if(temp_v.mX<edge[0] || temp_v.mX>edge[1] || temp_v.mY<edge[2] || temp_v.mY>edge[3] ){
				return false;
			}
		}
		if(op!=null){
			AngleVector scale_temp=mEffect.mSG.mScale;
			if(op[0]==1){
				// op[0]==1 scales by the X distance from op[1], any other value by the Y distance,
				// both divided by op[2].
				scale_temp.mX=scale_temp.mY=Math.abs(temp_v.mX-op[1])/op[2];
			}else{
				scale_temp.mX=scale_temp.mY=Math.abs(temp_v.mY-op[1])/op[2];
			}
		}
		return true;			
	}
	public void initSavePos(){
		float progress=0;
		if(VT.isDynamic){
			progress=speed_vt*(AngleUI.curMediaTime-startTime)/AngleUI.curPreTime;
		}else{
			progress=speed_vt*(AngleUI.curMediaTime-startTime)/1018.0f;
		}
		// Stores the point 0.01 of progress behind the current one, so savePos trails the effect's
		// position.
		progress-=0.01f;
		VTParam vtp=this.vtp;
		vtp.progress=progress;
		VirtualTrack vt=VT;
		vt.genVirtualSEP(vtp);
		float startX=vt.seP[0];
		float startY=vt.seP[1];
		float endX=vt.seP[2];
		float endY=vt.seP[3];
		AngleVector temp_v=mEffect.savePos;
		temp_v.mX=startX-(startX-endX)*progress;
		temp_v.mY=startY-(startY-endY)*progress;
	}
	public void start(int time){
		isEndReached=false;
		if(VT!=null){
			vtp.sIndex=vtp.eIndex=0;
		}
		startTime=time;
		if(mEffect!=null){
			if (mEffect.isAutoRotate && VT!=null)
				initSavePos();
			mEffect.Trigger(time);
		}
	}
}
