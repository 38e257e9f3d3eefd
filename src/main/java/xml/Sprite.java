/*
 * Drives one drawable sprite from animation state read out of XML. The constructor reads start
 * values and timing from SAX attributes, Init resets the current state from them, genT fixes the
 * total lifetime T, run advances the animations each tick, and draw writes the result onto the
 * engine sprite mSpriteArray[spriteID] and draws it. Sprites with isSyn set never draw; they write
 * their animated values into the shared static mSpriteSynArray entry with the same spriteID, and
 * each non-syn sprite with that ID combines its own values with that entry when drawing. Frames
 * are packed ints: the low byte is the frame index, bits 8 to 15 the flip way and the bits above
 * 16 the blend.
 */
package xml;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class Sprite extends SomeWithAnimation
{

	/**
	 * Shared by every Sprite and indexed by spriteID; when it is null, draw uses only this
	 * sprite's own values.
	 */
	public static Sprite[] mSpriteSynArray;
	
	/**
	 * Engine sprites indexed by spriteID; draw writes the computed state into that entry, and Init
	 * reads its frame count to pick random frames.
	 */
	public AngleAbstractSprite[] mSpriteArray;
	
	public int spriteID;
	
	//是否设置属性的开关：0：alpha,1:rotation,2:frame
	boolean isInitAtt[];
	
	//是否为同步属性的来源精灵
	boolean isSyn;
	
	//滚动边距
	int upEdge;
	/**
	 * A side only wraps when its edge has the right sign: up and left must be negative, down and
	 * right positive, so a zero value turns that side off.
	 */
	int downEdge;
	int leftEdge;
	int rightEdge;
	
	public Sprite()
	{
	}
	
	/**
	 * Unknown attribute names are ignored and missing ones keep their defaults, so position, scale
	 * and color stay null unless at least one of their components is given.
	 */
	public Sprite(Attributes attributes,AngleAbstractSprite[] sArray)
	{
		mSpriteArray = sArray;
		// Records whether alpha, rotation and frame were given; only syn sprites keep this, so
		// Init knows which of those values to push to the shared entry.
		boolean[] tempBs = new boolean[3];
		int i;
		for (i=0;i<attributes.getLength();i++)
		{
			String tempStr = attributes.getLocalName(i);
			if (tempStr.equals("id"))
			{
				spriteID = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("offsetX"))
			{
				if (mInitPosition == null)
				{
					mInitPosition = new AngleVector();
				}
				mInitPosition.mX = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("offsetY"))
			{
				if (mInitPosition == null)
				{
					mInitPosition = new AngleVector();
				}
				mInitPosition.mY = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("scaleX"))
			{
				if (mInitScale == null)
				{
					mInitScale = new AngleVector();
 				}
				mInitScale.mX = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("scaleY"))
			{
				if (mInitScale == null)
				{
					mInitScale = new AngleVector();
				}
				mInitScale.mY = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("red"))
			{
				if (mInitColor == null)
				{
					// Channels that are not given default to 1, so giving only "red" leaves green
					// and blue at full intensity.
					mInitColor = new float[]{1,1,1};
				}
				mInitColor[0] = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("green"))
			{
				if (mInitColor == null)
				{
					mInitColor = new float[]{1,1,1};
				}
				mInitColor[1] = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("blue"))
			{
				if (mInitColor == null)
				{
					mInitColor = new float[]{1,1,1};
				}
				mInitColor[2] = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("alpha"))
			{
				mInitAlpha = Float.parseFloat(attributes.getValue(i));
				tempBs[0] = true;
			}
			else if (tempStr.equals("rotation"))
			{
				mInitRotation = Float.parseFloat(attributes.getValue(i));
				tempBs[1] = true;
			}
			else if (tempStr.equals("frame"))
			{
				// Integer.decode also accepts hex, so the packed frame, flip and blend bytes can
				// be written bytewise.
				mInitFrame = Integer.decode(attributes.getValue(i));
				tempBs[2] = true;
			}
			else if (tempStr.equals("startOffset"))
			{
				StartOffset = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("duration"))
			{
				this.duration = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("repeat"))
			{
				this.repeatCount = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("isSyn"))
			{
				if (attributes.getValue(i).equals("true"))
				{
					isSyn = true;
				}
				else
				{
					isSyn = false;
				}
			}
			else if (tempStr.equals("upEdge"))
			{
				upEdge = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("downEdge"))
			{
				downEdge = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("leftEdge"))
			{
				leftEdge = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("rightEdge"))
			{
				rightEdge = Integer.parseInt(attributes.getValue(i));
			}			
		}
		
		// isInitAtt stays null for non-syn sprites; Init reads it only inside its isSyn branch.
		if (isSyn)
		{
			isInitAtt = new boolean[tempBs.length];
			for (i = 0; i < isInitAtt.length; i++)
    		{
    			isInitAtt[i] = tempBs[i];
    		}			
		}
	}
	
	@Override
	public void genT()
	{
		super.genT();
		//时长为0时视为无限时长
		if (duration == 0)
		{
			// Both duration and T take the marker value that SpriteGroup.genT checks to treat a
			// child as endless.
			duration = 2146483647;
    		T = 2146483647;			
		}
		else
		{
    		// Otherwise the lifetime is one play plus its repeats, so duration 1000 with repeat 2
    		// gives T = 3000; repeat -1 makes it endless with the same marker value.
    		if (repeatCount == -1)
    		{
    			T = 2146483647;
    		}
    		else
    		{
    			T =  duration * (repeatCount + 1);
    		}
		}
	}
		
	@Override
	public void run(int Time)
	{
		// The start is recomputed each tick from the container's ast, so this needs mContainer to
		// be set.
		startTime = mContainer.ast + StartOffset;
  		int tempTime = Time - startTime;
		// Adding AngleUI.step keeps the sprite in LS_RUNNING for ticks up to one step past T
		// before it is marked over.
		if (tempTime >= T + AngleUI.step) 
		{
			lifeState = LS_OVER;
		}
		else if (tempTime < 0)
		{
			lifeState = LS_NOSTART;
		}
		else
		{
			lifeState = LS_RUNNING;
		}
		
		if (lifeState == LS_RUNNING)
		{
    		super.run(Time);
    		
    		// After super.run has updated this sprite's own state, each active animation's result
    		// is copied into the shared entry.
    		if (isSyn)
    		{
    			Sprite SynSprite = mSpriteSynArray[spriteID];
    			for (int i = animL.size()-1; i >= 0; i--)
    	    	{
    	    		Animation tempA = animL.get(i);
    	    		if (tempA.type == Animation.TYPE_ALHPA)
    	    		{
    	    			SynSprite.mAlpha = getAlpha();
    	    		}
    	    		else if (tempA.type == Animation.TYPE_COLOR)
    	    		{
    	    			float[] tempColor = getColor();
    	    			SynSprite.mColor[0] = tempColor[0];
    	    			SynSprite.mColor[1] = tempColor[1];
    	    			SynSprite.mColor[2] = tempColor[2];
    	    		}
    	    		else if (tempA.type == Animation.TYPE_FRAME)
    	    		{
    	    			SynSprite.curFrame = this.curFrame;
    	    		}
    	    		else if (tempA.type == Animation.TYPE_MOVE)
    	    		{
    	    			// With way 1 the position is added onto the shared position and then
    	    			// cleared here, so the shared entry adds up what each tick leaves in
    	    			// mPosition instead of being replaced by it.
    	    			if (tempA.way == 1)
    	    			{
    	    				AngleVector tempPos = mPosition;
    	    				SynSprite.mPosition.mX += tempPos.mX; 
    	    				SynSprite.mPosition.mY += tempPos.mY;
    	    				mPosition.mX = 0; 
        	    			mPosition.mY = 0;
    	    			}
    	    			else
    	    			{
    	    				SynSprite.mPosition.set(getPos());
    	    			}
    	    		}
    	    		else if (tempA.type == Animation.TYPE_ROTATE)
    	    		{
    	    			// Same add-and-clear rule as way-1 moves, applied to rotation.
    	    			if (tempA.way == 1)
    	    			{
    	    				SynSprite.mRotation += getRotation();
        	    			mRotation = 0;
    	    			}
    	    			else
    	    			{
        	    			SynSprite.mRotation = getRotation();
    	    			}
    	    		}
    	    		else if (tempA.type == Animation.TYPE_SCALE)
    	    		{
    	    			SynSprite.mScale.set(getScale());
    	    		}
    	    	}
    		}

		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		// Syn sprites only supply data and never draw the engine sprite.
		if (!isSyn)
		{
			AngleAbstractSprite sprite = mSpriteArray[spriteID];
			
			if (mSpriteSynArray == null)
			{
				//透明度
				sprite.mAlpha = getAlpha();
				// A fully transparent sprite returns before any other state is written, which also
				// skips edge wrapping and drawing.
				if (sprite.mAlpha <= 0)
				{
					return;
				}
				
				//颜色
				float[] tempColor = getColor();
				sprite.mRed = tempColor[0];
				sprite.mGreen = tempColor[1];
				sprite.mBlue = tempColor[2];
	
				
				//位置
				AngleVector tempAV = getPos();
				sprite.mPosition.mX = tempAV.mX;
	    		sprite.mPosition.mY = tempAV.mY;
	    		
	    		//缩放
	    		sprite.mScale.set(getScale());
				
				//帧序列，翻动
				int tempFrame = getFrame();
				// setFrame and setFlip are called only when the value differs from the engine
				// sprite's current one.
				int temp = tempFrame & 0xff;
				if (temp != sprite.roFrame)
	    		{
					sprite.setFrame(temp);
	    		}
	
				sprite.blend = tempFrame >> 16;
				temp = (tempFrame&0xff00)>>8;
				if (temp != sprite.flipWay)
	    		{
					sprite.setFlip(temp);
	    		}			
	    		
	    		//旋转
	    		if (sprite.isRotate)
	    		{
		    		// Only rotating sprites get the angle, since the cast needs an
		    		// AngleRotatingSprite.
		    		float angle = getRotation() ;
					((AngleRotatingSprite) sprite).mRotation = angle;
	    		}
			}
			else
			{
				// In combined mode alpha, color and scale are multiplied by the shared entry,
				// while position, frame index and rotation are added to it.
				Sprite synSprite = mSpriteSynArray[spriteID];
				
				//透明度
				sprite.mAlpha = getAlpha() * synSprite.mAlpha;
				if (sprite.mAlpha <= 0)
				{
					return;
				}
				
				//颜色
				float[] tempColor = getColor();
				sprite.mRed = tempColor[0] * synSprite.mColor[0];
				sprite.mGreen = tempColor[1] * synSprite.mColor[1];
				sprite.mBlue = tempColor[2] * synSprite.mColor[2];
	
				
				//位置
				AngleVector tempAV = getPos();
				sprite.mPosition.mX = tempAV.mX + synSprite.mPosition.mX;
	    		sprite.mPosition.mY = tempAV.mY + synSprite.mPosition.mY;
	    		
	    		//缩放
	    		tempAV = getScale();
	    		sprite.mScale.mX = tempAV.mX * synSprite.mScale.mX;
	    		sprite.mScale.mY = tempAV.mY * synSprite.mScale.mY;
	    		
				//帧序列，翻动
				int selfFrame = getFrame();
				int synFrame = synSprite.curFrame;
				// Frame indexes add, so own frame 2 with shared frame 3 selects frame 5.
				int temp = (selfFrame & 0xff) + (synFrame & 0xff);
				if (temp != sprite.roFrame)
	    		{
					sprite.setFrame(temp);
	    		}
	
				sprite.blend = selfFrame >> ((synFrame >> 16) + 16);
				temp = (selfFrame & 0xff00) >> 8;
				int temp2 = (synFrame & 0xff00) >> 8;
				if (temp == temp2)	//正面翻转自身有的同步则无效
				{
					temp = 0;
				}
				else
				{
					// For example 16 and 17 sum to 33, which is over 17 and becomes 34 - 33 = 1,
					// while 1 and 16 give 17 and stay.
					temp += temp2;
					if (temp > 17)	//两个翻转相加超过17则取34减去该值
					{
						temp = 34 - temp;
					}					
				}
				if (temp != sprite.flipWay)
	    		{
					sprite.setFlip(temp);
	    		}		
				
	    		//旋转
	    		if (sprite.isRotate)
	    		{
		    		float angle = getRotation() + synSprite.mRotation;
					((AngleRotatingSprite) sprite).mRotation = angle;
	    		}
			}
			
    		//超出边距时回绕
    		AngleVector dis = sprite.mPosition;
    		// Wrapping moves both the drawn position and this sprite's own mPosition, so the jump
    		// carries into later ticks; with upEdge -50 and a VPH of 480, y at -60 moves by 530 to
    		// 470.
    		if (upEdge < 0 && dis.mY <= upEdge)
    		{
    			int tempInt = Tools.VPH - upEdge;
    			dis.mY += tempInt;
    			mPosition.mY += tempInt;
    		}
    		else if (downEdge > 0 && dis.mY >= downEdge + Tools.VPH)
    		{
    			// Moving past VPH + downEdge shifts back by VPH + downEdge, the mirror of the
    			// upward case.
    			int tempInt = Tools.VPH + downEdge;
    			dis.mY -= tempInt;
    			mPosition.mY -= tempInt;

    		}
    		
    		// The horizontal checks use Tools.VPW with leftEdge and rightEdge the same way and do
    		// not depend on the vertical wrap.
    		if (leftEdge < 0 && dis.mX <= leftEdge)
    		{
    			int tempInt = Tools.VPW - leftEdge;
    			dis.mX += tempInt;
    			mPosition.mX += tempInt;

    		}
    		else if (rightEdge > 0 && dis.mX >= rightEdge + Tools.VPW)
    		{
    			int tempInt = Tools.VPW + rightEdge;
    			dis.mX -= tempInt;
    			mPosition.mX -= tempInt;

    		}		
    		
    		sprite.draw(gl);

		}
	}

	/**
	 * Animations are duplicated through Copy so each copy keeps its own timing, while the initial
	 * values, isInitAtt and mSpriteArray are shared references; mContainer and the current state
	 * are left at their defaults.
	 */
	@Override
	public SomeWithAnimation copySelf() 
	{
		Sprite copy = new Sprite();
		
		copy.mSpriteArray = mSpriteArray;
		copy.mInitPosition = mInitPosition;
		copy.mInitScale = mInitScale;
		copy.mInitColor =mInitColor;
		copy.mInitAlpha = mInitAlpha;
		copy.mInitRotation = mInitRotation;
		copy.mInitFrame = mInitFrame;
		if (animL != null)
		{
			copy.animL = new ArrayList<>(animL.size());
			for (int i = 0; i < animL.size(); i++)
			{
				copy.animL.add(animL.get(i).Copy());
			}
		}
		copy.StartOffset = StartOffset;
		copy.startTime = startTime;
		copy.duration = duration;
		copy.repeatCount = repeatCount;
		copy.spriteID = spriteID;
		copy.T = T;
		copy.ast = ast;
		copy.isSyn = isSyn;
		copy.isInitAtt = isInitAtt;
		copy.upEdge = upEdge;
		copy.downEdge = downEdge;
		copy.leftEdge = leftEdge;
		copy.rightEdge = rightEdge;
		
		return copy;
	}
	
	/**
	 * Resets the current state from the parsed start values; a missing position, scale or color
	 * falls back to the origin, unit scale and white.
	 */
	@Override
	void Init()
	{
		//位置
		if (mInitPosition == null)
		{
			mPosition.set(0, 0);
		}
		else
		{
			mPosition.set(mInitPosition);
		}
		//缩放
		if (mInitScale == null)
		{
			mScale.set(1,1);
		}
		else
		{
			mScale.set(mInitScale);
		}

		//颜色
		if (mInitColor == null)
		{
			mColor[0] = 1;
			mColor[1] = 1;
			mColor[2] = 1;

		}
		else
		{
			for (int i=0;i<mColor.length;i++)
			{
				mColor[i] = mInitColor[i];
			}
		}
		//透明度
		mAlpha = mInitAlpha;
		//旋转
		mRotation = mInitRotation;
		
		//帧序列和翻动
		curFrame = mInitFrame;
		int temp;
		// A frame index of 0xff asks for a random frame from 0 to the engine sprite's frame count
		// minus one, keeping the flip byte.
		if ((mInitFrame & 0xff) == 0xff)
		{
			temp = Tools.GetRandom(0,mSpriteArray[spriteID].roLayout.roFrameCount-1);
			curFrame = (curFrame & 0xffff00) | temp;
		}
		// A flip byte of 0xff picks a random flip way, with random results 2 and 3 mapped to 16
		// and 17.
		if (((mInitFrame & 0xff00) >> 8) == 0xff)
		{
			temp = Tools.GetRandom(0, 3);
			if (temp == 2)
			{
				temp = 16;
			}
			else if (temp == 3)
			{
				temp = 17;
			}
			curFrame = (curFrame & 0xff00ff) | (temp << 8);
		}

		// Only values that were given in the XML overwrite the shared entry, so a syn sprite
		// leaves alone the properties it did not set.
		if (isSyn)
		{
			Sprite synSprite = mSpriteSynArray[spriteID];
			
			if (mInitPosition != null)
			{
				synSprite.mPosition.set(getPos());
			}
			if (mInitScale != null)
			{
				synSprite.mScale.set(getScale());	
			}
			if (mInitColor != null)
			{
				float[] tempColor = getColor();
				synSprite.mColor[0] = tempColor[0];
				synSprite.mColor[1] = tempColor[1];
				synSprite.mColor[2] = tempColor[2];
			}
			if (isInitAtt[0])
			{
				synSprite.mAlpha = getAlpha();
			}
			if (isInitAtt[1])
			{
				synSprite.mRotation = getRotation();
			}
			if (isInitAtt[2])
			{
				synSprite.curFrame = this.curFrame;
			}
		}
	}
	
}
