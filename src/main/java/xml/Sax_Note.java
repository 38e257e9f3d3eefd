/*
 * Collects note data: each Note element becomes one NoteData, built from its attributes and the
 * time offset given to the constructor, and is appended in document order. All other elements go
 * only to the inherited array handling. After parsing, getNoteDataV returns the collected list.
 */
package xml;

import com.zenvara.touchmusic_en.NoteData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 音符数据的解析器
 * 
 */
public class Sax_Note extends Sax_Array{

	/**
	 * NOTE is the only name this class matches on; the other constants are public attribute names
	 * not read here.
	 */
	public static final String NOTE = "Note";
	
	public static final String SONGTIME = "s_time";
	public static final String SONGPATH = "s_path";
	public static final String SONGID = "s_id";
	public static final String SONGER = "s_songer";
	public static final String MUSICTYPE = "s_type";
	public static final String LANGUAGE = "s_lang";
	public static final String DOWNTIME = "s_downTime";
	public static final String TRACKID = "tID";
	public static final String TYPE = "type";
	public static final String ZHENTIME = "zhen";
	public static final String ENDZHENTIME = "eZhen";
	public static final String ELINK = "eLink";
	public static final String SLINK = "sLink";
	public static final String HLINK = "hLink";
	public static final String EFFID = "effID";
	public static final String ENDEFFID = "eeffID";
	public static final String TLID = "tlID";
	public static final String CEFFID = "cEffID";
	public static final String OTHER = "other";
	public static final String MT = "mt";
	public static final String EMT = "emt";

	public static final String THEME = "s_theme";
	public static final String ONAME = "s_oname";
	public static final String PNAME =  "s_pname";
	
	ArrayList<NoteData> noteDataV;
	
	/**
	 * Passed unchanged to every NoteData constructor.
	 */
	private int offset;//时间上的整体偏移值
	
	public Sax_Note(int off){
		this.offset = off;
		noteDataV = new ArrayList<NoteData>();
	}
	
	/**
	 * Returns the handler's own list rather than a copy, so it grows if the same handler parses
	 * again.
	 */
	public ArrayList<NoteData> getNoteDataV(){
		return this.noteDataV;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals(NOTE)){
			noteDataV.add(new NoteData(attributes,offset));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		qName.equals(NOTE);
	}

}
