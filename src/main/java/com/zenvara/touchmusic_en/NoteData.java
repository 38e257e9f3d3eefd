package com.zenvara.touchmusic_en;

import org.xml.sax.Attributes;

/** 
 * 音符的基本数据
 */
public final class NoteData{
	public int tlID,trackID,MediaTime,endMediaTime,other,type,effID,endEffID,clickEffID,zhenLength,endZhenLength;
	/**
	 * -1 means the link attribute was absent.
	 */
	public int headIndex=-1,endIndex=-1,synIndex=-1;
	public NoteData(){
	
	}
	//各个Note的组成项
	public NoteData(Attributes attr, int mediaTemp) {
		for(int i=0;i<attr.getLength();i++){
			if(attr.getLocalName(i).equals("tlID")){
				tlID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("tID")){
				trackID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("mt")){
				// Only present mt/emt values get the mediaTemp offset; a missing mt leaves
				// MediaTime 0.
				MediaTime=Integer.parseInt(attr.getValue(i))+mediaTemp;
			}else if(attr.getLocalName(i).equals("emt")){
				endMediaTime=Integer.parseInt(attr.getValue(i))+mediaTemp;
			}else if(attr.getLocalName(i).equals("other")){
				other=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("type")){
				type=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("effID")){
				effID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("eeffID")){
				endEffID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("cEffID")){
				clickEffID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("zhen")){
				zhenLength=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("eZhen")){
				endZhenLength=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("hLink")){
				headIndex=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("eLink")){
				endIndex=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals("sLink")){
				synIndex=Integer.parseInt(attr.getValue(i));
			}
		}
	}
}
