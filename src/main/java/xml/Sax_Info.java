/*
 * Extends the track parser with a list of File entries. The entries are collected in document
 * order and exposed under "files" in the same map the base class serves arrays from.
 */
package xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * info.xml 的解析器: 数组, 虚拟轨道, 以及 &lt;File path parseWay/&gt; 列出的效果文件 (getData("files"))
 */
public class Sax_Info extends Sax_VT {
	final String FILE = "File";

	private ArrayList<FileNode> fileV = new ArrayList<FileNode>();

	public Sax_Info() {
		arrayHM.put("files", fileV);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(FILE)) {
			FileNode tempFN = new FileNode();
			tempFN.path = attributes.getValue("path");
			// A File without parseWay, or with a parseWay that is not a number, throws
			// NumberFormatException.
			tempFN.parseWay = Integer.parseInt(attributes.getValue("parseWay"));
			fileV.add(tempFN);
		}
	}
}
