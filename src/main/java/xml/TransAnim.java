/*
 * Computes a move animation's offset from its progress, moving between a start and an end value on
 * each axis. The constructors and set fill in the start and end increments, Copy duplicates all
 * motion and timing settings, and getTrans turns the inherited progress and duration into an
 * offset. Motion can be linear, speeding up or slowing down, played once or out and back. The
 * result is written into one reused vector.
 */
package xml;

import com.fenmemex.AngleVector;

import org.xml.sax.Attributes;

public class TransAnim extends Animation
{
	//move
	//moveType：0一般,1来回
	//accType：0直线，1加速,2减速
	//	直线匀加速s=1/2at^2
		
	public float sIncrementX;
	public float eIncrementX;
	public float sIncrementY;
	public float eIncrementY;
	
	/**
	 * The reused output of getTrans; callers get the same object each time, so its contents change
	 * on the next call, while Copy gives each copy its own.
	 */
	AngleVector dis;
	
	boolean isDyn;
	
	@Override
	public Animation Copy()
	{
		TransAnim tempA = new TransAnim();
		
		tempA.sIncrementX = sIncrementX;
		tempA.sIncrementY = sIncrementY;
		tempA.eIncrementX = eIncrementX;
		tempA.eIncrementY = eIncrementY;
		tempA.dis = new AngleVector(dis);
		tempA.isDyn = isDyn;
		
		tempA.way = way;
		tempA.duration = duration;
		tempA.repeatCount = repeatCount;
		tempA.startTime = startTime;
		tempA.goneTime =goneTime;
		tempA.progress = progress;
		tempA.T = T;
		tempA.StartOffset = StartOffset;
		
		tempA.type = type;
		tempA.accType = accType;
		tempA.moveType = moveType;
		tempA.stopType = stopType;
		
		return tempA;
	}
	
	public TransAnim()
	{
		type = TYPE_MOVE;
		dis = new AngleVector();
	}
	
	/**
	 * Integer setter for moves built in code; it sets duration directly and leaves the other
	 * timing fields unchanged.
	 */
	public void set( int sx, int ex, int sy, int ey, int d)
	{
		sIncrementX = sx;
		eIncrementX = ex;
		sIncrementY = sy;
		eIncrementY = ey;
		duration = d;
	}
	
	/**
	 * Any of sX, eX, sY or eY that is missing stays 0.
	 */
	public TransAnim(Attributes attributes)
	{
		super(attributes);
		dis = new AngleVector();
		type = TYPE_MOVE;
		String tempS = attributes.getValue("sX");
		if (tempS!= null)
		{
			sIncrementX = Float.parseFloat(tempS);
		}
		tempS = attributes.getValue("eX");
		if (tempS!= null)
		{
			eIncrementX = Float.parseFloat(tempS);
		}
		tempS = attributes.getValue("sY");
		if (tempS!= null)
		{
			sIncrementY = Float.parseFloat(tempS);
		}
		tempS = attributes.getValue("eY");
		if (tempS!= null)
		{
			eIncrementY = Float.parseFloat(tempS);
		}
	}
	
	public AngleVector getTrans()
	{
		if (moveType == MOVETYPE_DANCHENG)
		{
			if (accType == ACCTYPE_YUNSU)
			{
				// Linear: with start 0, end 100, duration 1000 and progress 250, the offset is 25.
				dis.mX = (eIncrementX - sIncrementX)*(progress) / duration + sIncrementX;
				dis.mY = (eIncrementY - sIncrementY)*(progress) / duration + sIncrementY;
			}
			else if (accType == ACCTYPE_JIASU)
			{
				float period = (float)duration;
				float distance = (float)(eIncrementX - sIncrementX);
				// An acceleration of 2d/P² starts at the start value with zero speed and reaches
				// the end exactly at progress P, since half of accel times P² equals d.
				float accel = distance * 2 / (period * period);			
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mX = sIncrementX + (progress*accel*(progress))/2;

				distance = (float)(eIncrementY - sIncrementY);
				accel = distance * 2 / (period * period);			
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mY = sIncrementY + (progress*accel*(progress))/2;
			}
			else
			{
				float period = (float)duration;
				float distance = (float)(eIncrementX - sIncrementX);
				float accel = -distance * 2 / (period * period);
				// A starting speed of 2d/P with deceleration -2d/P² also reaches the end at
				// progress P, since 2d - d = d, and arrives there with zero speed.
				float startVelocity = 2 * distance / period;						
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mX = sIncrementX + progress*startVelocity + (progress*accel*(progress))/2;

				distance = (float)(eIncrementY - sIncrementY);
				accel = -distance * 2 / (period * period);
				startVelocity = 2 * distance / period;						
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mY = sIncrementY + progress*startVelocity + (progress*accel*(progress))/2;
			}
		}
		else
		{
			// Out and back: elapsed time climbs to the midpoint and then mirrors, so duration 1000
			// and progress 700 give 300, and linear motion sits at start + 0.6·(end - start).
			int elapsedTime = (progress<(duration/2) ? progress : (duration-progress));
			if (accType == ACCTYPE_YUNSU)
			{
				dis.mX = (eIncrementX - sIncrementX)*elapsedTime*2 / duration + sIncrementX;
				dis.mY = (eIncrementY - sIncrementY)*elapsedTime*2 / duration + sIncrementY;
			}
			else if (accType == ACCTYPE_JIASU)
			{
				// Each leg lasts duration/2 with integer division, so the end value is reached at
				// the midpoint and the return retraces the same curve.
				float period = (float)(duration/2);
				float distance = (float)(eIncrementX - sIncrementX);
				float accel = distance * 2 / (period * period);			
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mX = sIncrementX + (elapsedTime*accel*(elapsedTime))/2;

				distance = (float)(eIncrementY - sIncrementY);
				accel = distance * 2 / (period * period);			
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mY = sIncrementY + (elapsedTime*accel*(elapsedTime))/2;
			}
			else
			{
				float period = (float)(duration/2);
				float distance = (float)(eIncrementX - sIncrementX);
				float accel = -distance * 2 / (period * period);
				float startVelocity = 2 * distance / period;						
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mX = sIncrementX + elapsedTime*startVelocity + (elapsedTime*accel*(elapsedTime))/2;

				distance = (float)(eIncrementY - sIncrementY);
				accel = -distance * 2 / (period * period);
				startVelocity = 2 * distance / period;						
				//s = startVel*time + (1/2)*accel*(time^2)
				dis.mY = sIncrementY + elapsedTime*startVelocity + (elapsedTime*accel*(elapsedTime))/2;
			}			
		}
		return dis;
	}
}
