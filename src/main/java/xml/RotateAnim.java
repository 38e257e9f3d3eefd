/*
 * A rotation animation that holds a start angle and an end angle and computes the current angle
 * from the inherited integer progress and duration; the angles come from XML attributes or are set
 * directly.
 */
package xml;

import org.xml.sax.Attributes;

public class RotateAnim extends Animation{
	float sDegreed;
	float eDegreed;
	boolean isDyn;
	
	@Override
	public Animation Copy() {
		RotateAnim tempA = new RotateAnim();
		tempA.sDegreed = sDegreed;
		tempA.eDegreed = eDegreed;
		tempA.isDyn = isDyn;
		
		tempA.way = way;
		tempA.duration = duration;
		tempA.repeatCount = repeatCount;
		tempA.startTime = startTime;
		tempA.goneTime = goneTime;
		tempA.progress = progress;
		tempA.T = T;
		tempA.StartOffset = StartOffset;
		tempA.type = type;
		tempA.accType = accType;
		tempA.moveType = moveType;
		tempA.stopType = stopType;
		return tempA;
	}

	public RotateAnim(){
		type = TYPE_ROTATE;
	}
	
	public RotateAnim(Attributes attributes){
		super(attributes);
		type = TYPE_ROTATE;
		String tempS;
		tempS = attributes.getValue("sDegreed");
		if (tempS != null) {
			sDegreed = Float.parseFloat(tempS);
		}
		tempS = attributes.getValue("eDegreed");
		if (tempS != null) {
			eDegreed = Float.parseFloat(tempS);
		}
	}
	
	public void set(float s,float e,int d){
		sDegreed = s;
		eDegreed = e;
		duration = d;
	}
	
	public float getRotate(){
		float r;
		// In a single pass, the angle moves at uniform speed, with uniform acceleration from rest,
		// or with deceleration to rest, and each reaches eDegreed when progress equals duration.
		// For example, 0 to 90 degrees over 1000, at progress 500, gives 45, 22.5 and 67.5.
		if (moveType == MOVETYPE_DANCHENG) {
			if(accType == ACCTYPE_YUNSU)
				r = (eDegreed-sDegreed)*progress/duration+sDegreed;
			else if(accType == ACCTYPE_JIASU) {
				float S = eDegreed-sDegreed;
				float T = duration;
				float a = 2*S/(T*T);
				r = sDegreed+progress*a*progress/2;
			} else {
				float S = eDegreed-sDegreed;
				float T = duration;
				float a = -2*S/(T*T);
				float v0 = 2*S/T;
				r = sDegreed+progress*v0+progress*a*progress/2;
			}
			
		} else {
			// Otherwise the angle goes out and back: tp rises to half the duration and then falls,
			// so eDegreed is reached at the midpoint. duration/2 is integer division.
			int tp;
			if(progress<duration/2)
				tp = progress;
			else
				tp = duration-progress;
			if(accType == ACCTYPE_YUNSU)
				r = (eDegreed-sDegreed)*tp*2/duration+sDegreed;
			else if(accType == ACCTYPE_JIASU) {
				float S = eDegreed-sDegreed;
				float T = duration/2;
				float a = 2*S/(T*T);
				r = sDegreed+tp*a*tp/2;
			} else {
				float S = eDegreed-sDegreed;
				float T = duration/2;
				float a = -2*S/(T*T);
				float v0 = 2*S/T;
				r = sDegreed+tp*v0+tp*a*tp/2;
			}
		}
		return r;
	}
}
