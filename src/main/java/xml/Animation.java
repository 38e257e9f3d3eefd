/*
 * Holds the timing shared by the animation types. Attributes set duration, repeat, offset and
 * curve types, and genT derives the total length T. Either isAlive variant then turns a clock into
 * progress within the current cycle, which subclasses read. The int variant measures from
 * startTime; the no-argument variant measures goneTime, which step advances and start resets.
 */
package xml;

import com.fenmemex.AngleUI;

import org.xml.sax.Attributes;

public class Animation {	
	public static final String TYPE_MOVE="move",TYPE_ROTATE="rotate",TYPE_ALHPA="alpha",TYPE_SCALE="scale",TYPE_FRAME="frame",TYPE_COLOR="color";
	
	public static final int ACCTYPE_YUNSU=0,ACCTYPE_JIASU=1,ACCTYPE_JIANSU=2;
	public static final int MOVETYPE_DANCHENG=0,MOVETYPE_WANGFAN=1;
	
	public int duration;
	int startTime;
	public int T;
	public int progress;
	public int goneTime;
	public String type;
	public int StartOffset; 
	int way;
	public int repeatCount;
	
	public int accType,moveType;
	int stopType;
	
	public Animation Copy(){
		return null;
	}
	public Animation(){
		
	}
	
	/**
	 * Unknown attribute names are ignored, and malformed numbers throw NumberFormatException.
	 * isDead set to true makes stopType 2.
	 */
	public Animation(Attributes attributes) {
		for(int i=0;i<attributes.getLength();i++){
			String tempStr=attributes.getLocalName(i);
			if(tempStr.equals("way")){
				way=Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("isDead")){
				boolean tempB = Boolean.parseBoolean(attributes.getValue(i));
				if(tempB)stopType=2;
			}else if(tempStr.equals("duration")){
				duration=Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("repeat")){
				repeatCount=Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("startOffset")){
				StartOffset=Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("accType")){
				accType=Integer.parseInt(attributes.getValue(i));
			}else if(tempStr.equals("moveType")){
				moveType=Integer.parseInt(attributes.getValue(i));
			}
		}
	}
	/**
	 * With startTime 0, duration 500, T 1500 and Time 1200, progress is 200. Time less than one
	 * step past T still counts as alive, with progress at duration, so the end value is shown
	 * once.
	 */
	public boolean isAlive(int Time){
		boolean alive=true;
		if(startTime<=Time){
			if(Time-startTime<T){
				if(duration==0){
					progress=0;
					return alive;
				}
				progress=(Time-startTime)%duration;
				return alive;
			}else{
				if(Time-startTime-T<AngleUI.step){
					progress=duration;
					return alive;
				}
			}
		}
		return false;
	}
	/**
	 * A repeatCount of -1 gives a very large T; otherwise repeat 2 with duration 500 gives 1500.
	 */
	public void genT(){
		if(repeatCount==-1){
			T=2146483647;
		}else{
			T=duration*(repeatCount+1);
		}
	}
	public void step(){
		goneTime+=AngleUI.step;
	}
	/**
	 * Like isAlive(int), but it counts from StartOffset and stays dead while T is 0; before the
	 * offset, progress stays 0.
	 */
	public boolean isAlive(){
		boolean alive=false;
		if(T!=0){
			if(goneTime<StartOffset+T){
				if(goneTime<StartOffset||duration==0){
					progress=0;
					alive=true;
				}else{
					progress=(goneTime-StartOffset)%duration;
					alive=true;
				}
			}else{
				if(goneTime-(StartOffset+T)<AngleUI.step){
					progress=duration;
					alive=true;
				}
			}
		}
		return alive;
	}
	public void start(){
		goneTime=0;
	}
}
