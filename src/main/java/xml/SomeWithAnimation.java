/*
 * Base for drawable items that hold a current position, scale, color, alpha, rotation and frame,
 * plus a list of animations that rewrite them. run maps a clock time onto the current cycle and
 * applies each live animation. genT derives the cycle length, and Init restores initial values.
 * The get methods fold in the container chain: positions and rotations add, scale, alpha and color
 * multiply, and frames merge bitwise.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class SomeWithAnimation {
    
	
	//初始位置，相对于父级
	public AngleVector mInitPosition;
	public AngleVector mPosition;
	public AngleVector mInitScale;
	public AngleVector mScale;
	public float[] mInitColor;
	public float[] mColor;
	public float mInitAlpha=1.0f,mAlpha=1.0f;
	public float mInitRotation, mRotation;
	public int mInitFrame,curFrame;
	
	public SomeWithAnimation mContainer;
	/**
	 * run walks this list from last to first, so among live alpha animations, or move and rotate
	 * ones with way 0, the one at the lowest index is applied last and its value stands.
	 */
	ArrayList<Animation> animL = new ArrayList<Animation>();
	
	int StartOffset;
	public int startTime;
	public int duration;//周期
	public int T;//周期*循环次数
	int repeatCount;
	public int ast;
	
	public int lifeState = LS_NOSTART;
	public static final int LS_NOSTART = 1;
	public static final int LS_RUNNING = 2;
	public static final int LS_OVER = 3;
	
	
	public SomeWithAnimation(){
		mPosition = new AngleVector();
		mScale = new AngleVector(1,1);
		mColor = new float[]{1,1,1};
	}
	
	public SomeWithAnimation copySelf(){
		return null;
	}
	
	void getDeadAnims(ArrayList<Animation> al){
		for(int i=animL.size()-1;i>=0;i--){
			Animation tempA = animL.get(i);
			if(tempA.stopType==2){
				al.add(tempA);
			}
		}
	}
	
	public void addAnim(Animation anim){
	    animL.add(anim);
	}
	
	public abstract void draw(GL10 gl);
	
	/**绝对位置*/
	AngleVector returnVector = new AngleVector();
	AngleVector getPos(){
	    if(mContainer ==null ){
		return mPosition;
	    }else if(mContainer.mRotation==0){
		AngleVector tempAV = mContainer.getPos();
		returnVector.mX = mPosition.mX + tempAV.mX;
		returnVector.mY = mPosition.mY + tempAV.mY;
		return returnVector;
	    }else{
	      //类似于正向运动学，将自身的本地坐标转换到全局坐标系中，和容器的相加
		float tempAngle = -mContainer.getRotation()*3.1415925f/180.0f;
		AngleVector tempAV = mContainer.getPos();
		returnVector.set(mPosition);
		returnVector.rotate(tempAngle);
		returnVector.mX += tempAV.mX;
		returnVector.mY += tempAV.mY;
		return returnVector;
	    }  
	}
 	AngleVector getScale(){
 	    if(mContainer==null)
 		return mScale;
 	    else{
 		AngleVector tempAV = mContainer.getScale();
 		returnVector.mX = mScale.mX*tempAV.mX;
 		returnVector.mY = mScale.mY*tempAV.mY;
 		return returnVector;
 	    }
 	}
	public float getAlpha(){
	    if(mContainer==null)
		return mAlpha;
	    else return mAlpha*mContainer.getAlpha();
	}
	float[] returnColor = new float[]{0,0,0};
	float[] getColor(){
	    if(mContainer==null)
	 		return mColor;
	 	    else{
	 		float[] tempFs = mContainer.getColor();
	 		returnColor[0] = mColor[0]*tempFs[0];
	 		returnColor[1] = mColor[1]*tempFs[1];
	 		returnColor[2] = mColor[2]*tempFs[2];
	 		return returnColor;
	 	    }
	}
	float getRotation(){
	    if(mContainer==null)
		return mRotation;
	    else return mRotation+mContainer.getRotation();
	}
	int getFrame(){
	    if(mContainer==null)
		return curFrame;
	    else{
		int tempInt1 = mContainer.getFrame();
		// Bits 8 to 15 hold a layer value and the two frames are ORed. Equal layers clear that
		// byte and the top byte; layers summing above 17 store 34 minus the sum, so 10 and 12 give
		// 12.
		int tempRI = curFrame|tempInt1;
		int tempLayer = (curFrame&0xFF00)>>8;
		int tempLayer1 = (tempInt1&0xFF00)>>8;
		if(tempLayer==tempLayer1)
		    tempRI = tempRI&0x00FF00FF;
		else
		{
		    int tempLayer2 = tempLayer+tempLayer1;
		    if(tempLayer2>17){
			tempLayer2 = 34 - tempLayer2;
			tempRI &=0x00FF00FF;
			tempRI |= tempLayer2<<8;
		    }
		}
		return tempRI;
	    }
	}
	
    public void run(int Time){
    	// ast is the start of the current cycle: with startTime 0, duration 1000 and T 3000, time
    	// 2500 gives 2000, and time 3000 also gives 2000. duration must be nonzero, or the integer
    	// division throws.
    	int tempT = Time - startTime;
    	if(tempT<T)
    	    ast = tempT/duration*duration + startTime;
    	else
    	    ast = tempT/duration*duration - duration + startTime;
        for(int i=animL.size()-1;i>=0;i--){
            Animation tempA = animL.get(i);
            int tempST = tempA.stopType;
            // Animations with stopType 0 are re-anchored to each cycle start, those with stopType
            // 2 are skipped, and any other keeps its own startTime.
            if(tempST==0)
        	tempA.startTime = tempA.StartOffset + ast;
            else if(tempST==2)
        	continue;
            if(tempA.isAlive(Time)==false)
        	continue;
            if(tempA.type == Animation.TYPE_ALHPA)
	    {
        	AlphaAnim tempAA = (AlphaAnim) tempA;
        	mAlpha = tempAA.getCurAlpha();
	    }
            else if(tempA.type == Animation.TYPE_COLOR){
        	((ColorAnim) tempA).getColor(mColor);
            }
            else if(tempA.type == Animation.TYPE_FRAME){
        	FrameAnim tempAA = (FrameAnim) tempA;
        	int subType = tempAA.subType;
        	// Each subType replaces one byte: 0 clears bits 0 to 7, 1 clears bits 8 to 15 and 2
        	// clears bits 16 to 23. Each mask also clears bits 24 to 31 before the new value is
        	// ORed in.
        	if(subType==0)
        	    curFrame = (curFrame&0x00FFFF00) | tempAA.getCurFrame();
        	else if(subType==1)
        	    curFrame = (curFrame&0x00FF00FF) | tempAA.getCurFrame();
        	else if(subType==2)
        	    curFrame = (curFrame&0x0000FFFF) | tempAA.getCurFrame();
            }
            else if(tempA.type == Animation.TYPE_MOVE)
	    {
        	TransAnim tempAA = (TransAnim) tempA;
        	AngleVector tempV = tempAA.getTrans();
        	// way 0 sets the position outright and way 1 adds the offset on each run; with isDyn
        	// set, the offset is scaled by 1018 divided by AngleUI.curPreTime.
        	if(tempAA.way == 0){
        	    mPosition.mX = tempV.mX;
        	    mPosition.mY = tempV.mY;
        	}
        	else if(tempAA.way == 1)
        	{
        		if(tempAA.isDyn){
        			float tempF = 1018/(float)AngleUI.curPreTime;
        			mPosition.mX += tempV.mX*tempF;
		    		mPosition.mY += tempV.mY*tempF;
        		}else {
		    		mPosition.mX += tempV.mX;
		    		mPosition.mY += tempV.mY;
        		}
        	}
	    }
            else if(tempA.type == Animation.TYPE_ROTATE)
	    {
        	RotateAnim tempAA = (RotateAnim) tempA;
        	if(tempAA.way == 0){
        	    mRotation = tempAA.getRotate();
        	}
        	else if(tempAA.way == 1)
        	{
        		if(tempAA.isDyn){
        			mRotation += tempAA.getRotate()*1018/(float)AngleUI.curPreTime;
            	}else {
            		mRotation += tempAA.getRotate();
            	}
        	}
	    }
            else if(tempA.type == Animation.TYPE_SCALE)
	    {
        	ScaleAnim tempAA = (ScaleAnim) tempA;
        	tempAA.getScale(mScale);
	    }
        }

    }
	public void genT() {
		// Fills only an unset duration, taking the largest T plus StartOffset among animations
		// without stopType 2, so 500+200 and 1000+0 give 1000. If any animation has T 2146483647,
		// that value goes to both duration and T.
		if(duration==0){
		    for(int i=animL.size()-1;i>=0;i--){
			Animation tempA = animL.get(i);
			if(tempA.stopType==2)
			    continue;
			//无限时长
			if(tempA.T==2146483647){
				duration = 2146483647;
				T = 2146483647;
				return ;
			}
			if((tempA.T+tempA.StartOffset)>duration)
			    duration = tempA.T+tempA.StartOffset;
		    }
		}		
	}
	
    void Init(){
    	if(mInitPosition==null)
			mPosition.set(0, 0);
		else mPosition.set(mInitPosition);
		if(mInitScale==null)
			mScale.set(1,1);
		else mScale.set(mInitScale);
		if(mInitColor==null){
			mColor[0]=1;mColor[1]=1;mColor[2]=1;
		}
		else {
			// Copies as many entries as mColor holds, so a non-null mInitColor needs at least that
			// many.
			for(int i=0;i<mColor.length;i++)
				mColor[i] = mInitColor[i];
		}
		mAlpha = mInitAlpha;
		mRotation = mInitRotation;
		curFrame = mInitFrame;
    }
	
    public void stop(){}

}
