/*
 * Handles touches for the game screen, filling per-pointer arrays inherited from gameCanvas for
 * pointer ids 0 to 2. During play, a touch down inside a track's hit box records that pointer in
 * isClicked; otherwise it tests the pause button. While paused, a touch down tests the pause
 * dialog. A release either runs the pressed element's action or flags isUp_UI for the pointer. A
 * move cancels a pressed element when the finger leaves it, or else refreshes pointer x positions.
 */
package com.zenvara.touchmusic_en;

import android.view.MotionEvent;

import com.fenmemex.AngleVector;
import com.menu.ElementOfUI;
import com.menu.MenuUI;

//游戏交互类 
public class gameUI extends gameCanvas {
	ElementOfUI clickElement;
	AngleVector touchPoint = new AngleVector();

	public gameUI(CYActivity context,MenuUI m) {
		super(context,m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isForwardEvent = false;

		// Events with more than three pointers are not handled and return false.
		if (event.getPointerCount() <= 3) {
			isForwardEvent = true;

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:

				if (isPlay) {
					// 得到当前动作的索引
					int PointerIndex = event.getActionIndex();
					// 用索引得到Pointer ID
					int PointerID = event.getPointerId(PointerIndex);

					if (PointerID <= 2) {
						// Screen to virtual coordinates: the offset is removed, then both axes are
						// scaled by the same VPW/VW ratio.
						ClickPos[PointerID].mX = (event.getX(PointerIndex) - OX)
								* Tools.VPW / Tools.VW;
						ClickPos[PointerID].mY = (event.getY(PointerIndex) - OY)
								* Tools.VPW / Tools.VW;
						
						boolean isClick = false;

						// Hit box is ±50 in x and from -50 to +100 in y around the track point;
						// tracks are tested in order 0, 1, 2, so the first match wins.
						if (ClickPos[PointerID].mX >= curTEPoint[0].mX - 50
								&& ClickPos[PointerID].mX <= curTEPoint[0].mX + 50
								&& ClickPos[PointerID].mY >= curTEPoint[0].mY - 50
								&& ClickPos[PointerID].mY <= curTEPoint[0].mY + 100) {
							isClicked[0] = PointerID;
							isClick = true;
						} else if (ClickPos[PointerID].mX >= curTEPoint[1].mX - 50
								&& ClickPos[PointerID].mX <= curTEPoint[1].mX + 50
								&& ClickPos[PointerID].mY >= curTEPoint[1].mY - 50
								&& ClickPos[PointerID].mY <= curTEPoint[1].mY + 100) {
							isClicked[1] = PointerID;
							isClick = true;
						} else if (ClickPos[PointerID].mX >= curTEPoint[2].mX - 50
								&& ClickPos[PointerID].mX <= curTEPoint[2].mX + 50
								&& ClickPos[PointerID].mY >= curTEPoint[2].mY - 50
								&& ClickPos[PointerID].mY <= curTEPoint[2].mY + 100) {
							isClicked[2] = PointerID;
							isClick = true;
						}
						
						if(!isClick)
						{//暂停按钮
							
							touchPoint.mX = (event.getX(PointerIndex) - OX) * Tools.VPW / Tools.VW;
							touchPoint.mY = (event.getY(PointerIndex) - OY) * Tools.VPW / Tools.VW;
							clickElement = Btn_Pause.checkClick(touchPoint);
						}
					}
				} else {// 暂停的对话框

					// Uses the first pointer's position, and only when Dlg_Pause is in state
					// ACT_IN and black is not.
					if (Dlg_Pause.action == ElementOfUI.ACT_IN && black.action != ElementOfUI.ACT_IN) {
						touchPoint.mX = (event.getX() - OX) * Tools.VPW / Tools.VW;
						touchPoint.mY = (event.getY() - OY) * Tools.VPW / Tools.VW;
						
						clickElement = Dlg_Pause.checkClick(touchPoint);
					}
				}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Any pointer lifting fires the pressed element, whichever finger pressed it.
				if (clickElement != null) {
					if (clickElement == Btn_Pause) {
						Pause();
					} else if (clickElement == Btn_Dlg[0]) {
						mCD.setAction(ElementOfUI.ACT_IN, 0);
						Dlg_Pause.setAction(ElementOfUI.ACT_OUT, 200);
						isLostScreen = false;
					} else if (clickElement == Btn_Dlg[1]) {
						// Both buttons send message 1 and start the black overlay, differing only
						// in the final argument, 1 or 2.
						CYActivity.tempHD.sendEmptyMessage(1);
						black.setAction(ElementOfUI.ACT_IN, 300, 1);
						isLostScreen = false;
					} else if (clickElement == Btn_Dlg[2]) {
						CYActivity.tempHD.sendEmptyMessage(1);
						black.setAction(ElementOfUI.ACT_IN, 300, 2);
						isLostScreen = false;
					}

					clickElement.up();
					clickElement = null;
				} else {

					if (isPlay) {
						// 得到当前动作的索引
						int PointerIndex = event.getActionIndex();
						// 用索引得到Pointer ID
						int PointerID = event.getPointerId(PointerIndex);

						if (PointerID <= 2) {
							ClickPos[PointerID].mX = (event
									.getX(PointerIndex) - OX) * Tools.VPW / Tools.VW;
							// Only x is refreshed because TouchBar reads only ClickPos x.
							isUp_UI[PointerID] = true;
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (clickElement != null) {
					touchPoint.mX = (event.getX() - OX) * Tools.VPW / Tools.VW;
					touchPoint.mY = (event.getY() - OY) * Tools.VPW / Tools.VW;
					if (!clickElement.checkIn(touchPoint)) {
						clickElement.up();
						clickElement = null;
					}
				} else {

					if (isPlay) {
						// Ids above 2 have no array slot and are skipped.
						for (int i = event.getPointerCount() - 1; i >= 0; i--) {
							int PointerID = event.getPointerId(i);
							if (PointerID > 2) continue;
							ClickPos[PointerID].mX = (event.getX(i) - OX)
									* Tools.VPW / Tools.VW;
						}
					}
				}
				break;

			}
		}
		// Returns true for every event with three or fewer pointers, even when nothing matched.
		return isForwardEvent;
	}
}
