/*
 * Groups animated items into one timed unit whose children run on the group's clock. The group's
 * own animations run through the base class, and each child computes its start from the group's
 * ast through mContainer. genT works out the group's lifetime, from its children's ends when no
 * duration is given; run advances the group and then every child; draw renders only running
 * children while the group itself runs. Copies rebuild the whole tree and point each copied child
 * at the new group.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class SpriteGroup extends SomeWithAnimation 
{
	
	/**
	 * Children in draw order; run and draw walk it front to back, Init and genT back to front. It
	 * stays null after the no-arg constructor unless copySelf fills it.
	 */
	public ArrayList<SomeWithAnimation> matterL;
	
	@Override
	void getDeadAnims(ArrayList<Animation> al)
	{
		// Gathers finished animations from this group and then, recursively, from every child into
		// the same list.
		super.getDeadAnims(al);
		
		for (int i = matterL.size()-1; i >= 0; i--)
    	{
    		SomeWithAnimation SWA = matterL.get(i);
    		SWA.getDeadAnims(al);
    	}
	}
	
	public SpriteGroup()
	{
	}
	
	/**
	 * Accepts the timing and start-value attributes but no syn or edge settings; matterL starts
	 * empty and is filled through addMatter.
	 */
	public SpriteGroup(Attributes attributes)
	{
		matterL = new ArrayList<SomeWithAnimation>();
		for (int i=0;i<attributes.getLength();i++)
		{
			String tempStr = attributes.getLocalName(i);
			if (tempStr.equals("repeat"))
			{
				this.repeatCount = Integer.parseInt(attributes.getValue(i));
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
			else if (tempStr.equals("alpha"))
			{
				mInitAlpha = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("red"))
			{
				if (mInitColor == null)
				{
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
			else if (tempStr.equals("rotation"))
			{
				mInitRotation = Float.parseFloat(attributes.getValue(i));
			}
			else if (tempStr.equals("frame"))
			{
				mInitFrame = Integer.decode(attributes.getValue(i));
			}
			else if (tempStr.equals("startOffset"))
			{
				StartOffset = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("duration"))
			{
				this.duration = Integer.parseInt(attributes.getValue(i));
			}
		}
	}
	
	@Override
	public SomeWithAnimation copySelf()
	{
		SpriteGroup copy = new SpriteGroup();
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
		if (matterL != null)
		{
			copy.matterL = new ArrayList<SomeWithAnimation>();
			SomeWithAnimation tempSA;
			for (int i = 0; i < matterL.size(); i++)
			{
				tempSA = matterL.get(i).copySelf();
				copy.matterL.add(tempSA);
				// Each copied child points at the new group, so its start time follows the copy's
				// ast rather than the original's.
				tempSA.mContainer = copy;
			}
		}
		copy.T = T;
		copy.ast = ast;
		
		return copy;
	}

	public void addMatter(SomeWithAnimation matter)
	{
		matterL.add(matter);
	}
	
	@Override
	void Init()
	{
		// The group's own state is reset before its children, which are reset in reverse list
		// order.
		super.Init();
		
		SomeWithAnimation tempSA;
		for (int i = matterL.size()-1; i >= 0; i--)
    	{
			tempSA = matterL.get(i);
			tempSA.Init();
    	}
	}

	@Override
	public void genT()
	{
		super.genT();
		//时长为0时取子元素中最长的结束时间，任一子元素无限则整体无限
		if (duration == 0)
		{
			SomeWithAnimation tempSA;
			// This reads the children's T, so their genT must already have run; an endless child
			// returns early and makes the group endless too.
			for (int i = matterL.size()-1; i >= 0; i--)
	    	{
				tempSA = matterL.get(i);
				if (tempSA.T == 2146483647)
				{
					this.duration = 2146483647;
		    		this.T = 2146483647;
		    		return;
				}
				// For example children with T 1000 and offset 500, and T 2000 and offset 0, give a
				// duration of 2000.
				if (tempSA.T + tempSA.StartOffset > duration)
				{
					duration = tempSA.T + tempSA.StartOffset;
				}
	    	}
		}
    	// Repeats then multiply, so a duration of 2000 with repeat 1 gives T = 4000.
    	if (repeatCount == -1)
    	{
    		T = 2146483647;
    	}
    	else
    	{
    		T =  duration * (repeatCount + 1);
    	}
	}
	
	@Override
	public void run(int Time)
	{
		// A group with no container keeps the startTime it already has.
		if (mContainer != null)
		{
			startTime = mContainer.ast + StartOffset;
		}
  		int tempTime = Time - startTime;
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
    		
    		int tempSize = matterL.size();
    		// Children run only while the group runs, and each one works out its own life state
    		// from the same Time.
    		for (int i = 0; i < tempSize; i++)
    		{
    			SomeWithAnimation tempSWA = matterL.get(i);
    			tempSWA.run(Time);
    		}
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		// A child is drawn only when both the group and the child are running this tick.
		if (lifeState == LS_RUNNING)
		{
			int tempSize = matterL.size();
			for (int i = 0; i < tempSize; i++)
			{
				SomeWithAnimation tempSWA = matterL.get(i);
				if (tempSWA.lifeState == LS_RUNNING)
				{
					tempSWA.draw(gl);
				}						
			}
		}
	}
}
