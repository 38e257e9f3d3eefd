/*
 * Steps through a frame table in which each row holds a length and a frame value; duration is the
 * sum of the lengths.
 */
package xml;

import org.xml.sax.Attributes;

public class FrameAnim extends Animation{
	int[][] data;
	int subType;
	
	@Override
	public Animation Copy(){
		FrameAnim tempA=new FrameAnim();
		// clone copies only the outer array, so the rows are shared.
		tempA.data=(int[][]) data.clone();
		tempA.subType=subType;
		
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
	public FrameAnim(){
		type=TYPE_FRAME;
	}
	public void set(int[][] pdata){
		data=pdata;
		for(int i=0;i<data.length;i++){
			duration+=data[i][0];
		}
	}
	public FrameAnim(Attributes attributes) {
		super(attributes);
		type=TYPE_FRAME;
		String tempS=attributes.getValue("data");
		if(tempS!=null){
			String[] tempStr=tempS.split(",");
			// The format is rows, columns, then the values: 2,2,100,0x1,50,0x2 gives rows {100,1}
			// and {50,2} and a duration of 150. Column 1 goes through Integer.decode, so hex is
			// accepted.
			data=new int[Integer.parseInt(tempStr[0])][Integer.parseInt(tempStr[1])];
			for(int i=0;i<data.length;i++){
				for(int k=0;k<data[i].length;k++){
					if(k==1){
						data[i][k]=Integer.decode(tempStr[i*data[i].length+2+k]);
					}else{
						data[i][k]=Integer.parseInt(tempStr[i*data[i].length+2+k]);
					}

				}
				duration+=data[i][0];
			}
		}
		
		tempS=attributes.getValue("subT");
		if(tempS!=null){
			subType=Integer.parseInt(tempS);
		}
	}
	/**
	 * Subtracts each row's length from progress until progress is not positive, which leaves
	 * progress changed; progress 120 returns 2. Past the last row, it returns 0.
	 */
	public int getCurFrame(){
		int frame=0;
		for(int i=0;i<data.length;i++){
			int tempInt=data[i][0];
			progress-=tempInt;
			
			if(progress<=0){
				frame=data[i][1];
				break;
			}
		}				
		return frame;
	}
}
