/*
 * Runs the menu screens of a rhythm game on an OpenGL surface. The constructor builds the widgets
 * without images. Load parses sprite and effect XML from assets and attaches sprites by fixed
 * index. The first draw after a load uploads textures, starts the looping menu music and builds
 * the current page with setPage. After that, step advances a millisecond clock each frame, handles
 * the last click according to Page, steps every element in elementV, and then handles one batch
 * from the static message queues. Touch input only records curElement and clickedElement; step
 * acts on them, and step, draw and the help-loading thread all lock this object.
 */
package com.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.zenvara.touchmusic_en.CYActivity;
import com.zenvara.touchmusic_en.DrawNode;
import com.zenvara.touchmusic_en.Note;
import com.zenvara.touchmusic_en.Pref;
import com.zenvara.touchmusic_en.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.Effect;
import xml.FileNode;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_Note;
import xml.Sax_SpriteList;
import xml.Sprite;

public class MenuUI extends AngleUI {
	public static final int PAGE_MAIN = 1;
	public static final int PAGE_LOCALLIST = 2;
	public static final int PAGE_HELP = 5;
	public static final int PAGE_LOGO = 9;
	public static final int PAGE_SCORE = 8;
	static final int PAGE_ABOUT = 4;
	static final int PAGE_SETTING = 6;
	public final static String SEPARATOR = "/";
	/**
	 * When true, the next draw call does the one-time texture upload and page setup instead of a
	 * normal frame.
	 */
	boolean isOneAllDraw;
	String aboutStr = "Touch Music 1st v1\n\n\n\nEmail:info@app.example",
			menuAudioPath = "menu/menu.mp3";
	/**
	 * Current page id. UIOver sets it to 0, which makes setPage(PAGE_MAIN) skip its transition
	 * branches.
	 */
	public int Page;
	final int cellSize = 20;
	/**
	 * Set by the first draw after a load; until then step only runs the logo sequence.
	 */
	public boolean isPlay;
	/**
	 * While true, onTouchEvent consumes every touch without hit-testing.
	 */
	public boolean isLoading;
	AngleVector touchPoint = new AngleVector();
	/**
	 * Results of the last game, shown by the score page built in Load.
	 */
	public float Accuracy;
	public int maxCombo;
	public int Score;
	int[] score;
	/**
	 * Effect and particle nodes built by parseXML; a T_HD node carries an index into
	 * deadHD/aliveHD instead of an object.
	 */
	Vector<DrawNode> mDrawElementV;
	/**
	 * Pools of reusable effects per id, allocated with 10 slots: TriggerHD moves an effect from
	 * dead to alive, and step moves it back once its run returns false.
	 */
	ArrayList<Effect> deadHD[], aliveHD[];
	/**
	 * Elements are drawn in list order, so later entries appear on top, and touches are hit-tested
	 * from the end, so the topmost element wins.
	 */
	public ArrayList<ElementOfUI> elementV;
	/**
	 * curElement is the element under the finger during a press; clickedElement is set on release
	 * and is consumed and cleared by step.
	 */
	ElementOfUI logo, curElement, clickedElement;
	AngleSprite black;
	AngleSpriteLayout defaultIcon;
	SAXParser sax_parser;
	ElementOfUI[] storeUI;
	ElementOfUI[] scoreUI;
	/**
	 * Index 0 is the song list board, 1 the top toolbar holding the home button and chosen sort
	 * buttons, 2 the letter bar, and 3 the toolbar holding unused sort buttons.
	 */
	UIToolBar[] localListUI;
	Dialog Dlg_about;
	UISetting Dlg_setting;
	public UILoading loading;
	public SongDialog Dlg_Song;
	UIFloat[] mainMenuUI;
	ScrollList songScrollList;
	UIHelp Dlg_help;
	/**
	 * Wall-clock origin of AngleUI.curMediaTime, reset by the first draw after a load.
	 */
	long startTime;
	int saveMediaTime;
	/**
	 * Widgets are created here with positions only; their sprites come from mSpriteArray, which
	 * exists only after Load has run parseXML.
	 */
	public MenuUI(CYActivity ca) {
		super(ca);
		
		// Resets AngleUI.step and curMediaTime to 0, which starts the three-stage logo sequence in
		// step; this branch does not touch elementV, so it is fine to run before elementV exists.
		setPage(PAGE_LOGO);
		mDrawElementV = new Vector<DrawNode>();
		elementV = new ArrayList<ElementOfUI>();
		logo = new ElementOfUI();
		logo.curPos.set(0, Tools.VPH / 2);
		logo.setSprite(
				new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,
						BitmapLoad.createFromAssets("menu/logo.png"), 248, 85)), 0);
		elementV.add(logo);
		black = new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,
				BitmapLoad.createFromAssets("black.png"), 16, 16));
		defaultIcon = new AngleSpriteLayout(ca.mGLSurfaceView,
				BitmapLoad.createFromAssets("menu/icon.png"), 64, 64);
		// If the parser cannot be created, sax_parser stays null and getSongMessage returns null
		// for every song.
		try {
			sax_parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// The static queues are recreated here because release sets them to null; widgets post
		// into them and step drains them.
		SortButton.sortMessageV = new ArrayList<SortButton>();
		LetterBar.letterMessageV = new ArrayList<Integer>();
		ElementOfUI.messageV = new ArrayList<ElementOfUI>();
		ScrollList.messageV = new ArrayList<>();
		Dlg_about = new Dialog(this);
		Dlg_about.Init(0, Tools.VPH / 2);
		Dlg_about.setBack(black);
		ElementOfUI temp = new UIButton();
		temp.setID(ElementOfUI.ID_BACK);
		Dlg_about.addChild(temp, 133, -79);
		Dlg_setting = new UISetting(this);
		Dlg_setting.setBack(black);
		loading = new UILoading(new AngleRotatingSprite(new AngleSpriteLayout(
				mActivity.mGLSurfaceView, BitmapLoad.createFromAssets("menu/loading.png"), 64, 64)),
				1000);
		loading.Init(0, Tools.VPH / 2);
		loading.setBack(black);
		// ACT_WAIT marks the loading element as idle; step and setPage check for this before
		// showing it.
		loading.setAction(ElementOfUI.ACT_WAIT, 0);
		Dlg_Song = new SongDialog(this);
		Dlg_Song.setBack(black);
		// The first five floats get ids 1 to 5 and the sixth gets ID_NAME; Load gives them sprites
		// 11 to 15 and 10.
		mainMenuUI = new UIFloat[6];
		for (int i = 0; i < mainMenuUI.length - 1; i++) {
			mainMenuUI[i] = new UIFloat();
			mainMenuUI[i].setID(i + 1);
		}
		mainMenuUI[5] = new UIFloat();
		mainMenuUI[5].setID(ElementOfUI.ID_NAME);
		localListUI = new UIToolBar[4];
		localListUI[0] = new ListBoard();
		localListUI[0].Init(-320, 60, 0, 60);
		localListUI[1] = new UIToolBar();
		// The height is reduced before Init, so Init works with the shorter bar.
		localListUI[1].h -= 55;
		localListUI[1].Init(-160, -100, -160, 0);
		localListUI[1].addChild(new UIButton(), 299, 20);
		localListUI[1].children.get(0).setID(ElementOfUI.ID_HOME);
		localListUI[2] = new LetterBar();
		localListUI[2].Init(229, 80, 160, 80);
		localListUI[3] = new UIToolBar();
		localListUI[3].Init(-160, -215, -160, -1);
		// Slot 0 is the toolbar with back and play-again buttons; slots 1 to 4 are number labels
		// titled by tempStr[i - 1].
		scoreUI = new ElementOfUI[5];
		scoreUI[0] = new UIToolBar();
		scoreUI[0].h -= 55;
		((UIToolBar) scoreUI[0]).Init(-160, -100, -160, 0);
		temp = new UIButton();
		scoreUI[0].addChild(temp, 277, 22);
		temp.setID(ElementOfUI.ID_BACK);
		temp = new UIButton();
		scoreUI[0].addChild(temp, 45, 22);
		temp.setID(ElementOfUI.ID_PLAYAGAIN);
		MyFont tempFont = new MyFont(19, Color.WHITE, true, 0x33);
		String[] tempStr = new String[] { "Accuracy", "Score", "Max combos", "Highest score" };
		for (int i = 1; i < scoreUI.length; i++) {
			scoreUI[i] = new UIFloat_Number();
			scoreUI[i].setText(ca, tempStr[i - 1], -140, -4, tempFont);
		}
	}

	/**
	 * Must run after construction and before the first draw of a page: it parses all menu XML and
	 * then picks sprites by fixed positions in mSpriteArray.
	 */
	public void Load(int page) {
		// Clearing menuIsOver switches draw back to rendering menu elements.
		loading.menuIsOver = false;
		parseXML();
		// SongLabel size is the size of sprite 20 plus 10 px of width and 15 px of height padding.
		SongLabel.w = mSpriteArray[20].roLayout.roWidth + 10;
		SongLabel.h = mSpriteArray[20].roLayout.roHeight + 15;
		Dlg_about.setSprite(mSpriteArray[19], 1000);
		Dlg_about.children.get(0).setSprite(mSpriteArray[30], 20);
		Dlg_setting.setSprite();
		Dlg_Song.setSprite();
		AngleVector[] tempAV;
		// The stored best is read before a higher Score is saved, so the Highest score label shows
		// the previous best; for example, stored 900 and Score 1200 saves 1200 but displays 900.
		if (page == PAGE_SCORE) {
			scoreUI[0].setSprite(mSpriteArray[2], 0);
			scoreUI[0].children.get(0).setSprite(mSpriteArray[27], 10);
			scoreUI[0].children.get(1).setSprite(mSpriteArray[26], 10);
			SongMessage tempSM = Dlg_Song.mSongMessage;
			int highest = Pref.loadHighScore(mActivity, tempSM.id);
			if (Score > highest) {
				Pref.saveHighScore(mActivity, tempSM.id, Score);
			}
			tempAV = new AngleVector[] { new AngleVector(60, 223),
					new AngleVector(60, 290), new AngleVector(60, 356),
					new AngleVector(60, 421) };
			for (int i = 1; i < scoreUI.length; i++) {
				UIFloat_Number tempFN = (UIFloat_Number) scoreUI[i];
				tempFN.setSprite(this);
				tempFN.Init(tempAV[i - 1]);
				if (i == 1) {
					tempFN.setNumber(Accuracy);
				} else if (i == 2) {
					tempFN.setNumber(Score);
				} else if (i == 3) {
					tempFN.setNumber(maxCombo);
				} else if (i == 4) {
					tempFN.setNumber(highest);
				}
			}
		}
		// Six positions for the main floats; entries 1 and 2 are equal, and entry 5 is used by the
		// ID_NAME float.
		tempAV = new AngleVector[] { new AngleVector(-67, 223),
				new AngleVector(-24, 290), new AngleVector(-24, 290),
				new AngleVector(-67, 356), new AngleVector(102, 487),
				new AngleVector(2, 78) };
		for (int i = 0; i < mainMenuUI.length - 1; i++) {
			mainMenuUI[i].setSprite(mSpriteArray[i + 11], 0);
			mainMenuUI[i].Init(tempAV[i]);
		}
		// Float 1 gets a sprite and position but is hidden.
		mainMenuUI[1].isVisable = false;
		mainMenuUI[5].setSprite(mSpriteArray[10], 0);
		mainMenuUI[5].Init(tempAV[5]);
		((ListBoard) localListUI[0]).setSprite(this);
		localListUI[1].setSprite(mSpriteArray[2], 0);
		localListUI[1].children.get(0).setSprite(mSpriteArray[29], 10);
		((LetterBar) localListUI[2]).setSprite(this);
		localListUI[3].setSprite(mSpriteArray[4], 10);
		// During the logo sequence Page stays PAGE_LOGO and the upload flag is set later by step
		// when the logo fade ends; otherwise the next draw does the upload pass and builds the
		// requested page.
		if (Page != PAGE_LOGO) {
			isOneAllDraw = true;
			Page = page;
		}
		isPlay = false;
	}

	private void deploySprite(int px, int py, int pw, int ph, UIFloat[] elements) {
		ArrayList<AngleVector> gridV = new ArrayList<AngleVector>();
		int row, col;
		row = ph / cellSize;
		col = pw / cellSize;
		for (int i = 0; i < row; i++) {
			for (int k = 0; k < col; k++) {
				gridV.add(new AngleVector(k * cellSize + px, i * cellSize
						+ py));
			}
		}
		int index, tempW;
		float tx, ty;
		AngleVector tempVector;
		for (int i = 0; i < elements.length; i++) {
			index = Tools.GetRandom(0, gridV.size() - 1);
			elements[i].Init(gridV.get(index));
			tx = elements[i].center.mX - 100;
			ty = elements[i].center.mY - elements[i].h / 2;
			tempW = elements[i].w + 100;
			// remove the grid cells covered by the placed element, scanning both ways from its cell
			int k;
			for (k = index; k >= 0; k--) {
				tempVector = gridV.get(k);
				if (tempVector.mX > tx && tempVector.mX < tx + tempW
						&& tempVector.mY > ty
						&& tempVector.mY < ty + elements[i].h) {
					gridV.remove(k);
					index--;
				} else if (tempVector.mY <= ty
						|| tempVector.mY >= ty + elements[i].h) {
					break;
				}
			}
			if (index < 0)
				index = 0;
			for (k = index; k < gridV.size() - 1; k++) {
				tempVector = gridV.get(k);
				if (tempVector.mX > tx && tempVector.mX < tx + tempW
						&& tempVector.mY > ty
						&& tempVector.mY < ty + elements[i].h) {
					gridV.remove(k);
					k--;
				} else if (tempVector.mY <= ty
						|| tempVector.mY >= ty + elements[i].h) {
					break;
				}
			}
		}
	}

	/**
	 * While isPlay is true this runs one frame: clock, effects, click dispatch, element steps,
	 * then at most one kind of queued message, in the order element, letter, sort and scroll-list,
	 * each returning early. Before that, on the logo page, AngleUI.step serves as a stage counter
	 * (0, 10, 18) driving the logo fade and the first Load.
	 */
	@Override
	public synchronized void step() {
		if (isPlay) {
			// curMediaTime is milliseconds since startTime, and AngleUI.step becomes the delta
			// since the previous frame.
			saveMediaTime = AngleUI.curMediaTime;
			AngleUI.curMediaTime = (int) (System.currentTimeMillis() - startTime);
			AngleUI.step = AngleUI.curMediaTime - saveMediaTime;
			// keep each frame at least 17 ms long
			if (AngleUI.step < 17) {
				try {
					Thread.sleep(17 - AngleUI.step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Advances the clock by the time slept without reading it again; for example, a 5
				// ms delta sleeps 12 ms, adds 12 to curMediaTime and sets step to 17.
				AngleUI.curMediaTime += 17 - AngleUI.step;
				AngleUI.step = 17;
			}
			// The preview time is fixed at 1000 ms, so tailDisTime is 1000 / 44 = 22 by integer
			// division.
			AngleUI.curPreTime = 1000;
			Note.tailDisTime = AngleUI.curPreTime / 44;
			DrawNode tempDN;
			int hdID;
			for (int i = mDrawElementV.size() - 1; i >= 0; i--) {
				tempDN = mDrawElementV.elementAt(i);
				if (tempDN.type == DrawNode.T_EFFECT) {
					((Effect) tempDN.obj).run(AngleUI.curMediaTime);
				} else if (tempDN.type == DrawNode.T_LZ) {
					((PS) tempDN.obj).run(AngleUI.curMediaTime);
				} else if (tempDN.type == DrawNode.T_HD) {
					hdID = tempDN.ID;
					// Iterating backwards lets finished effects be removed from aliveHD without
					// skipping the next one.
					for (int k = aliveHD[hdID].size() - 1; k >= 0; k--) {
						Effect tempE = aliveHD[hdID].get(k);
						if (!tempE.run(AngleUI.curMediaTime)) {
							deadHD[hdID].add(aliveHD[hdID].remove(k));
						}
					}
				}
			}

			// Each click is handled by the page that is current when step sees it; pages not
			// listed ignore clicks.
			if (clickedElement != null) {
				if (Page == PAGE_SCORE) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						// Handler message 40 is posted before the page switches back to the song
						// list.
						mActivity.mHD.sendEmptyMessage(40);
						setPage(PAGE_LOCALLIST);
					} else if (clickedElement.ID == ElementOfUI.ID_PLAYAGAIN) {
						startGame(Dlg_Song.mSongMessage);
					}
				} else if (Page == PAGE_SETTING) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					} else if (clickedElement.ID == ElementOfUI.ID_ON) {
						// ON and OFF act only when the stored vibration state differs, so repeated
						// taps neither save again nor vibrate again.
						if (!mActivity.zhenDong.isOn) {
							Dlg_setting.setZhen(true);
							mActivity.zhenDong.isOn = true;
							mActivity.zhenDong.save(mActivity);
							mActivity.zhenDong.playVibrate(31);
						}
					} else if (clickedElement.ID == ElementOfUI.ID_OFF) {
						if (mActivity.zhenDong.isOn) {
							Dlg_setting.setZhen(false);
							mActivity.zhenDong.isOn = false;
							mActivity.zhenDong.save(mActivity);
						}
					}
				} else if (Page == PAGE_ABOUT) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					}
				} else if (Page == PAGE_HELP) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					} else if (clickedElement.ID == ElementOfUI.ID_HELP_FORE) {
						Dlg_help.fore();
					} else if (clickedElement.ID == ElementOfUI.ID_HELP_NEXT) {
						Dlg_help.next();
					}
				}
				else if (Page == PAGE_MAIN) {
					if (clickedElement.ID == ElementOfUI.ID_SETTING) {
						setPage(PAGE_SETTING);
					} else if (clickedElement.ID == ElementOfUI.ID_ABOUT) {
						setPage(PAGE_ABOUT);
					} else if (clickedElement.ID == ElementOfUI.ID_HELP) {
						setPage(PAGE_HELP);
					} else if (clickedElement.ID == ElementOfUI.ID_PLAY) {
						setPage(PAGE_LOCALLIST);
					}
				} else if (Page == PAGE_LOCALLIST) {

					// The sort button toggles toolbar 3. The letter bar returns only when toolbar
					// 1 holds exactly two children, that is, when no sort button has been added.
					if (clickedElement.ID == ElementOfUI.ID_SORT) {
						if (localListUI[3].action == ElementOfUI.ACT_IN) {
							localListUI[3].setAction(ElementOfUI.ACT_HIDE, 200);
							if (localListUI[1].children.size() == 2) {
								localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
							}
						} else if (localListUI[3].action == ElementOfUI.ACT_HIDE) {
							localListUI[3].setAction(ElementOfUI.ACT_IN, 300);
							if (localListUI[2].action != ElementOfUI.ACT_HIDE) {
								localListUI[2].setAction(ElementOfUI.ACT_HIDE, 300);
							}
						}
					} else if (clickedElement.ID == ElementOfUI.ID_HOME) {
						// The scroll list is discarded on leaving, so the next visit to the song
						// list rebuilds it through the loading path.
						TriggerHD(1);
						setPage(PAGE_MAIN);
						if (songScrollList != null) {
							songScrollList.clear();
							songScrollList = null;
						}
					} else if (clickedElement.type == ElementOfUI.TP_BUTTON_SORT) {
						// A sort button in ACT_GO state is currently applied and is removed; any
						// other state adds it.
						if (clickedElement.action == ElementOfUI.ACT_GO) {
							((SortButton) clickedElement).removeSort(
									localListUI[1], localListUI[3]);
						} else {
							((SortButton) clickedElement).addSort(
									localListUI[1], localListUI[3]);
						}
					} else if (clickedElement.ID == ElementOfUI.ID_BACK) {
						Dlg_Song.setAction(ElementOfUI.ACT_OUT, 200);
					} else if (clickedElement.ID > ElementOfUI.ID_DIFFCULT_MIN && clickedElement.ID < ElementOfUI.ID_DIFFCULT_MAX) {
						Dlg_Song.mSongMessage.selectedDiff = clickedElement.ID - ElementOfUI.ID_EASY;
						startGame(Dlg_Song.mSongMessage);
					}

				}
				// Cleared so that each click is dispatched only once.
				clickedElement = null;
			}
			// Elements that have reached ACT_WAIT have finished leaving and are dropped from the
			// list; iterating backwards keeps removal safe.
			for (int i = elementV.size() - 1; i >= 0; i--) {
				ElementOfUI tempE = elementV.get(i);
				tempE.step();
				if (tempE.action == ElementOfUI.ACT_WAIT) {
					elementV.remove(i);
				}
			}
			if (ElementOfUI.messageV.size() > 0) {
				ElementOfUI tempE = ElementOfUI.messageV.get(0);
				if (tempE.ID == ElementOfUI.ID_LISTBOARD) {
					// The list board asks for songs; loading is shown only if no list exists yet
					// and loading is idle, and only the song-list page tags it with MID_LOCALLIST.
					if (songScrollList == null && loading.action == ElementOfUI.ACT_WAIT) {
						if (Page == PAGE_LOCALLIST) {
							loading.setAction(ElementOfUI.ACT_IN, 200, UILoading.MID_LOCALLIST);
						} 
						elementV.add(loading);
						isLoading = true;
					}
				} else if (tempE == loading) {
					int tempMID = ((UILoading) tempE).messageID;
					if (tempMID == UILoading.MID_GAMELOAD) {
						UIOver();
						mActivity.mGLSurfaceView.mTextureEngine
								.clearResourceTextures();
						mActivity.mHD.sendEmptyMessage(1);
						// UIOver has already emptied the queue.
						return;
					} else if (tempMID == UILoading.MID_GAMESTART) {
						// Starting the game removes every menu element.
						elementV.clear();
					} else if (tempMID == UILoading.MID_LOCALLIST) {

						// Handler message 11 is posted once the song-list loading indicator
						// reports back.
						mActivity.mHD.sendEmptyMessage(11);
					}
				}
				// Only the head message is consumed per frame; the rest wait for later frames.
				ElementOfUI.messageV.remove(0);
				return;
			}
			// Only the most recent letter is used and older ones are discarded; songScrollList
			// must exist when the letter bar posts.
			if (LetterBar.letterMessageV.size() > 0) {
				songScrollList.findToLetter(LetterBar.letterMessageV
						.get(LetterBar.letterMessageV.size() - 1));
				LetterBar.letterMessageV.clear();
				return;
			}
			if (SortButton.sortMessageV.size() > 0) {
				SortButton tempSB;
				int action;
				for (int i = SortButton.sortMessageV.size() - 1; i >= 0; i--) {
					tempSB = SortButton.sortMessageV.get(i);
					action = tempSB.action;
					// Buttons flagged ACT_BACK move from toolbar 1 back into toolbar 3 at their
					// saved positions.
					if (action == ElementOfUI.ACT_BACK) {
						localListUI[1].children.remove(tempSB);
						localListUI[3].addChild(tempSB, (int) tempSB.savePos.mX,
								(int) tempSB.savePos.mY);
					}
				}
				SortButton.sortMessageV.clear();
				if (localListUI[1].children.size() == 2
						&& localListUI[3].action != ElementOfUI.ACT_IN) {
					localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
				}
				// close the gaps left in the two sort slots of the toolbar
				for (int index = 0; index < 2; index++) {
					// The two sort slots sit at x = 124 and x = 192 (124 + 68); children from
					// index 2 on are treated as SortButtons.
					boolean isYou = false;
					for (int k = 2; k < localListUI[1].children.size(); k++) {
						tempSB = (SortButton) localListUI[1].children.get(k);
						if (tempSB.action != ElementOfUI.ACT_BACK
								&& tempSB.goPos.mX == 124 + index * 68) {
							isYou = true;
							// Setting k past the end stops the search at the first button found in
							// the slot.
							k = localListUI[1].children.size();
						}
					}
					if (isYou == false) {
						for (int k = 2; k < localListUI[1].children.size(); k++) {
							tempSB = (SortButton) localListUI[1].children
									.get(k);
							// Only buttons with no running animation shift left; for example, with
							// slot 124 empty, an idle button aimed at 192 is retargeted to 124 and
							// modify applies the new position.
							if (tempSB.action != ElementOfUI.ACT_BACK && tempSB.animL.size() == 0
									&& tempSB.goPos.mX > 124 + index
											* 68) {
								tempSB.goPos.mX = 124 + index * 68;
								tempSB.modify();
							}
						}
					}
				}
				return;
			}
			if (ScrollList.messageV.size() > 0) {
				// A song dialog opens only when the top element is not already a dialog and the
				// list Count is below zero; the queue is cleared in either case.
				if (elementV.get(elementV.size() - 1).type != ElementOfUI.TP_DIALOG
						&& songScrollList.Count < 0) {
					if (songScrollList.Page == PAGE_LOCALLIST) {
						Dlg_Song.InitSM(ScrollList.messageV.get(0), 3);
					} 
					elementV.add(Dlg_Song);
				}
				ScrollList.messageV.clear();
			}
		} else if (Page == PAGE_LOGO) {
			// Stage 0 waits one frame. Stage 10 loads the menu and starts a 600 ms alpha fade of
			// the logo from 1 to 0. Stage 18 steps the logo until its animation list empties.
			if (AngleUI.step == 0) {
				AngleUI.step = 10;
			} else if (AngleUI.step == 10) {
				AngleUI.step = 18;
				Load(PAGE_MAIN);
				logo.anim_alpha.set(1, 0, 600);
				logo.anim_alpha.genT();
				logo.anim_alpha.start();
				logo.animL.add(logo.anim_alpha);
			} else if (AngleUI.step == 18) {
				logo.step();
				if (logo.animL.size() == 0) {
					elementV.remove(logo);
					// The logo's sprite layout is destroyed and the field nulled, so this sequence
					// runs only once per MenuUI.
					logo.mainSprite.roLayout.onDestroy();
					logo = null;
					isOneAllDraw = true;
					TriggerHD(2);
					if (Pref.loadBoolean(mActivity, Pref.FIRST)) {
						Pref.saveBoolean(mActivity, Pref.FIRST, false);
						// Page is set directly because the draw pass triggered by isOneAllDraw
						// calls setPage(Page), which then builds the help page over the floats
						// added here.
						Page=PAGE_HELP;
						for (int i = 0; i < mainMenuUI.length; i++) {
							mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
							elementV.add(mainMenuUI[i]);
						}
						
					} else {
						Page = PAGE_MAIN;
					}
				}
			}
		}
	}

	/**
	 * Runs in one of three modes: a one-time upload and setup pass when isOneAllDraw is set, a
	 * normal menu frame while menuIsOver is false, or, once the menu is over, a single hand-off
	 * that releases GL buffers for game start.
	 */
	@Override
	public synchronized void draw(GL10 gl) {

		if (isOneAllDraw) {
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// A zero-size scissor box clips every fragment, so drawing every sprite here puts
			// nothing on screen.
			gl.glScissor(0, 0, 0, 0);
			for (int i = 0; i < mSpriteArray.length; i++) {
				if (mSpriteArray[i] != null)
					mSpriteArray[i].draw(gl);
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			isOneAllDraw = false;
			isPlay = true;
			mActivity.Music.setMusic(mActivity, menuAudioPath, 1);
			mActivity.Music.setLoop(true);
			mActivity.Music.play();
			// The clock restarts at 0 with startTime as its origin, so the first step delta is
			// measured from this point.
			AngleUI.curMediaTime = 0;
			startTime = System.currentTimeMillis();
			// Builds the current page now that textures and music are ready.
			setPage(Page);
			return;
		}
		if (loading.menuIsOver == false) {
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// Clips drawing to the virtual screen area starting at AngleUI.OY.
			gl.glScissor(0, AngleUI.OY, Tools.VW, Tools.VH);
			// Only effect and LZ nodes are drawn in this loop; T_HD nodes are stepped in step but
			// are not drawn here.
			for (int i = 0; i < mDrawElementV.size(); i++) {
				DrawNode tempDN = mDrawElementV.elementAt(i);
				if (tempDN.type == DrawNode.T_EFFECT) {
					Effect tempE = (Effect) tempDN.obj;
					tempE.draw(gl);
				} else if (tempDN.type == DrawNode.T_LZ) {
					PS tempP;
					tempP = (PS) tempDN.obj;
					tempP.draw(gl);
				}
			}
			for (int i = 0; i < elementV.size(); i++) {
				elementV.get(i).draw(gl);
			}
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			return;
		}
		// messageID is reset after the release so the release and handler message 3 happen only
		// once.
		if (loading.messageID == UILoading.MID_GAMESTART) {
			releaseHardwareBuffers(gl);
			mActivity.mHD.sendEmptyMessage(3);
			loading.messageID = UILoading.MID_NONE;
		}
	}

	/**
	 * Reads menu/spriteList.xml into mSpriteArray and then each file listed in menu/info.xml,
	 * turning effects and particle systems into draw nodes. An exception is printed and stops
	 * parsing at the failing file, keeping the nodes built before it.
	 */
	public void parseXML() {
		try {
			Sax_SpriteList slHandler = new Sax_SpriteList(mActivity, "menu", 1);
			InputStream stream = mActivity.getResources().getAssets()
					.open("menu/spriteList.xml");
			sax_parser.parse(stream, slHandler);
			stream.close();
			mSpriteArray = slHandler.getSprites();
			Sprite.mSpriteSynArray = null;
			// The parallel Sprite.mSpriteSynArray gets an entry only where mSpriteArray has a
			// sprite.
			Sprite.mSpriteSynArray = new Sprite[mSpriteArray.length];
			for (int k = 0; k < Sprite.mSpriteSynArray.length; k++) {
				if (mSpriteArray[k] != null)
					Sprite.mSpriteSynArray[k] = new Sprite();
			}
			Sax_Info infoHandler = new Sax_Info();
			stream = mActivity.getResources().getAssets()
					.open("menu/info.xml");
			sax_parser.parse(stream, infoHandler);
			stream.close();
			ArrayList<FileNode> fileV = (ArrayList<FileNode>) infoHandler
					.getData("files");
			FileNode tempFN;
			DefaultHandler dh = null;
			for (int i = 0; i < fileV.size(); i++) {
				tempFN = fileV.get(i);
				if (tempFN.parseWay == FileNode.PW_EFFECT) {
					dh = new Sax_Effect(mSpriteArray);
				} else if (tempFN.parseWay == FileNode.PW_LZ) {
					dh = new Sax_Lz(mSpriteArray);
				}
				stream = mActivity.getResources().getAssets()
						.open("menu/" + tempFN.path);
				sax_parser.parse(stream, dh);
				stream.close();
				Effect tempE;
				if (tempFN.parseWay == FileNode.PW_EFFECT) {
					tempE = (Effect) ((Sax_Effect) dh).getEffect(null);
					// Effects with a timeline are drawn continuously. Those without one become
					// on-demand pools keyed by getHDID, and each file reallocates the lists for
					// its id, so a later file with the same id replaces the earlier pool.
					if (tempE.time != null) {
						mDrawElementV.addElement(new DrawNode(DrawNode.T_EFFECT,
								tempE));
					} else {
						if (deadHD == null) {
							deadHD = new ArrayList[10];
							aliveHD = new ArrayList[10];
						}
						int hdID = ((Sax_Effect) dh).getHDID();
						deadHD[hdID] = new ArrayList<Effect>(1);
						aliveHD[hdID] = new ArrayList<Effect>(1);
						deadHD[hdID].add(tempE);
						mDrawElementV.addElement(new DrawNode(DrawNode.T_HD, hdID));
					}
				} else if (tempFN.parseWay == FileNode.PW_LZ) {
					PS tempL = ((Sax_Lz) dh).getPS();
					// A particle system without a timeline gets no draw node.
					if (tempL.time != null) {
						mDrawElementV.addElement(new DrawNode(DrawNode.T_LZ, tempL));
					}
				}
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the touch into virtual coordinates and tracks one pressed element; release hands it to
	 * step through clickedElement.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isLoading)
			return true;
		// Both axes use the same VPW / VW scale after removing the OX/OY offset; for example, with
		// VW 640 and VPW 320, a touch 200 px right of OX maps to x = 100.
		touchPoint.mX = ((event.getX() - OX) * Tools.VPW) / Tools.VW;
		touchPoint.mY = ((event.getY() - OY) * Tools.VPW) / Tools.VW;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While the sort toolbar is shown, a touch outside it only hides the toolbar and is
			// not hit-tested against other elements.
			if (localListUI[3].action == ElementOfUI.ACT_IN
					&& localListUI[3].checkIn(touchPoint) == false) {
				localListUI[3].setAction(ElementOfUI.ACT_HIDE, 200);
				if (localListUI[1].children.size() == 2) {
					localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
				}
			} else {
				for (int i = elementV.size() - 1; i >= 0; i--) {
					curElement = elementV.get(i).checkClick(touchPoint);
					if (curElement != null) {
						// Setting i to -1 ends the loop at the topmost element that accepts the
						// touch.
						i = -1;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (curElement != null) {
				curElement.up();
				clickedElement = curElement;
				curElement = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (curElement != null && curElement.checkIn(touchPoint) == false) {
				curElement.up();
				// Dragging off the list board cancels the press and lets the scroll list continue
				// its motion.
				if (curElement == localListUI[0] && songScrollList != null) {
					songScrollList.Continue();
				}
				curElement = null;
			}
			break;
		}
		// The scroll list receives raw events while the board is pressed or has just been
		// released, before step clears clickedElement.
		if ((curElement != null && curElement == localListUI[0])
				|| (clickedElement != null && clickedElement == localListUI[0])
			) {
			if (songScrollList != null) {
				songScrollList.onTouchEvent(event);
			}
		}
		return true;
	}

	/**
	 * Leaves only the loading element, clears draw nodes and every message queue, and sets Page to
	 * 0 so later page changes skip their transitions.
	 */
	public void UIOver() {
		mActivity.Music.fadeOut();
		Page = 0;
		Dlg_Song.clear();
		elementV.clear();
		elementV.add(loading);
		mDrawElementV.clear();
		if (SortButton.sortMessageV != null) {
			SortButton.sortMessageV.clear();
		}
		if (LetterBar.letterMessageV != null) {
			LetterBar.letterMessageV.clear();
		}
		if (ElementOfUI.messageV != null) {
			ElementOfUI.messageV.clear();
		}
		if (ScrollList.messageV != null) {
			ScrollList.messageV.clear();
		}
	}

	/**
	 * Drops every reference and nulls the static queues; another MenuUI must be constructed before
	 * widgets post messages again.
	 */
	public void release() {
		black = null;
		defaultIcon = null;
		sax_parser = null;
		elementV.clear();
		elementV = null;
		mDrawElementV.clear();
		mDrawElementV = null;
		if (songScrollList != null) {
			songScrollList.clear();
			songScrollList = null;
		}
		Dlg_help = null;
		Dlg_Song = null;
		Dlg_about = null;
		Dlg_setting = null;
		mainMenuUI = null;
		storeUI = null;
		localListUI = null;
		loading = null;
		scoreUI = null;
		if (SortButton.sortMessageV != null) {
			SortButton.sortMessageV.clear();
			SortButton.sortMessageV = null;
		}
		if (LetterBar.letterMessageV != null) {
			LetterBar.letterMessageV.clear();
			LetterBar.letterMessageV = null;
		}
		if (ElementOfUI.messageV != null) {
			ElementOfUI.messageV.clear();
			ElementOfUI.messageV = null;
		}
		if (ScrollList.messageV != null) {
			ScrollList.messageV.clear();
			ScrollList.messageV = null;
		}
	}

	/**
	 * Chooses transitions from the old Page and stores the new one at the end; the PAGE_MAIN
	 * returns set Page themselves first.
	 */
	public void setPage(int page) {
		if (page == PAGE_LOGO) {
			AngleUI.step = 0;
			AngleUI.curMediaTime = 0;
		}
		else if (page == PAGE_SCORE) {
			TriggerHD(0);
			scoreUI[0].setAction(ElementOfUI.ACT_IN, 200);
			for (int i = 1; i < scoreUI.length; i++) {
				scoreUI[i].setAction(ElementOfUI.ACT_IN, 0);
				elementV.add(scoreUI[i]);
			}
			// The toolbar is added after the labels, so it is drawn above them and hit-tested
			// first.
			elementV.add(scoreUI[0]);
		} else if (page == PAGE_SETTING) {
			// The float that opened the dialog is hidden while the dialog covers its place; About
			// uses float 4 and Help float 3.
			mainMenuUI[2].setAction(ElementOfUI.ACT_HIDE, 0);
			Dlg_setting.setAction(ElementOfUI.ACT_IN, 100);
			elementV.add(Dlg_setting);
		}
		else if (page == PAGE_ABOUT) {
			mainMenuUI[4].setAction(ElementOfUI.ACT_HIDE, 0);
			Dlg_about.setAction(ElementOfUI.ACT_IN, 100);
			Dlg_about.setText(mActivity, aboutStr, 0, 0, new MyFont(18,
					Color.WHITE, false, 0x33));
			elementV.add(Dlg_about);
		}
		else if (page == PAGE_HELP) {
			mainMenuUI[3].setAction(ElementOfUI.ACT_HIDE, 0);
			if (Dlg_help == null) {
				loading.setAction(ElementOfUI.ACT_IN, 0, 0);
				elementV.add(loading);
				isLoading = true;
				// build the help dialog off the GL thread while the loading indicator shows
				new Thread() {
					@Override
					public void run() {
						Dlg_help = new UIHelp(MenuUI.this);
						Dlg_help.Init(0, Tools.VPH / 2);
						Dlg_help.setBack(black, 0.85f);
						Dlg_help.setSprite();
						Dlg_help.parseXML();
						Dlg_help.setAction(ElementOfUI.ACT_IN, 200);
						// step() and draw() hold the same lock while they walk elementV
						synchronized (MenuUI.this) {
							elementV.add(Dlg_help);
							// Starts fading out the loading element and clears isLoading.
							stopLoading(200, 0);
						}
					}

				}.start();
			} else {
				Dlg_help.setAction(ElementOfUI.ACT_IN, 300);
				elementV.add(Dlg_help);
			}
		}
		else if (page == PAGE_MAIN) {
			// Returning from a dialog brings back the hidden float and slides the dialog out; the
			// floats are still in elementV, so they are not added again.
			if (Page != 0) {
				if (Page == PAGE_SETTING) {
					mainMenuUI[2].setAction(ElementOfUI.ACT_APPEAR, 0);
					Dlg_setting.setAction(ElementOfUI.ACT_OUT, 200);
					Page = page;
					return;
				} else if (Page == PAGE_ABOUT) {
					mainMenuUI[4].setAction(ElementOfUI.ACT_APPEAR, 0);
					Dlg_about.setAction(ElementOfUI.ACT_OUT, 200);
					Page = page;
					return;
				} else if (Page == PAGE_HELP) {
					Dlg_help.setAction(ElementOfUI.ACT_OUT, 200);
					// When elementV holds a single element the floats are gone, so control falls
					// through and adds them again.
					if (elementV.size() != 1) {
						mainMenuUI[3].setAction(ElementOfUI.ACT_APPEAR, 0);
						Page = page;
						return;
					}
				}
				else if (Page == PAGE_LOCALLIST) {
					localListUI[0].setAction(ElementOfUI.ACT_OUT, 300);
					int time = 400;
					localListUI[1].setAction(ElementOfUI.ACT_OUT, time);
					// Panels that are already hidden go straight to ACT_WAIT, and step drops them
					// on the next frame.
					if (localListUI[2].action == ElementOfUI.ACT_HIDE) {
						localListUI[2].setAction(ElementOfUI.ACT_WAIT, 0);
					} else {
						localListUI[2].setAction(ElementOfUI.ACT_OUT, time);
					}
					if (localListUI[3].action == ElementOfUI.ACT_IN) {
						localListUI[3].setAction(ElementOfUI.ACT_OUT, 200);
					} else if (localListUI[3].action == ElementOfUI.ACT_HIDE) {
						localListUI[3].setAction(ElementOfUI.ACT_WAIT, 0);
					}
				}
			}
			for (int i = 0; i < mainMenuUI.length; i++) {
				mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
				elementV.add(mainMenuUI[i]);
			}
		}
		else if (page == PAGE_LOCALLIST) {
			localListUI[0].setAction(ElementOfUI.ACT_IN, 200);
			localListUI[1].setAction(ElementOfUI.ACT_IN, 200);
			// The letter bar is shown only when no sort button occupies toolbar 1.
			if (localListUI[1].children.size() <= 2) {
				localListUI[2].setAction(ElementOfUI.ACT_IN, 200);
			} else {
				localListUI[2].setAction(ElementOfUI.ACT_HIDE, 0);
			}
			localListUI[3].setAction(ElementOfUI.ACT_HIDE, 0);
			// The top toolbar is added last, so it is drawn on top and receives touches first.
			elementV.add(localListUI[0]);
			elementV.add(localListUI[2]);
			elementV.add(localListUI[3]);
			elementV.add(localListUI[1]);
			if (Page == PAGE_MAIN) {
				TriggerHD(0);
 
				for (int i = 0; i < mainMenuUI.length; i++) {
					// The float that was clicked gets the ACT_OUTBAO exit and the others slide out
					// normally.
					if (mainMenuUI[i] == clickedElement) {
						mainMenuUI[i].setAction(ElementOfUI.ACT_OUTBAO, 0);
					} else {
						mainMenuUI[i].setAction(ElementOfUI.ACT_OUT, 0);
					}
				}
			}
			else if (Page == PAGE_SCORE) {
				scoreUI[0].setAction(ElementOfUI.ACT_OUT, 200);
				for (int i = 1; i < scoreUI.length; i++) {
					scoreUI[i].setAction(ElementOfUI.ACT_OUT, 0);
				}
			}
			else {
				TriggerHD(0);
			}
		}
		Page = page;
	}

	/**
	 * Acts only while loading is showing; the message is passed with the fade-out and later read
	 * back as its messageID in step.
	 */
	public void stopLoading(int fadeTime, int message) {
		if (loading.action == ElementOfUI.ACT_IN) {
			loading.setAction(ElementOfUI.ACT_OUT, fadeTime, message);
			isLoading = false;
		}
	}

	/**
	 * Shows the song's loading picture, read from assets when musicFrom is 1 and otherwise from
	 * the SD card, on the loading element, then hands off with MID_GAMELOAD and handler message
	 * -1.
	 */
	private void startGame(SongMessage sm) {
		Bitmap tempBmp;
		if (sm.musicFrom == 1) {
			tempBmp = BitmapLoad.createFromAssets(sm.musicPath
					+ SongMessage.loading);
		} else {
			tempBmp = BitmapLoad
					.createFromSDCard(sm.musicPath + SongMessage.loading);
		}
		if (tempBmp != null) {
			loading.image = new AngleSprite(new AngleSpriteLayout(
					mActivity.mGLSurfaceView, tempBmp, 320, 512));
			// The 320 x 512 picture pivots at its center, (160, 256).
			loading.image.roLayout.setPivot(160, 256);
		}
		loading.setAction(ElementOfUI.ACT_IN, 300, UILoading.MID_GAMELOAD);
		isLoading = true;
		elementV.add(loading);
		mActivity.mHD.sendEmptyMessage(-1);
	}

	/**
	 * Only from == 1 (assets) is handled; any other value leaves Handler null and returns null.
	 * Missing ONAME, SONGPATH, SONGER or SONGTIME also returns null, and a non-numeric optional
	 * field throws NumberFormatException.
	 */
	public SongMessage getSongMessage(String projectName, int from,
			JSONObject Jo) {
		SongMessage tempSM = null;
		if (sax_parser == null) {
			return null;
		}

		Sax_Array Handler = null;
		if (from == 1) {
			tempSM = new SongMessage(1);
			// For example, project "abc" gives musicPath "music/abc", and the song file is
			// musicPath + "/" + SONGPATH + Suffix_MP3.
			tempSM.musicPath = "music" + MenuUI.SEPARATOR
					+ projectName;
			Handler = new Sax_Array();
			try {
				InputStream is = mActivity.getAssets().open(
						tempSM.musicPath + SongMessage.smFileName);
				sax_parser.parse(is, Handler);
				is.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String[] tempS = null;
			try {
				tempS = mActivity.getAssets().list(tempSM.musicPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A difficulty counts as available when the project folder listing contains the
			// matching file from savfiles.
			for (int i = 0; i < tempSM.difficult.length; i++) {
				tempSM.difficult[i] = Tools.isContain(tempS,
						SongMessage.savfiles[i]);
			}
		}
		if (Handler != null) {
			String tempStr;
			tempStr = (String) Handler.getData(Sax_Note.SONGID);
			if (tempStr != null)
				tempSM.id = Integer.parseInt(tempStr);
			tempSM.pName = (String) Handler.getData(Sax_Note.PNAME);
			tempSM.projectName = projectName;
			if (tempSM.projectName == null) {
				tempSM = null;
			} else {
				tempSM.oName = (String) Handler.getData(Sax_Note.ONAME);
				if (tempSM.oName == null) {
					tempSM = null;
				} else {
					String tempStr1 = (String) Handler.getData(Sax_Note.SONGPATH);
					if (tempStr1 == null) {
						tempSM = null;
					} else {
						if (tempSM.musicFrom == 1) {
							tempSM.songPath = tempSM.musicPath
									+ MenuUI.SEPARATOR + tempStr1 + SongMessage.Suffix_MP3;
						}
						tempSM.singer = (String) Handler.getData(Sax_Note.SONGER);
						if (tempSM.singer == null) {
							tempSM = null;
						} else {
							tempStr = (String) Handler.getData(Sax_Note.THEME);
							if (tempStr != null)
								tempSM.themeType = Integer.parseInt(tempStr);
							tempStr = (String) Handler.getData(Sax_Note.MUSICTYPE);
							if (tempStr != null)
								tempSM.musicType = Integer.parseInt(tempStr);
							tempSM.totalTime = (String) Handler.getData(Sax_Note.SONGTIME);
							if (tempSM.totalTime == null) {
								tempSM = null;
							} else {
								tempStr = (String) Handler.getData(Sax_Note.LANGUAGE);
								if (tempStr != null)
									tempSM.language = Integer.parseInt(tempStr);
								tempStr = (String) Handler.getData(Sax_Note.DOWNTIME);
								if (tempStr != null)
									tempSM.downTime = Long.parseLong(tempStr);
								// Theme 0 takes pictures and data from the song folder; any other
								// theme keeps data there but reads pictures from the asset folder
								// "theme" + type, for example "theme2".
								if (tempSM.themeType == 0) {
									tempSM.themeDataPath = tempSM.themePicPath = tempSM.musicPath;
									tempSM.themeDataFrom = tempSM.themePicFrom = tempSM.musicFrom;
								} else {
									tempSM.themeDataPath = tempSM.musicPath;
									tempSM.themeDataFrom = tempSM.musicFrom;
									tempSM.themePicPath = "theme"
											+ tempSM.themeType;
									tempSM.themePicFrom = 1;
								}
							}
						}
					}
				}
			}
		}
		return tempSM;
	}

	/**
	 * Reuses an idle effect from the dead pool when one exists; otherwise the first alive effect
	 * is restarted at the current time.
	 */
	private void TriggerHD(int id) {
		if (deadHD[id].size() > 0) {
			deadHD[id].get(0).Trigger(AngleUI.curMediaTime);
			aliveHD[id].add(deadHD[id].remove(0));
		} else {
			aliveHD[id].get(0).Trigger(AngleUI.curMediaTime);
		}
	}

	/**
	 * Builds song labels from every asset folder under "music", sorted by ascending downTime, and
	 * attaches them to the list board. If the activity stops mid-scan it returns without calling
	 * stopLoading.
	 */
	public void getLocalList() {
		if (songScrollList == null) {
			songScrollList = new ScrollList();
			songScrollList.setSprite(this);
		}
		songScrollList.Page = PAGE_LOCALLIST;
		ArrayList<SongLabel> songV = new ArrayList<SongLabel>();
		String[] tempS = null;
		try {
			tempS = mActivity.getAssets().list("music");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < tempS.length; i++) {
			if (!CYActivity.isActive) {
				return;
			}
			SongMessage tempSM = getSongMessage(tempS[i], 1, null);
			if (tempSM != null) {
				SongLabel tempSL = new SongLabel(this, tempSM);
				songV.add(tempSL);
			}
		}
		// bubble sort by download time
		for (int i = 0; i < songV.size(); i++) {
			for (int j = 0; j < songV.size() - i - 1; j++) {
				SongLabel temp1 = songV.get(j);
				SongLabel temp2 = songV.get(j + 1);
				if (temp1.mSM.downTime > temp2.mSM.downTime) {
					SongLabel t = temp1;
					songV.set(j, temp2);
					songV.set(j + 1, t);
				}
			}
		}
		songScrollList.songLabelV = songV;
		songScrollList.setSort(-1, -1);
		songScrollList.updateList(PAGE_LOCALLIST);
		// The list is placed inside the board at offset (-144, 13).
		songScrollList.setContainer((ListBoard) localListUI[0], -144, 13);
		stopLoading(0, 0);
	}

	/**
	 * Releases GL buffers of every menu sprite and the loading sprite; the help dialog is released
	 * and nulled, so the next Help visit rebuilds it on a thread.
	 */
	@Override
	public void releaseHardwareBuffers(GL10 gl) {
		if (mSpriteArray != null) {
			for (int i = 0; i < mSpriteArray.length; i++) {
				if (mSpriteArray[i] != null)
					mSpriteArray[i].releaseHardwareBuffers(gl);
			}
		}
		loading.mainSprite.releaseHardwareBuffers(gl);
		if (Dlg_help != null) {
			Dlg_help.releaseHardwareBuffers(gl);
			Dlg_help = null;
		}
	}
}
