/*
 * Adds the root's index attribute to the effect parser. Every element goes first to Sax_Effect's
 * handler.
 */
package xml;

import com.fenmemex.AngleAbstractSprite;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 多组效果文件 (TB, 点击效果, TL) 的解析器: 根元素 &lt;MultiEffect index&gt;, 内容为命名的 e-array 与数组
 */
public class Sax_MultiEffect extends Sax_Effect {
	final String MULTIEFFECT = "MultiEffect";

	public int index;

	public Sax_MultiEffect(AngleAbstractSprite[] sArray) {
		super(sArray);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(MULTIEFFECT)) {
			String tempS = attributes.getValue("index");
			// Without the attribute, index keeps its last value, which is 0 on a new parser.
			if (tempS != null)
				index = Integer.parseInt(tempS);
		}
	}
}
