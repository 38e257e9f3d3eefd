/*
 * Holds one particle move rule read from an XML element's attributes, ignoring unknown names; LZ
 * reads its fields when it spawns and steps particles.
 */
package xml;

import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.VirtualTrack;

import org.xml.sax.Attributes;

public class LzMoveRule {

	/**
	 * LZ treats 1 as a wander with randomly re-chosen acceleration, and any other value as
	 * constant acceleration from a start point.
	 */
	int moveType;
	// -1000 means the edge is not set
	int downEdge = -1000;
	int upEdge = -1000;
	/**
	 * When true, LZ scales elapsed time, step size and countdown by curPreTime.
	 */
	boolean isDynamic = true;

	int accCDT;
	public float minSpeed, maxSpeed;
	public AngleVector acc = new AngleVector();
	int startAngle, endAngle;

	/**
	 * Set only by vtID; when non-null, LZ follows one of these tracks instead of using speed and
	 * angle.
	 */
	VirtualTrack[] vts;

	public LzMoveRule(Attributes att, VirtualTrack[] pVts) {

		for (int i = 0; i < att.getLength(); i++) {
			String tempStr = att.getLocalName(i);
			if (tempStr.equals("moveType")) {
				moveType = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("accCDT")) {
				accCDT = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("minSpeed")) {
				minSpeed = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("maxSpeed")) {
				maxSpeed = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("accX")) {
				acc.mX = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("accY")) {
				acc.mY = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("startAngle")) {
				startAngle = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("endAngle")) {
				endAngle = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("downEdge")) {
				downEdge = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("upEdge")) {
				upEdge = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("isDyn")) {
				isDynamic = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals("vtID")) {

				// A list such as "2,0" yields pVts[2] then pVts[0]; a non-numeric entry or an
				// out-of-range index throws.
				String[] tempSs = att.getValue(i).split(",");
				vts = new VirtualTrack[tempSs.length];
				for (int k = 0; k < vts.length; k++) {
					vts[k] = pVts[Integer.parseInt(tempSs[k])];
				}
			}
		}

	}

}
