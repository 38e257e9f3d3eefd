/*
 * Plain note record, either empty or filled from one SAX element's attributes. The attribute
 * constructor matches each local name against the Sax_Note keys and parses the value as an int.
 * Unknown names are ignored; absent ones keep 0, or -1 for the three link indices.
 */
package com.zenvara.touchmusic_en;

import org.xml.sax.Attributes;

import xml.Sax_Note;

/** 
 * 音符的基本数据
 */
public final class NoteData{
	public int tlID,trackID,MediaTime,endMediaTime,other,type,effID,endEffID,clickEffID,zhenLength,endZhenLength;
	public int headIndex=-1,endIndex=-1,synIndex=-1;
	public NoteData(){
	
	}
	//各个Note的组成项
	public NoteData(Attributes attr, int mediaTemp) {
		// A repeated name keeps its last value, and a non-numeric value throws
		// NumberFormatException from Integer.parseInt.
		for(int i=0;i<attr.getLength();i++){
			if(attr.getLocalName(i).equals(Sax_Note.TLID)){
				tlID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.TRACKID)){
				trackID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.MT)){
				// Both media times are shifted by mediaTemp, e.g. MT 1200 with mediaTemp 300 gives
				// 1500; all other fields are stored as parsed.
				MediaTime=Integer.parseInt(attr.getValue(i))+mediaTemp;
			}else if(attr.getLocalName(i).equals(Sax_Note.EMT)){
				endMediaTime=Integer.parseInt(attr.getValue(i))+mediaTemp;
			}else if(attr.getLocalName(i).equals(Sax_Note.OTHER)){
				other=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.TYPE)){
				type=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.EFFID)){
				effID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.ENDEFFID)){
				endEffID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.CEFFID)){
				clickEffID=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.ZHENTIME)){
				zhenLength=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.ENDZHENTIME)){
				endZhenLength=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.HLINK)){
				headIndex=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.ELINK)){
				endIndex=Integer.parseInt(attr.getValue(i));
			}else if(attr.getLocalName(i).equals(Sax_Note.SLINK)){
				synIndex=Integer.parseInt(attr.getValue(i));
			}
		}
	}
}
