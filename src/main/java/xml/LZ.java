/*
 * Moves one particle spawned by a port. The constructor copies the effect style and takes the
 * owning PS's liveRange as its culling box. Init sets alpha, then either picks a random virtual
 * track or samples a velocity from the move rule. Each frame, step stops the effect once the
 * port's show time is over, runs eStep, then moves the particle and clamps its Y. step returns
 * false when eStep, vtStep or the culling box ends the particle.
 */
package xml;

import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.EffectWithVT;
import com.zenvara.touchmusic_en.Tools;

public class LZ extends EffectWithVT {

	Port mPort;

	int mrIndex;
	public AngleVector speed;
	public AngleVector startPos;
	public AngleVector acc;

	public LZ(Effect style, Port p, int mrID) {
		mPort = p;
		mEffect = (Effect) style.copySelf();
		edge = p.mPS.liveRange;
		mrIndex = mrID;

		if (mrID != -1) {
			LzMoveRule mr = p.mPS.LzMRs[mrID];
			if (mr.vts == null) {
				speed = new AngleVector();
				startPos = new AngleVector();
				if (mr.moveType == 0) {
					// moveType 0 only reads acc, so it can share the rule's vector; other types
					// get their own because moveType 1 rewrites acc while still reading mr.acc as
					// its bound.
					acc = mr.acc;
				} else {
					acc = new AngleVector();
				}
			}
		}

	}

	void Init(float alpha, float px, float py, int time) {
		mEffect.mSG.mAlpha *= alpha;
		if (mrIndex != -1) {
			LzMoveRule mr = mPort.mPS.LzMRs[mrIndex];
			if (mr.vts != null) {

				VT = mr.vts[Tools.GetRandom(0, mr.vts.length - 1)];

				speed_vt = Tools.GetRandom(mr.minSpeed, mr.maxSpeed);
				if (VT.isZ) {
					op = mPort.mPS.op;
				}
				vtp.trackID = mPort.vtp.trackID;
				if (VT.s_gl == 10) {
					AngleVector tempPos = vtp.sPoint;
					tempPos.mX = px;
					tempPos.mY = py;
				}
				if (VT.e_gl == 10) {
					AngleVector tempPos = vtp.ePoint;
					tempPos.mX = px;
					tempPos.mY = py;
				}
				start(time);
			} else {
				start(time);
				float tempSpeed = Tools
						.GetRandom(mr.minSpeed, mr.maxSpeed);
				// Degrees to radians: 0 degrees points along +Y, and 90 gives speed.mX = tempSpeed
				// and speed.mY = 0.
				float tempAngle = Tools.GetRandom(mr.startAngle, mr.endAngle)
						* 2 * 3.1415926f / 360;

				speed.mX = (float) Math.sin(tempAngle) * tempSpeed;
				speed.mY = (float) Math.cos(tempAngle) * tempSpeed;
				if (mEffect.isAutoRotate) {
					// savePos sits one speed vector behind the spawn point, so position minus
					// savePos starts out equal to speed.
					AngleVector savePos = mEffect.savePos;
					savePos.mX = px - speed.mX;
					savePos.mY = py - speed.mY;
				}

				if (mr.moveType == 1) {
					// startPos.mX serves as the countdown until the next acceleration change
					startPos.mX = 0;
					AngleVector tempAV = mEffect.mSG.mPosition;
					tempAV.mX = px;
					tempAV.mY = py;
				} else {
					startPos.mX = px;
					startPos.mY = py;
				}
			}
		} else {
			start(time);
			mEffect.mSG.mPosition.set(px,py);
		}
	}

	public boolean step() {
		if (mPort.lzShowTime != -1 && !mEffect.isStop) {
			if (mPort.lzDisWay == 3) {
				// Here % binds before +, so with lzShowTime 2500 and period T 1000 the effect
				// stops 500 after startTime.
				if (AngleUI.curMediaTime >= startTime
						+ mPort.lzShowTime % mEffect.mSG.T) {
					mEffect.stop();
				}
			}else {
				if (AngleUI.curMediaTime >= startTime+mPort.lzShowTime) {
					mEffect.stop();
				}
			}
		}
		if (eStep()) {
			if (mrIndex != -1) {
				LzMoveRule mr = mPort.mPS.LzMRs[mrIndex];
				AngleVector effectPos = mEffect.mSG.mPosition;
				if (VT != null) {
					if(!vtStep())return false;
				} else {

					if (mr.moveType == 1) {

						int tempStep = AngleUI.step;
						// Dynamic rules scale the step by 1018/curPreTime in integer math, e.g.
						// step 16 with curPreTime 2036 gives 8.
						if(mr.isDynamic)tempStep = tempStep*1018/AngleUI.curPreTime;
						startPos.mX -= 1;
						// When the countdown drops below zero it restarts at a random value
						// between cdt minus a third and cdt, e.g. 20 to 30 for cdt 30.
						if (startPos.mX < 0) {
							int cdt = mr.accCDT;
							if(mr.isDynamic)cdt = AngleUI.curPreTime * cdt/1018;
							startPos.mX = Tools.GetRandom(cdt-cdt/3,cdt);
							// With positive mr.acc components, each new acceleration opposes the
							// current speed on that axis.
							if (speed.mX < 0) {
								acc.mX = Tools.GetRandom(0,mr.acc.mX);
							}else {
								acc.mX =Tools.GetRandom(-mr.acc.mX,0);
							}
							if (speed.mY < 0) {
								acc.mY = Tools.GetRandom(0,mr.acc.mY);
							}else {
								acc.mY =Tools.GetRandom(-mr.acc.mY,0);
							}
						}

						speed.mX += acc.mX;
						speed.mY += acc.mY;

						effectPos.mX += speed.mX * tempStep;
						effectPos.mY += speed.mY * tempStep;
						
					} else {
						// Closed form s = v t + a t²/2 + start, e.g. speed.mX 0.1, acc.mX 0,
						// startPos.mX 50 and t 200 give 70.
						int tempTime = (AngleUI.curMediaTime - startTime);
						if(mr.isDynamic)tempTime = tempTime * 1018/AngleUI.curPreTime;
						effectPos.mX = speed.mX * tempTime + acc.mX * tempTime
								* tempTime / 2 + startPos.mX;
						effectPos.mY = speed.mY * tempTime + acc.mY * tempTime
								* tempTime / 2 + startPos.mY;

					}

					// edge is read as minX, maxX, minY, maxY; track-driven particles skip this
					// test.
					if (edge != null) {
						if (effectPos.mX < edge[0] || effectPos.mX > edge[1]
								|| effectPos.mY < edge[2]
								|| effectPos.mY > edge[3]) {
							return false;
						}
					}
				}

				// downEdge caps Y from above and upEdge from below, for both track and rule
				// movement.
				if (mr.downEdge != -1000 && effectPos.mY > mr.downEdge) {
					effectPos.mY = mr.downEdge;
				}
				if (mr.upEdge != -1000 && effectPos.mY < mr.upEdge) {
					effectPos.mY = mr.upEdge;
				}


			}
			return true;
		}

		return false;
	}
}
