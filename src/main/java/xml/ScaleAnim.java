/*
 * Computes a scale that moves from a start to an end value on each axis, taken from set, from XML
 * attributes or from Copy. getScale turns the inherited progress into that scale and writes it
 * into a caller's vector. moveType picks a one-way or there-and-back path, and accType picks a
 * linear, accelerating or decelerating curve.
 */
package xml;

import com.fenmemex.AngleVector;

import org.xml.sax.Attributes;

public class ScaleAnim extends Animation{
	public float sScaleX,eScaleX,sScaleY,eScaleY;


	@Override
	public Animation Copy() {
		ScaleAnim tempA = new ScaleAnim();
		
		tempA.sScaleX = sScaleX;
		tempA.eScaleX = eScaleX;
		tempA.sScaleY = sScaleY;
		tempA.eScaleY = eScaleY;
		 
		//Parent mem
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




	public ScaleAnim(){
		type = TYPE_SCALE;
	}

	public void set(float Sx,float Ex,float Sy,float Ey,int d){
		sScaleX = Sx;
		eScaleX = Ex;
		sScaleY = Sy;
		eScaleY = Ey;
		duration = d;
	}

	public ScaleAnim(Attributes attributes)
	{
		super(attributes);
		type = TYPE_SCALE;
		// Each missing attribute defaults to 1, meaning no scaling; a present but non-numeric
		// value makes Float.parseFloat throw NumberFormatException.
		String tempS = attributes.getValue("sScaleX");
		if(tempS!=null)
			sScaleX = Float.parseFloat(tempS);
		else sScaleX=1;
		
		tempS = attributes.getValue("eScaleX");
		if(tempS!=null)
			eScaleX = Float.parseFloat(tempS);
		else eScaleX=1;
		
		tempS = attributes.getValue("sScaleY");
		if(tempS!=null)
			sScaleY = Float.parseFloat(tempS);
		else sScaleY=1;
		
		tempS = attributes.getValue("eScaleY");
		if(tempS!=null)
			eScaleY = Float.parseFloat(tempS);
		else eScaleY=1;
	}

	
	public void getScale(AngleVector scale)
	{
		if(moveType != MOVETYPE_DANCHENG)
		{
		 int tempfloat;
		// There-and-back path: time folds at the midpoint, so tempfloat is the distance from the
		// nearer end; duration 1000 and progress 750 give 250, which on the linear curve is the
		// halfway scale.
		if(progress<duration/2)
		tempfloat = progress;
		else
		tempfloat = duration - progress;
		if(accType==ACCTYPE_YUNSU){
			scale.mX = sScaleX + (eScaleX-sScaleX)*tempfloat*2/duration;
			scale.mY = sScaleY + (eScaleY-sScaleY)*tempfloat*2/duration;
		}else if(accType==ACCTYPE_JIASU){
			// Accelerating: with half-period h, s + 0.5*(2Δ/h²)*t² equals s + Δ*(t/h)², which
			// reaches the end scale at the midpoint.
			float tempF = duration/2;
			float a = 2*(eScaleX-sScaleX)/(tempF*tempF);
			scale.mX = sScaleX + 0.5f*a*tempfloat*tempfloat;
			a = 2*(eScaleY-sScaleY)/(tempF*tempF);
			scale.mY = sScaleY + 0.5f*a*tempfloat*tempfloat;
		}else{
			// Decelerating: these terms give s + Δ*(2t/h - (t/h)²), fastest at the start and
			// levelling off at the end scale when t = h.
			float tempF = duration/2;
			float a = -2*(eScaleX-sScaleX)/(tempF*tempF);
			float v = 2*(eScaleX-sScaleX)/(tempF);
			scale.mX = sScaleX + v*tempfloat + 0.5f*a*tempfloat*tempfloat;
			a = -2*(eScaleY-sScaleY)/(tempF*tempF);
			v = 2*(eScaleY-sScaleY)/(tempF);
			scale.mY = sScaleY + v*tempfloat + 0.5f*a*tempfloat*tempfloat;
		}
		}else{
		// One-way path over the full duration: with duration 1000 and progress 500, linear gives s
		// + 0.5Δ, accelerating gives s + 0.25Δ and decelerating gives s + 0.75Δ.
		if(accType==ACCTYPE_YUNSU){
			scale.mX = sScaleX + (eScaleX-sScaleX)*progress/duration;
			scale.mY = sScaleY + (eScaleY-sScaleY)*progress/duration;
		}else if(accType==ACCTYPE_JIASU){
			float a = 2*(eScaleX-sScaleX)/((float)duration*duration);
			scale.mX = sScaleX + 0.5f*a*progress*progress;
			a = 2*(eScaleY-sScaleY)/((float)duration*duration);
			scale.mY = sScaleY + 0.5f*a*progress*progress;
		}else{
			float a = -2*(eScaleX-sScaleX)/((float)duration*duration);
			float v = 2*(eScaleX-sScaleX)/(duration);
			scale.mX = sScaleX + v*progress + 0.5f*a*progress*progress;
			a = -2*(eScaleY-sScaleY)/((float)duration*duration);
			v = 2*(eScaleY-sScaleY)/(duration);
			scale.mY = sScaleY + v*progress + 0.5f*a*progress*progress;
                }
		}
	}
}
