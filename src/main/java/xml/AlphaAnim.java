/*
 * Animates one alpha value from sAlpha to eAlpha. getCurAlpha turns the progress and duration
 * inherited from Animation into the current alpha, using the chosen move type and acceleration
 * type.
 */
package xml;

import org.xml.sax.Attributes;

public class AlphaAnim extends Animation{
	float sAlpha;
	float eAlpha;
	@Override
	public Animation Copy(){
		AlphaAnim tempA=new AlphaAnim();
		tempA.sAlpha=sAlpha;
		tempA.eAlpha=eAlpha;
		
		tempA.way=way;
		tempA.duration=duration;
		tempA.repeatCount=repeatCount;
		tempA.startTime=startTime;
		tempA.goneTime=goneTime;
		tempA.progress=progress;
		tempA.T=T;
		tempA.StartOffset=StartOffset;
		tempA.type=type;
		
		tempA.accType=accType;
		tempA.moveType=moveType;
		tempA.stopType = stopType;
		return tempA;
	}
	public AlphaAnim(){
		type=TYPE_ALHPA;
	}
	public void set(float s,float e,int d){
		sAlpha=s;
		eAlpha=e;
		duration=d;
	}
	public AlphaAnim(Attributes attributes){
		super(attributes);
		type=TYPE_ALHPA;
		String tempS=attributes.getValue("sAlpha");
		if(tempS!=null){
			sAlpha=Float.parseFloat(tempS);
		}
		tempS=attributes.getValue("eAlpha");
		if(tempS!=null){
			eAlpha=Float.parseFloat(tempS);
		}
	}
	/**
	 * Reads progress as last set by isAlive. With sAlpha 0, eAlpha 1, duration 1000 and progress
	 * 500, ACCTYPE_YUNSU gives 0.5, ACCTYPE_JIASU gives 0.25 and the remaining type gives 0.75.
	 */
	public float getCurAlpha(){
		float tempf;
		if(moveType==MOVETYPE_DANCHENG){
			if(accType==ACCTYPE_YUNSU){
				tempf=sAlpha+(eAlpha-sAlpha)*progress/duration;
			}else if(accType==ACCTYPE_JIASU){
				float S=eAlpha-sAlpha;
				float T=duration;
				float a=2*S/(T*T);
				tempf=sAlpha+progress*a*progress/2;
			}else{
				float S=eAlpha-sAlpha;
				float T=duration;
				float a=-2*S/(T*T);
				float v0=2*S/T;
				tempf=sAlpha+v0*progress+progress*a*progress/2;
			}
		}else{
			// Other move types fold progress so it rises to the midpoint and falls back: duration
			// 1000 and progress 750 give 250, which is a linear alpha of 0.5.
			int tempfloat;
			if(progress<duration/2){
				tempfloat=progress; 
			}else{
				tempfloat=duration-progress;
			}
			if(accType==ACCTYPE_YUNSU){
				tempf=sAlpha+(eAlpha-sAlpha)*tempfloat*2/duration;
			}else if(accType==ACCTYPE_JIASU){
				float S=eAlpha-sAlpha;
				float T=duration/2;
				float a=2*S/(T*T);
				tempf=sAlpha+tempfloat*a*tempfloat/2;
			}else{
				float S=eAlpha-sAlpha;
				float T=duration/2;
				float a=-2*S/(T*T);
				float v0=2*S/T;
				tempf=sAlpha+v0*tempfloat+tempfloat*a*tempfloat/2;
			}
		}
		return tempf;
	}
}
