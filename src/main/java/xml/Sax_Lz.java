/*
 * Extends the effect parser to build a port system from an LZ element. The LZ start creates the PS
 * and reads hdID and hdCount, and Port and LzMove starts build objects that are handed the virtual
 * tracks. The LZ end then assembles everything into the PS. Because those constructors receive
 * vts, the vt-array holding the tracks must close before Port and LzMove elements open.
 */
package xml;

import com.fenmemex.AngleAbstractSprite;
import com.zenvara.touchmusic_en.VirtualTrack;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Sax_Lz extends Sax_Effect{

	final String LZ = "LZ";
	final String PORT = "Port";
	final String LZMOVERULE = "LzMove";
	
	PS mPS;
	
	VirtualTrack[] vts;//属于端口系统的虚拟轨道
	
	ArrayList<Port> portL = new ArrayList<Port>();
	ArrayList<LzMoveRule> lzmrL = new ArrayList<LzMoveRule>();//LZ 的移动规则
	
	public Sax_Lz(AngleAbstractSprite[] sArray) {
		super(sArray);
	}
	/**
	 * 获取 LZ 端口系统
	 * @return
	 */
	public PS getPS(){
		return mPS;
	}
	@Override
	public int getHDID() {
		return hdID;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals(LZ)){
			String tempStr = attributes.getValue(HDID);
			if(tempStr != null) this.hdID = Integer.parseInt(tempStr);
			
			// Unlike the Effect rule, every LZ start sets hd_count, defaulting to 1.
			tempStr = attributes.getValue(HDCOUNT);
            if(tempStr != null) {
                this.hd_count = Integer.parseInt(tempStr);
            }else{
                hd_count = 1;
            }
			
			mPS = new PS(attributes);
		}else if(qName.equals(PORT)){
			portL.add(new Port(attributes,mPS,vts));
		}else if(qName.equals(LZMOVERULE)){
			lzmrL.add(new LzMoveRule(attributes,vts));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(qName.equals(KEY_VTA)){
			vts = (VirtualTrack[])VTHM.remove("vtS");
		}else if(qName.equals(LZ)){
			// The sTime and tPorts arrays are removed from the inherited arrayHM. The port and
			// rule lists are cleared so a later LZ starts empty, and genT and createLz run only
			// after every part is set.
			mPS.time = (int[][])arrayHM.remove("sTime");
			mPS.setTPorts((int[][])arrayHM.remove("tPorts"));
			mPS.setPorts(portL);
			portL.clear();
			if(lzmrL.size() > 0){
				mPS.setLzMR(lzmrL);
				lzmrL.clear();
			}
			mPS.genT();
			mPS.createLz();
		}else if(qName.equals(PORT)){
			// Removing the NONAME entry keeps the next Port from picking up this Effect; the
			// styleD array is claimed the same way.
			Effect portEffect = (Effect) eHM.remove(NONAME);
			Port tempPort = portL.get(portL.size()-1);
			if(portEffect != null)tempPort.mEffect = portEffect;
			tempPort.styleData = (int[][])arrayHM.remove("styleD");
		}else if(qName.equals(KEY_EA)){
			// The unnamed e-array becomes the LZ styles and leaves the map.
			mPS.LzStyle = (Effect[]) eHM.remove(NONAME);
		}
	}
	
}
