/*
 * Runs one emitter that is built from XML attributes, can follow one of several virtual tracks,
 * and fires pooled LZ objects. A caller builds it, or copies a template with the second
 * constructor, then fills the pool with createLz and calls init once per run. On each frame, step
 * advances the state and emits, lzStep advances the fired LZs and returns finished ones to the
 * pool, and draw paints in the configured order. Only createLz creates LZ objects; after that they
 * only move between deadL and aliveL. The state field is 3 before init, 1 after init, 2 once the
 * start time is reached, and 3 again when the emitter ends.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.EffectWithVT;
import com.zenvara.touchmusic_en.Note;
import com.zenvara.touchmusic_en.Tools;
import com.zenvara.touchmusic_en.VirtualTrack;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class Port extends EffectWithVT {
	public ArrayList<LZ> aliveL;
	ArrayList<LZ> deadL;             // 己死亡的阀门
	int factCurTime;
	public int lzShowTime;
	int state = 3;
	 public AngleVector portPos = new AngleVector();

	PS mPS; 			// 阀门所属的管道
	int T;        				// 阀门的寿命
	/**
	 * Four bounds that shoot adds to each shot's position: an x offset from [0] to [1] and a y
	 * offset from [2] to [3].
	 */
	int[] rangeData;
	float exitSpacing; 			// 时间间隔，每隔一段时间就发射一些阀门
	/**
	 * The lower and upper bound of how many LZs one shoot call tries to fire.
	 */
	int[] exitCount;
	int[] drawOrder;   			// 绘制顺序

	int lzDisWay;
	boolean isWL;
	private int stopWay;

	VirtualTrack[] VTs;
	/**
	 * One row per LZ kind: [0] indexes mPS.LzStyle, [1] is how many of that kind to pool, and [2]
	 * is passed to the LZ constructor.
	 */
	int[][] styleData; 			// 阀门的类型

	public Port(Attributes att, PS ps, VirtualTrack[] pVts) {
		super();
		mPS = ps;
		for (int i = 0; i < att.getLength(); i++) {
			String tempStr = att.getLocalName(i);
			if (tempStr.equals("T")) {
				T = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("startOffset")) {
				startOffset = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("range")) {
				String[] tempSs = att.getValue(i).split(",");
				rangeData = new int[tempSs.length];
				for (int k = 0; k < rangeData.length; k++) {
					rangeData[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("speed")) {
				speed_vt = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("es")) {
				exitSpacing = Float.parseFloat(att.getValue(i));
			} else if (tempStr.equals("ecount")) {
				String[] tempSs = att.getValue(i).split(",");
				exitCount = new int[tempSs.length];
				for (int k = 0; k < exitCount.length; k++) {
					exitCount[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("drawOrder")) {
				String[] tempSs = att.getValue(i).split(",");
				drawOrder = new int[tempSs.length];
				for (int k = 0; k < drawOrder.length; k++) {
					drawOrder[k] = Integer.parseInt(tempSs[k]);
				}
			} else if (tempStr.equals("lzDisWay")) {
				lzDisWay = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("isWL")) {
				isWL = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals("stopWay")) {
				stopWay = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("vtID")) {
				String[] tempSs = att.getValue(i).split(",");
				VTs = new VirtualTrack[tempSs.length];
				for (int k = 0; k < VTs.length; k++) {
					// vtID is a comma-separated list of indexes into the track array passed in, so
					// each index must lie within that array's bounds.
					VTs[k] = pVts[Integer.parseInt(tempSs[k])];
				}
			}
		}
		// A missing or zero lifetime becomes a very large value, so the emitter does not end on
		// time alone.
		if (T == 0) 
			T = 2146483647;
	}

	public Port(Port copy, PS ps) {
		super();
		this.mPS = ps;
		// The arrays and the track list are shared by reference with the template. Only mEffect is
		// duplicated, so each copy animates its own effect.
		if (copy.mEffect != null) {
			this.mEffect = (Effect) copy.mEffect.copySelf();
		}
		this.edge = copy.edge;
		this.exitSpacing = copy.exitSpacing;
		this.exitCount = copy.exitCount;
		this.speed_vt = copy.speed_vt;
		this.rangeData = copy.rangeData;
		this.styleData = copy.styleData;
		this.VTs = copy.VTs;
		this.T = copy.T;
		this.startOffset = copy.startOffset;
		this.drawOrder = copy.drawOrder;
		this.lzDisWay = copy.lzDisWay;
		this.isWL = copy.isWL;
		this.stopWay = copy.stopWay;
	}

	void createLz() {
		if (styleData != null) {
			int count = 0;
			int typeCount = styleData.length;
			for (int i = 0; i < typeCount; i++) {
				count += styleData[i][1];
			}
			// Both lists are sized to the whole pool, and every LZ starts dead. For example, rows
			// {0,3,a} and {1,2,b} give 5 LZs.
			deadL = new ArrayList<LZ>(count);
			aliveL = new ArrayList<LZ>(count);
			for (int i = 0; i < typeCount; i++) {
				for (int z = 0; z < styleData[i][1]; z++) {
					LZ tempLz = new LZ(mPS.LzStyle[styleData[i][0]], this, styleData[i][2]);
					deadL.add(tempLz);
				}
			}
		}
	}

	void setVT(VirtualTrack v) {
		this.VT = v;
		// A track end flagged 10 is pinned to the owning PS's current position.
		if (v.s_gl == 10) 			// mPosition动态轨迹点
			vtp.sPoint.set(mPS.mPosition);
		if (v.e_gl == 10) 			// mPosition动态轨迹点
			vtp.ePoint.set(mPS.mPosition);
		if (v.isZ) 
			op = mPS.op;									// 二者关联绘制顺序
		else 
			op = null;
	}

	void init() {
		lzShowTime = -1;
		if (VTs != null) {
			if (VTs.length == 1)
				setVT(VTs[0]);
			else {
				// When there are several tracks, one is picked at random for each run.
				int index = Tools.GetRandom(0, VTs.length - 1);
				setVT(VTs[index]);
			}
		}
		state = 1;
		// Emission is measured from this start time, which is startOffset after the current media
		// time. factCurTime restarts so that step's catch-up loop begins at zero.
		start(AngleUI.curMediaTime + startOffset);
		factCurTime = 0;
	}
	
	// 判断阀门的轨迹是否已经走完
	public boolean isVTOver() {
		float progress;	
		// Progress counts passes of the track: scaled elapsed time divided by curPreTime for
		// dynamic tracks, or by 1018 otherwise. For example, with speed 1 on a static track, 1018
		// ms of elapsed time gives progress 1.
		if (VT.isDynamic) {
			progress = speed_vt * (AngleUI.curMediaTime - startTime)/ AngleUI.curPreTime; 	
		} else {
			progress = (speed_vt * (AngleUI.curMediaTime - startTime)) / 1018f;
		}	
		// On reaching repeatCount+1, the first call only sets isEndReached and returns false, and
		// the next call returns true, so the end is reported one step late.
		if (progress >= VT.repeatCount + 1) {  	// 阀门走完它的VT轨迹
			if (isEndReached) {
				return true;
			}
			else {
				progress = VT.repeatCount + 1;
				isEndReached = true;
			}
		}		
		return false;
	}

	    // 计算阀门的位置
	void getPos() {
		VirtualTrack tempVT = VT;
		float progress;
		if (VT.isDynamic) {
			// This uses the emitter's own scaled clock, not media time, so each shot is placed
			// where the port was at its own emission moment.
			progress = (float)factCurTime / AngleUI.curPreTime;
		} else {
			progress = (float)factCurTime / 1018f; 			
		}
		if (progress > VT.repeatCount + 1)
			progress = VT.repeatCount + 1;
		// Beyond one pass only the fractional part is kept, so 1527/1018 = 1.5 becomes 0.5. A
		// value of exactly 1 stays at the end point, while a whole value above 1 wraps to 0.
		if (progress > 1)
			progress -= (int) progress;
		vtp.progress = progress;
		tempVT.genVirtualSEP(vtp);
		float spX = tempVT.seP[0];
		float spY = tempVT.seP[1];
		float epX = tempVT.seP[2];
		float epY = tempVT.seP[3];

		// The position is a linear interpolation between the start and end points that
		// genVirtualSEP wrote into seP.
		portPos.mX =  spX -  (spX - epX) * progress;
		portPos.mY =   spY -  (spY - epY) * progress;
	}

	// 产生阀门
	void shoot(int Time) {
		// The random count may not be reached: firing stops early once the dead pool is empty,
		// since no LZ is created here.
		int shootCount = Tools.GetRandom(exitCount[0], exitCount[1]);
		float portAlpha;
		if (mEffect == null) { 								// 阀门不是作为一个有结构的节点存在的
			portAlpha = 1.0f;
		} else {
			// Fired LZs take the current alpha of the port's effect.
			portAlpha = mEffect.mSG.mAlpha;
		}

		for (int i = 0; i < shootCount; i++) {
			int deadSize = deadL.size();
			if (deadSize <= 0) 
				break;
			int index = Tools.GetRandom(0, deadSize - 1);
			LZ tempLz = deadL.remove(index);

			float tempX, tempY;
			if (rangeData == null) {
				tempX = portPos.mX; 
				tempY = portPos.mY; 
			} else {
				tempX = portPos.mX + Tools.GetRandom(rangeData[0],  rangeData[1]); 	// 产生位置的随机
				tempY = portPos.mY+ Tools.GetRandom(rangeData[2], rangeData[3]);
			}
			tempLz.Init(portAlpha, tempX, tempY, Time);
			aliveL.add(tempLz);
		}
	}

	void step() {
		int Time = AngleUI.curMediaTime;
		// Past its lifetime the port ends without emitting. Before startTime nothing changes.
		if (Time > startTime + T) { 					// 阀门生命周期结束
			state = 3;
		} else if (Time >= startTime) {
			state = 2;
			if (mEffect == null) { 								// 是否为一个有结构的阀门
				if (VT != null) { 								// 阀门按照VT轨迹运动
					if (isVTOver()) {
						state = 3;
					}
				}
			} else {
				// 阀门本身按照轨迹运动, 颜色变换, 大小缩放等
				if (!eStep() || (VT != null && !vtStep())) {
					state = 3;
				}
				// With stopWay 1, a stopped effect halts emission for this step.
				if (stopWay == 1 && mEffect.isStop) {
					return;
				}
			}
			// Ending the port above does not stop emission in this same step.
			if (deadL == null)
				return;             // 没有绑定流星, 返回

			// curTime is elapsed time scaled by speed_vt. The loops below fire once per spacing
			// until factCurTime passes curTime, which catches up on intervals missed since the
			// last step. For example, with speed 2, spacing 100 and 120 ms elapsed, curTime is
			// 240: shots fire at factCurTime 0, 100 and 200, stamped startTime+0, +50 and +100,
			// and factCurTime is left at 300.
			int curTime = (int) (speed_vt * (Time - startTime));
			if (VT == null) { 							// 阀门不随VT轨迹运动
				// At least 1 ms, so a missing or tiny spacing still lets the loop reach curTime.
				int spacing = Math.max(1, (int) (exitSpacing * Note.tailDisTime));
				while (factCurTime <= curTime) {
					portPos.set(mPS.mPosition); // 设定阀门丛该位置开始发射
					shoot((int) (factCurTime / speed_vt) + startTime);
					factCurTime += spacing;
				}
			} else {

				int spacing;
				if (VT.isDynamic) {
					spacing = Math.max(1, (int) (exitSpacing * Note.tailDisTime));
				} else {
					// Static tracks derive the spacing from the fixed 1018 divisor instead of from
					// Note.tailDisTime.
					spacing = Math.max(1, (int) (exitSpacing * 1018f / 44f));
				}

				while (factCurTime <= curTime) {
					getPos();
					shoot((int) (factCurTime / speed_vt) + startTime);
					factCurTime += spacing;
				}
			}
		}
	}

	// 每个阀门都会发射带尾巴的流星
	void lzStep() {
		int lzCount = aliveL.size();
		// Walking backwards means that removing an element by index does not skip the element
		// after it.
		for (int k = lzCount - 1; k >= 0; k--) {
			LZ tempLz = aliveL.get(k);
			boolean isAlive = tempLz.step();
			if (!isAlive) {
				LZ lz = aliveL.remove(k);
				deadL.add(lz);
			}
		}
	}

	// 按drawOrder依次绘制阀门和存活的流星
	public void draw(GL10 gl) {
		for (int i = 0; i < drawOrder.length; i++) {
			int order = drawOrder[i];
			// Order 0 draws the port's own effect, and only while it is running. Order 1 draws
			// live LZs in firing order and order 2 in reverse. Any other value draws nothing.
			if (order == 0) {
				if (state == 2)
					mEffect.draw(gl); 			// 绘制阀门
			} else if (order == 1) {
				int tempSize = aliveL.size();
				for (int k = 0; k < tempSize; k++) {
					LZ tempLz = aliveL.get(k);
					tempLz.mEffect.draw(gl);
				}

			} else if (order == 2) {
				for (int k = aliveL.size() - 1; k >= 0; k--) {
					LZ tempLz = aliveL.get(k);
					tempLz.mEffect.draw(gl);
				}
			}
		}
	}
	
	// 阀门停止运动
	void stop() {
		// A port still waiting for its start time ends at once. A running port without an effect
		// also ends, while one with an effect only has the effect stopped and stays in state 2.
		if (state == 1) {
			state = 3;
		} else if (state == 2) {
			if (mEffect != null) {
				mEffect.stop(); 					// 阀门自身的动画停止
			} else {
				state = 3;
			}
			// lzShowTime stays at the -1 set by init unless lzDisWay is 1, which sets it to 0, or
			// 2 or 3, which set it to the time elapsed since start at the moment of stopping.
			if (lzDisWay == 1) {
				lzShowTime = 0; 								// 0的时候显示, -1的时候不显示
			} else if (lzDisWay == 2 || lzDisWay == 3) { 			// 跟随时显示
				lzShowTime = AngleUI.curMediaTime - startTime;
			}
		}
	}

}
