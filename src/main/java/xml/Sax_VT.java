/*
 * Parses virtual tracks on top of the generic array parser. A VT element creates a VirtualTrack,
 * and on its end the track's start and end points are taken from the arrays named s and e that the
 * superclass collected. A track outside a vt-array is stored under its name, or NONAME. Inside
 * one, it joins a flat list that item and item1 end tags fold into deeper arrays, and the vt-array
 * end stores the result. Item tags seen while the inherited isArray flag is set do not affect
 * track arrays.
 */
package xml;

import com.zenvara.touchmusic_en.VirtualTrack;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * vt 的解析器
 * 
 */
public class Sax_VT extends Sax_Array {
    final static String KEY_VT = "VT";
    final static String KEY_VTA = "vt-array";
    final static String NONAME = "noname";

    /**
     * 1 at vt-array start, 3 after an item1, and 2 after an item unless already 3.
     */
    private int vtDimen;// 虚拟轨道数组的维度

    private String VTName;

    final String KEY_VT_S = "s";
    final String KEY_VT_E = "e";

    private boolean isVTArray = false;

    HashMap<String, Object> VTHM;
    private VirtualTrack tempVT;

    private ArrayList<VirtualTrack> oneVtL;
    private ArrayList<VirtualTrack[]> twoVtL;
    private ArrayList<VirtualTrack[][]> threeVtL;

    public Sax_VT() {
        VTHM = new HashMap<String, Object>();
        oneVtL = new ArrayList<VirtualTrack>();
        twoVtL = new ArrayList<VirtualTrack[]>();
        threeVtL = new ArrayList<VirtualTrack[][]>();
    }

    /**
     * Returns a VirtualTrack, a one- to three-level array of them, or null when the name is
     * absent.
     */
    public Object getVT(String name) {
        return VTHM.get(name);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (qName.equals(KEY_VT)) {
            tempVT = new VirtualTrack(attributes);
            // Inside a vt-array the array's own name is kept; a lone VT takes its own name, which
            // may be null.
            if (!isVTArray)
                VTName = attributes.getValue(KEY_NAME);
        } else if (qName.equals(KEY_VTA)) {
            isVTArray = true;
            vtDimen = 1;
            VTName = attributes.getValue(KEY_NAME);
        } else if (qName.equals(KEY_ITEM1)) {
            if (isVTArray && !isArray)
                vtDimen = 3;
        } else if (qName.equals(KEY_ITEM)) {
            if (isVTArray && !isArray) {
                if (vtDimen != 3) {
                    vtDimen = 2;
                }
            }
        }
    }

    @SuppressWarnings("null")
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equals(KEY_VT)) {
            // Removing s and e from arrayHM keeps one track's points from reaching the next; a
            // track without them gets null.
            tempVT.SPoints = (float[][]) arrayHM.remove(KEY_VT_S);
            tempVT.EPoints = (float[][]) arrayHM.remove(KEY_VT_E);
            if (isVTArray) {
                oneVtL.add(tempVT);
            } else {
                if (VTName == null)
                    VTName = NONAME;
                VTHM.put(VTName, tempVT);
            }
        } else if (qName.equals(KEY_VTA)) {
            isVTArray = false;
            // An unnamed array goes under NONAME, replacing whatever is there, including a lone
            // unnamed track.
            if (vtDimen == 1) {
                VirtualTrack[] tempVTs = new VirtualTrack[oneVtL.size()];
                for (int i = 0; i < tempVTs.length; i++) {
                    tempVTs[i] = oneVtL.get(i);
                }
                if (VTName == null)
                    VTName = NONAME;
                VTHM.put(VTName, tempVTs);
                oneVtL.clear();
            } else if (vtDimen == 2) {
                VirtualTrack[][] tempVTs = new VirtualTrack[twoVtL.size()][];
                for (int i = 0; i < tempVTs.length; i++) {
                    tempVTs[i] = twoVtL.get(i);
                }
                if (VTName == null)
                    VTName = NONAME;
                VTHM.put(VTName, tempVTs);
                twoVtL.clear();
            } else if (vtDimen == 3) {
                VirtualTrack[][][] tempVTs = new VirtualTrack[threeVtL.size()][][];
                for (int i = 0; i < tempVTs.length; i++) {
                    tempVTs[i] = threeVtL.get(i);
                }
                if (VTName == null)
                    VTName = NONAME;
                VTHM.put(VTName, tempVTs);
                threeVtL.clear();
            }
        } else if (qName.equals(KEY_ITEM1)) {
            // Unlike Sax_Effect, an empty item1 or item adds a zero-length array rather than null.
            if (isVTArray && !isArray) {
                VirtualTrack[][] tempVTs = new VirtualTrack[twoVtL.size()][];
                for (int i = 0; i < tempVTs.length; i++) {
                    tempVTs[i] = twoVtL.get(i);
                }
                threeVtL.add(tempVTs);
                twoVtL.clear();
            }
        } else if (qName.equals(KEY_ITEM)) {
            if (isVTArray && !isArray) {
                VirtualTrack[] tempVTs = new VirtualTrack[oneVtL.size()];
                for (int i = 0; i < tempVTs.length; i++) {
                    tempVTs[i] = oneVtL.get(i);
                }
                twoVtL.add(tempVTs);
                oneVtL.clear();
            }
        }
    }
}
