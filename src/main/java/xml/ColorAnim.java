/*
 * Animates an RGB colour channel by channel with the same curves AlphaAnim uses for alpha, and
 * writes the results into an array the caller supplies.
 */
package xml;

import org.xml.sax.Attributes;

public class ColorAnim extends Animation {
	float sRed,eRed;
	float sBlue,eBlue;
	float sGreen,eGreen;
	
	@Override
	public Animation Copy(){
		ColorAnim tempA=new ColorAnim();
		tempA.sRed=sRed;
		tempA.eRed=eRed;
		tempA.sBlue=sBlue;
		tempA.eBlue=eBlue;
		tempA.sGreen=sGreen;
		tempA.eGreen=eGreen;
		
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
	public ColorAnim(){
		type=TYPE_COLOR;
	}
	/**
	 * A missing start or end attribute for a channel defaults to 1, so an element with no colour
	 * attributes holds every channel at 1.
	 */
	public ColorAnim(Attributes attributes) {
		super(attributes);
		type=TYPE_COLOR;
		String tempS=attributes.getValue("sRed");
		if(tempS!=null){
			sRed=Float.parseFloat(tempS);
		}else{
			sRed=1;
		}
		tempS=attributes.getValue("eRed");
		if(tempS!=null){
			eRed=Float.parseFloat(tempS);
		}else{
			eRed=1;
		}
		tempS=attributes.getValue("sBlue");
		if(tempS!=null){
			sBlue=Float.parseFloat(tempS);
		}else{
			sBlue=1;
		}
		tempS=attributes.getValue("eBlue");
		if(tempS!=null){
			eBlue=Float.parseFloat(tempS);
		}else{
			eBlue=1;
		}
		tempS=attributes.getValue("sGreen");
		if(tempS!=null){
			sGreen=Float.parseFloat(tempS);
		}else{
			sGreen=1;
		}
		tempS=attributes.getValue("eGreen");
		if(tempS!=null){
			eGreen=Float.parseFloat(tempS);
		}else{
			eGreen=1;
		}
	}
	/**
	 * Writes red to color[0], green to color[1] and blue to color[2], so the array needs at least
	 * three slots. progress must already be set by isAlive.
	 */
	public void getColor(float[] color){
		if(moveType==MOVETYPE_DANCHENG){
			if(accType==ACCTYPE_YUNSU){
				color[0]=sRed+(eRed-sRed)*progress/duration;
				color[1]=sGreen+(eGreen-sGreen)*progress/duration;
				color[2]=sBlue+(eBlue-sBlue)*progress/duration;
			}else if(accType==ACCTYPE_JIASU){
				// Each channel uses a=2S/T², starting at rest and reaching its end at progress T;
				// going from sRed 0 to eRed 1 over 1000, progress 500 gives 0.25.
				float T=duration;
				float S=eRed-sRed;
				float a=2*S/(T*T);
				color[0]=sRed+progress*a*progress/2;
				
				S=eGreen-sGreen;
				a=2*S/(T*T);
				color[1]=sGreen+progress*a*progress/2;
				
				S=eBlue-sBlue;
				a=2*S/(T*T);
				color[2]=sBlue+progress*a*progress/2;
			}else{
				// Start speed 2S/T slows to zero at T, so the same case gives 0.75 at the
				// midpoint.
				float T=duration;
				float S=eRed-sRed;
				float a=-2*S/(T*T);
				float v0=2*S/(T);
				color[0]=sRed+v0*progress+progress*a*progress/2;
				
				S=eGreen-sGreen;
				a=-2*S/(T*T);
				v0=2*S/(T);
				color[1]=sGreen+v0*progress+progress*a*progress/2;
				
				S=eBlue-sBlue;
				a=-2*S/(T*T);
				v0=2*S/(T);
				color[2]=sBlue+v0*progress+progress*a*progress/2;
			}
		}else{
			// Other move types fold progress about the midpoint, so each channel goes to its end
			// value and back; duration 1000 with progress 750 folds to 250.
			int tempInt;
			if(progress<duration/2){
				tempInt=progress;
			}else{
				tempInt=duration-progress;
			}
			if(accType==ACCTYPE_YUNSU){
				color[0]=sRed+(eRed-sRed)*tempInt*2/duration;
				color[1]=sGreen+(eGreen-sGreen)*tempInt*2/duration;
				color[2]=sBlue+(eBlue-sBlue)*tempInt*2/duration;
			}else if(accType==ACCTYPE_JIASU){
				// Curves here span half the duration, so each channel reaches its end value at the
				// midpoint.
				float T=duration/2;
				float S=eRed-sRed;
				float a=2*S/(T*T);
				color[0]=sRed+tempInt*a*tempInt/2;
				
				S=eGreen-sGreen;
				a=2*S/(T*T);
				color[1]=sGreen+tempInt*a*tempInt/2;
				
				S=eBlue-sBlue;
				a=2*S/(T*T);
				color[2]=sBlue+tempInt*a*tempInt/2;
			}else{
				float T=duration/2;
				float S=eRed-sRed;
				float a=-2*S/(T*T);
				float v0=2*S/(T);
				color[0]=sRed+v0*tempInt+tempInt*a*tempInt/2;
				
				S=eGreen-sGreen;
				a=-2*S/(T*T);
				v0=2*S/(T);
				color[1]=sGreen+v0*tempInt+tempInt*a*tempInt/2;
				
				S=eBlue-sBlue;
				a=-2*S/(T*T);
				v0=2*S/(T);
				color[2]=sBlue+v0*tempInt+tempInt*a*tempInt/2;
			}
		}
	}
}
