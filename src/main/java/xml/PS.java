/*
 * Runs a particle system of ports parsed from XML. The constructor reads position, live range and
 * match lists. setPorts and setLzMR then build the port and move-rule arrays and the lists used
 * for shuffling, so they must follow the constructor. Each frame, run selects the active row of
 * the time table, triggers it when the row changes, steps ports, stops after period T and steps
 * particles. copySelf makes fresh Port objects but shares the parsed arrays and match lists with
 * its source, so a Trigger on one copy reorders them for all.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.Tools;
import com.zenvara.touchmusic_en.VTParam;
import com.zenvara.touchmusic_en.VirtualTrack;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class PS extends EP {

	public Port[] mPorts;
	public ArrayList<Port> alivePorts;

	int[] op;
	Effect[] LzStyle;
	LzMoveRule[] LzMRs;
	int T;

	int[] liveRange;
	private int[] match_port;
	private int[] match_mr;
	private ArrayList<VirtualTrack[]> matchL_vt;
	private ArrayList<LzMoveRule> matchL_mr;

	int startTime;
	private int[][] tPorts;
	AngleVector mPosition = new AngleVector();

	public void createLz() {
		for (int i = 0; i < mPorts.length; i++) {
			mPorts[i].createLz();
		}
	}

	void setTPorts(int[][] p) {
		if (p == null && time != null) {
			// With no port table, each row gets a null entry, so Trigger starts one random port.
			tPorts = new int[time.length][];
		} else {
			tPorts = p;
		}
	}

	void setPorts(ArrayList<Port> portL) {
		mPorts = new Port[portL.size()];
		for (int i = 0; i < mPorts.length; i++) {
			mPorts[i] = portL.get(i);
		}
		alivePorts = new ArrayList<Port>(mPorts.length);

		if (match_port != null) {

			// matchL_vt holds the matched ports' track sets in match order; Trigger shuffles it
			// and writes the sets back, so matchPorts "0,2" may swap the sets of ports 0 and 2.
			matchL_vt = new ArrayList<VirtualTrack[]>(match_port.length);
			for (int i = 0; i < match_port.length; i++) {
				matchL_vt.add(mPorts[match_port[i]].VTs);
			}
		}

	}

	void setLzMR(ArrayList<LzMoveRule> mrL) {
		// An empty list leaves LzMRs unset and builds no matchL_mr.
		if (mrL.size() == 0)
			return;
		LzMRs = new LzMoveRule[mrL.size()];
		for (int i = 0; i < LzMRs.length; i++) {
			LzMRs[i] = mrL.get(i);
		}
		if (match_mr != null) {
			// Same scheme as matchL_vt: Trigger permutes these rules among the LzMRs slots listed
			// in match_mr.
			matchL_mr = new ArrayList<LzMoveRule>(match_mr.length);
			for (int i = 0; i < match_mr.length; i++) {
				matchL_mr.add(LzMRs[match_mr[i]]);
			}
		}

	}

	public PS() {
	}

	@Override
	public EP copySelf() {
		PS copy = new PS();
		copy.T = T;
		copy.posType = posType;
		copy.posData = posData;
		copy.liveRange = liveRange;

		copy.match_port = match_port;
		copy.matchL_vt = matchL_vt;
		copy.match_mr = match_mr;
		copy.matchL_mr = matchL_mr;
		copy.op = op;

		if (mPorts != null) {
			copy.mPorts = new Port[mPorts.length];
			for (int i = 0; i < mPorts.length; i++) {
				copy.mPorts[i] = new Port(mPorts[i], copy);
			}
			copy.alivePorts = new ArrayList<Port>(mPorts.length);
		}

		copy.LzStyle = LzStyle;

		copy.LzMRs = LzMRs;

		// The copy's ports are built against the copy, so createLz runs on them and not on the
		// source's ports.
		copy.createLz();

		return copy;
	}

	public PS(Attributes att) {

		for (int i = 0; i < att.getLength(); i++) {
			String tempStr = att.getLocalName(i);
			if (tempStr.equals("op")) {
				String[] tempSs = att.getValue(i).split(",");
				op = new int[tempSs.length];
				for (int k = 0; k < op.length; k++) {
					op[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("lzDeadData")) {
				String[] tempSs = att.getValue(i).split(",");
				liveRange = new int[tempSs.length];
				for (int k = 0; k < liveRange.length; k++) {
					liveRange[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("matchPorts")) {
				String[] tempSs = att.getValue(i).split(",");
				match_port = new int[tempSs.length];
				for (int k = 0; k < match_port.length; k++) {
					match_port[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("matchMRs")) {
				String[] tempSs = att.getValue(i).split(",");
				match_mr = new int[tempSs.length];
				for (int k = 0; k < match_mr.length; k++) {
					match_mr[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("posType")) {
				posType = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("posData")) {
				String[] tempSs = String.valueOf(att.getValue(i)).split(",");
				posData = new int[tempSs.length];
				for (int k = 0; k < tempSs.length; k++) {
					posData[k] = Integer.parseInt(tempSs[k]);
				}
			}
		}
		// posType 1 reads four entries, so this two-entry default only covers posType 0.
		if (posData == null) {
			posData = new int[2];
		}
	}

	public void genT() {
		// a period of 0 means practically endless
		if (T == 0) {
			T = 2146483647;
		}

	}

	public void Trigger(int time, int[] ports) {
		Init();
		startTime = time;

		if (match_port != null) {
			Collections.shuffle(matchL_vt, Tools.ran1);
			for (int i = match_port.length-1; i >=0; i--) {
				mPorts[match_port[i]].VTs =matchL_vt.get(i);
			}
		}
		if (match_mr != null) {
			Collections.shuffle(matchL_mr, Tools.ran1);
			for (int i = match_mr.length-1; i >=0; i--) {
				LzMRs[match_mr[i]]=matchL_mr.get(i);
			}
		}
		// Without a port list one random port starts. Otherwise each listed port starts and is
		// appended to alivePorts, unless it is still there from the previous row.
		if (ports == null) {

			curPortIndex = Tools.GetRandom(0, mPorts.length - 1);

			Port tempPort = mPorts[curPortIndex];
			tempPort.init();
			if (!alivePorts.contains(tempPort))
				alivePorts.add(tempPort);
		} else {
			for (int i = 0; i < ports.length; i++) {

				Port tempPort = mPorts[ports[i]];
				tempPort.init();

				if (!alivePorts.contains(tempPort))
					alivePorts.add(tempPort);
			}
		}

	}

	private int curPortIndex;

	@Override
	public boolean run(int Time) {

		if (time != null) {
			int saveIndex = timeIndex;

			// Moves forward while the next row starts strictly before Time, then back while the
			// current row starts after Time; with rows at 0, 1000 and 3000, Time 1500 lands on row
			// 1, and Time 1000 reached from row 0 stays on row 0.
			while (timeIndex + 1 < time.length) {
				if (Time > time[timeIndex + 1][0]) {
					timeIndex++;
				} else {
					break;
				}
			}

			while (timeIndex >= 0) {

				if (Time < time[timeIndex][0]) {
					timeIndex--;
				} else {
					break;
				}
			}

			// Before the first row, nothing runs.
			if (timeIndex < 0) {
				return false;
			}

			if (timeIndex != saveIndex) {
				T = time[timeIndex][1];
				if (T == 0) {
					T = 2146483647;
				}
				// A row with T 0 gets the same near-endless period as genT.
				Trigger(time[timeIndex][0], tPorts[timeIndex]);
			}
		}

		int tempTime = Time - startTime;

		if (tempTime >= 0) {

			// The loop runs backward so removals skip no entries; a port in state 3 stays listed
			// until its particle list is empty.
			for (int i = alivePorts.size() - 1; i >= 0; i--) {
				Port tempPort = alivePorts.get(i);
				if (tempPort.state == 3) {
					ArrayList<LZ> tempL = tempPort.aliveL;
					if (tempL == null || tempL.size() == 0) {
						alivePorts.remove(i);
					}

				} else {
					tempPort.step();
				}
			}
			// Once no port is alive, run returns false.
			if (alivePorts.size() == 0) {
				return false;
			}

			// Stops the ports one step after period T has elapsed.
			if (tempTime >= T + AngleUI.step) {
				stop();
			}

			// Particles are stepped after the port pass, so newly removed ports get no lzStep.
			for (int i = alivePorts.size() - 1; i >= 0; i--) {
				Port tempPort = alivePorts.get(i);
				if (tempPort.aliveL != null) {
					tempPort.lzStep();
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public void draw(GL10 gl) {
		// tempSize is read once, so the list must not change while drawing.
		for (int i = 0, tempSize = alivePorts.size(); i < tempSize; i++) {
			alivePorts.get(i).draw(gl);
		}
	}

	public void clearLz() {
		// Empties alivePorts, forces every port into state 3 and moves each live LZ to that port's
		// deadL.
		alivePorts.clear();
		for (int i = 0; i < mPorts.length; i++) {
			Port tempPort = mPorts[i];
			tempPort.state = 3;
			if (tempPort.aliveL != null) {
				for (int k = tempPort.aliveL.size() - 1; k >= 0; k--) {
					LZ tempLz = tempPort.aliveL.remove(k);
					tempPort.deadL.add(tempLz);
				}
			}
		}

	}

	@Override
	void Init() {
		// posType 1 treats posData as x, y, width and height of a random box; other posType values
		// leave mPosition unchanged.
		if (posType == 0) {
			mPosition.mX = posData[0];
			mPosition.mY = posData[1];
		} else if (posType == 1) {
			mPosition.mX = Tools.GetRandom(posData[0], posData[0] + posData[2]);
			mPosition.mY = Tools.GetRandom(posData[1], posData[1] + posData[3]);
		}

	}

	public void linkNote(int trackID) {
		for (int i = alivePorts.size() - 1; i >= 0; i--) {
			alivePorts.get(i).vtp.trackID = trackID;
		}
	}

	public void linkNote(float linkAngle, AngleVector pos, int time) {
		for (int i = alivePorts.size() - 1; i >= 0; i--) {
			Port tempPort = alivePorts.get(i);
			// Every alive port needs a VT here; each port's startTime is shifted by time, and its
			// start or end point is moved to pos when that end's gl equals 10.
			if (tempPort.isWL) {
				tempPort.mEffect.mSG.mRotation = linkAngle;

			}
			tempPort.startTime += time;
			VTParam tempVTP = tempPort.vtp;
			if (tempPort.VT.s_gl == 10) {
				tempVTP.sPoint.set(pos);
			}
			if (tempPort.VT.e_gl == 10) {
				tempVTP.ePoint.set(pos);
			}
		}

	}

	@Override
	public void stop() {
		for (int i = alivePorts.size() - 1; i >= 0; i--) {
			alivePorts.get(i).stop();
		}
	}
}
