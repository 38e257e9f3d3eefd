/*
 * A SAX handler that turns int-array and float-array elements into Java arrays keyed by their name
 * attribute, and turns the text of any element whose name starts with s_ into a String keyed by
 * the element name. Text directly inside an array gives a one-dimensional array, each item child
 * gives one row of a two-dimensional array, and item children grouped inside item1 give a
 * three-dimensional array. Rows collect in shared buffers, which item1 and the closing array tag
 * drain and clear. After parsing, getData returns the stored object, and the caller must cast it
 * to the matching type.
 */
package xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Sax_Array extends DefaultHandler {

	final int AT_INT = 0;
	final int AT_FLOAT = 1;

	static final String KEY_NAME = "name";
	static final String KEY_IA = "int-array";
	static final String KEY_FA = "float-array";
	static final String KEY_ITEM1 = "item1";
	static final String KEY_ITEM = "item";

	// 名为 s_name 的数据
	static final String KEY_PREFIX = "s_";

	/**
	 * True between an array's start tag and end tag; item and item1 tags outside an array are
	 * ignored.
	 */
	boolean isArray = false;
	HashMap<String, Object> arrayHM = new HashMap<String, Object>();

	String chars;
	private int arrageDimen;
	private String arrageName;
	private int arrayType;

	private ArrayList<int[]> twoDataV = new ArrayList<int[]>();
	private ArrayList<int[][]> threeDataV = new ArrayList<int[][]>();

	private ArrayList<float[]> twoDataFV = new ArrayList<float[]>();
	private ArrayList<float[][]> threeDataFV = new ArrayList<float[][]>();

	static final String SPLIT = ",";
	static final String AND = "&";
	static final String AND_OTHER = "~$~";

	public Sax_Array() {
		super();
	}

	/**
	 * Returns null both for unknown names and for arrays that were present but empty.
	 */
	public Object getData(String name) {
		return arrayHM.get(name);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each element's text is gathered afresh; an empty element keeps it empty.
		chars = "";
		if (qName.equals(KEY_IA)) {
			isArray = true;
			arrayType = AT_INT;
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		} else if (qName.equals(KEY_FA)) {
			isArray = true;
			arrayType = AT_FLOAT;
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		} else if (qName.equals(KEY_ITEM1)) {
			// Once any item1 is seen, the array is three-dimensional, and later item tags cannot
			// lower it back to two.
			if (isArray)
				arrageDimen = 3;
		} else if (qName.equals(KEY_ITEM)) {
			if (isArray && arrageDimen != 3)
				arrageDimen = 2;
		}
	}

	public void characters(char[] ch, int start, int length) {
		// The parser may hand one element's text over in several pieces.
		chars += new String(ch, start, length);
		// Checking the whole accumulated text means that a marker split across two pieces is still
		// replaced once it is complete.
		if (chars.contains(AND_OTHER)) {
			chars = chars.replace(AND_OTHER, AND);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(KEY_IA)) {
			isArray = false;
			if (arrageDimen == 1) {
				// chars holds only the text since the last start tag, which for a one-dimensional
				// array is its whole content.
				if (chars.length() != 0) {
					// Integer values must be bare comma-separated numbers. A space, or an empty
					// value between commas, makes parsing throw NumberFormatException out of the
					// handler, while split drops trailing empty parts.
					String[] tempStrArr = chars.split(SPLIT);
					int[] oneData = new int[tempStrArr.length];
					for (int i = 0; i < oneData.length; i++) {
						oneData[i] = Integer.valueOf(tempStrArr[i]).intValue();
					}
					arrayHM.put(arrageName, oneData);
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 2) {
				// Rows from item children are moved into a new outer array, and the buffer is
				// cleared for the next array. An array with no rows maps to null.
				if (twoDataV.size() != 0) {
					int[][] tempArr = new int[twoDataV.size()][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = twoDataV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 3) {
				if (threeDataV.size() != 0) {
					int[][][] tempArr = new int[threeDataV.size()][][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = threeDataV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					threeDataV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			}
		} else if (qName.equals(KEY_FA)) {
			isArray = false;
			if (arrageDimen == 1) {
				if (chars.length() != 0) { 
					String[] tempStrArr = chars.split(SPLIT);
					float[] oneDataF = new float[tempStrArr.length];
					for (int i = 0; i < oneDataF.length; i++) {
						oneDataF[i] = Float.parseFloat(tempStrArr[i]);
					}
					arrayHM.put(arrageName, oneDataF);
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 2) { 
				if (twoDataFV.size() != 0) {
					float[][] tempArr = new float[twoDataFV.size()][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = twoDataFV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataFV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 3) {
				if (threeDataFV.size() != 0) {
					float[][][] tempArr = new float[threeDataFV.size()][][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = threeDataFV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					threeDataFV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			}
		} else if (qName.equals(KEY_ITEM1)) {
			if (isArray) {
				if (arrayType == AT_INT) {
					// At the end of item1, the rows gathered so far become one slice of the
					// three-dimensional array. An item1 with no items adds a null slice.
					if (twoDataV.size() != 0) {
						int[][] tempArr = new int[twoDataV.size()][];
						for (int i = 0; i < tempArr.length; i++) {
							tempArr[i] = twoDataV.get(i);
						}
						threeDataV.add(tempArr);
						twoDataV.clear();
					} else {
						threeDataV.add(null);
					}
				} else if (arrayType == AT_FLOAT) {
					if (twoDataFV.size() != 0) {
						float[][] tempArr = new float[twoDataFV.size()][];
						for (int i = 0; i < tempArr.length; i++) {
							tempArr[i] = twoDataFV.get(i);
						}
						threeDataFV.add(tempArr);
						twoDataFV.clear();
					} else {
						threeDataFV.add(null);
					}
				}
			}
		} else if (qName.equals(KEY_ITEM)) {
			if (isArray) {
				if (arrayType == AT_INT) {
					// An empty item adds a null row, which keeps row positions aligned with the
					// document.
					if (chars.length() != 0) {
						String[] tempStrArr = chars.split(SPLIT);
						int[] oneData = new int[tempStrArr.length];
						for (int i = 0; i < oneData.length; i++) {
							oneData[i] = Integer.valueOf(tempStrArr[i]).intValue();
						}
						twoDataV.add(oneData);
					} else {
						twoDataV.add(null);
					}
				} else if (arrayType == AT_FLOAT) {
					if (chars.length() != 0) {
						String[] tempStrArr = chars.split(SPLIT);
						float[] oneDataF = new float[tempStrArr.length];
						for (int i = 0; i < oneDataF.length; i++) {
							oneDataF[i] = Float.parseFloat(tempStrArr[i]);
						}
						twoDataFV.add(oneDataF);
					} else {
						twoDataFV.add(null);
					}
				}
			}
		} else if (qName.startsWith(KEY_PREFIX)) {
			// The text, after the ~$~ replacement, is stored under the full tag name, prefix
			// included.
			arrayHM.put(qName, chars);
		}
	}
}
