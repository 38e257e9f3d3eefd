/*
 * Runs one play session of a three-track game that times notes against music playback. The
 * constructor loads the HUD sprites, the pause dialog, miss texts and a pool of touch bars.
 * parseXML then reads the chosen theme's sprite list, info.xml and every listed file into track
 * key points, effect pools, note styles, key actions and an ordered draw list, and builds the
 * notes. The first draw after setup uploads sprite buffers, loads the music and calls Play. From
 * then on, step advances a clock kept in line with the player, spawns notes, scores queued taps
 * and slides and runs effects, while draw renders the draw list and then the HUD.
 */
package com.zenvara.touchmusic_en;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleUI;
import com.fenmemex.AngleVector;
import com.menu.BitmapLoad;
import com.menu.Dialog;
import com.menu.ElementOfUI;
import com.menu.MenuUI;
import com.menu.SongMessage;
import com.menu.UIButton;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.EP;
import xml.Effect;
import xml.FileNode;
import xml.LZ;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_MultiEffect;
import xml.Sax_SpriteList;
import xml.SomeWithAnimation;
import xml.Sprite;

public class gameCanvas extends AngleUI {
	/**
	 * Button IDs; the constructor gives continue, restart and back-to-menu to the three
	 * pause-dialog buttons.
	 */
	static final int ID_BACKMENU = 3;
	static final int ID_CONTINUE = 2;
	static final int ID_PAUSE = 1;
	static final int ID_RESTART = 4;

	/**
	 * One virtual track per track slot; when info.xml defines fewer than three, every slot holds
	 * the same object.
	 */
	VirtualTrack VT[];
	TBData mTB[];
	TLData mTL[];
	/**
	 * Per-track key points from info.xml "trackS", each row being {time, x, y}; genCurSEPoints
	 * interpolates them into curTSPoint. TEPoints does the same for the end point from "trackE".
	 */
	int TSPoints[][][];
	int TEPoints[][][];
	/**
	 * Last key row used per track, kept between frames so the search in genCurSEPoints moves only
	 * a few rows per step in either direction.
	 */
	int curTSPSIndex[];
	int curTEPSIndex[];
	/**
	 * Current start and end point of each track. They are updated in place because
	 * VirtualTrack.glPoints refers to these same arrays.
	 */
	AngleVector curTSPoint[];
	AngleVector curTEPoint[];
	/**
	 * Set only when info.xml has an "op" entry, which also supplies nearY.
	 */
	AngleVector OP;
	int nearY;
	int dType;
	int mType;
	int lType;
	int t0AnimType;
	/**
	 * -1000 means no clipping; any other value is added to track 0's end Y to limit where notes
	 * are drawn.
	 */
	int clipY;
	int[] ScreenEdge;

	boolean defaultSlideEffect;
	/**
	 * Milliseconds left before step resyncs the clock once with the music player; Play sets it to
	 * 500.
	 */
	int checkTime;
	private long startTime;
	/**
	 * curMediaTime of the previous step, used to compute the frame length.
	 */
	int saveMediaTime;
	
	/**
	 * Click effects as [track][slot]: slot 0 for notes whose other field is non-zero, slots 1 to 3
	 * by click level, slot 4 for slide ends.
	 */
	Effect mClickEffect[][];
	/**
	 * Click effects currently running; each slot's Effect is one instance, so TriggerCE adds it at
	 * most once.
	 */
	ArrayList<Effect> aliveClickEL;
	/**
	 * Render order built in theme file order; draw walks it forward, step walks it backward, and
	 * key actions of type 0 index into it.
	 */
	ArrayList<DrawNode> mDrawElementL;
	
	
	/**
	 * Per hd id pools of idle and running copies, 40 slots each; copies move between the two lists
	 * instead of being created.
	 */
	ArrayList<EP> deadHD[];
	ArrayList<EP> aliveHD[];
	// 1: effect, 2: particle system, 3: key action
	int HD_type[];
	/**
	 * Key actions by hd id; a slot whose deadHD entry is null is treated as a key action by
	 * TriggerHD_ek.
	 */
	HD_KEYS keysHD[];
	/**
	 * Timeline and style ids applied to notes as they spawn; 0 means no override.
	 */
	int curTLID;
	int curTBID;
	/**
	 * type 0 scales particle speeds (data[0] is a draw-list index, data[1] 1 stops the system,
	 * dataF holds x and y factors); type 1 holds a timeline id in data[0]; type 2 holds a style id
	 * in data[0].
	 */
	class HD_KEYS{
		int type;
		int data[];
		float dataF[];
	}
	
	boolean isPlay;
	/**
	 * While set, Play does nothing and Pause shows the dialog with no delay.
	 */
	boolean isLostScreen;
	/**
	 * Song length in ms returned by setMusic; once the clock reaches it, step ends the game.
	 */
	int TotalTime;
	private Note1 notes[];
	ArrayList<Note1> aliveNoteL;
	/**
	 * Next index in notes to spawn; noteLoop advances it by at most one per step.
	 */
	int curNoteIndex;
	private int comboCount;
	private int notHitCount;
	AngleVector ClickPos[];
	/**
	 * Pending tap per track: -1 means none, otherwise the value passed on to TouchBar.Clicked.
	 * step clears each entry after handling it.
	 */
	int[] isClicked = { -1, -1, -1 };
	/**
	 * isUp_UI is written by input; step copies it into isUp for the frame and clears only the
	 * flags that were set at copy time, so a release arriving mid-frame carries over to the next
	 * frame.
	 */
	boolean isUp_UI[] = new boolean[3];
	boolean isUp[] = new boolean[3];
	final int UpLimited = 150;
	final int DownLimited = -210;
	Black black;
	/**
	 * Cursor into mActivity.speed, moved by getPreTime.
	 */
	int curIndexOfSpeed;
	Led mLed;
	private int HitCount;
	/**
	 * Pool of ten touch bars: a hit moves one to the alive list, and draw or restart moves it
	 * back.
	 */
	ArrayList<TouchBar> SBarAliveV;
	ArrayList<TouchBar> SBarDeadV;

	MenuUI menu;

	AngleSprite UIBoard[];
	Time mTime;
	Number mScore;
	UIButton Btn_Pause;
	Dialog Dlg_Pause;
	UIButton Btn_Dlg[];
	AngleAbstractSprite UISpriteArray[];
	Countdown mCD;
	AngleSprite comboBar;
	ScoreFactor stageBar;
	/**
	 * Ring of ten miss labels reused in turn by addMiss.
	 */
	Text text_Miss[];
	ArrayList<Text> textL;
	int textIndex;
	
	public void clear() {
		
	}

	/**
	 * Sprite positions in UISpriteArray are fixed by index, so the order in game/UIspriteList.xml
	 * must match these reads. parseXML needs menu.Dlg_Song's song message to be set already.
	 */
	public gameCanvas(CYActivity activity, MenuUI m) {
		super(activity);
		menu = m;
		menu.maxCombo = 0;
		curIndexOfSpeed = 0;

		ClickPos = new AngleVector[] { new AngleVector(), new AngleVector(),
				new AngleVector() };
		// Parse errors are only printed; the sprite array is still read afterwards.
		Sax_SpriteList slHandler = null;
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			slHandler = new Sax_SpriteList(mActivity, "game", 1);
			InputStream stream = mActivity.getResources().getAssets()
					.open("game/UIspriteList.xml");
			parser.parse(stream, slHandler);
			stream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		UISpriteArray = slHandler.getSprites();
		black = new Black(this, new AngleSprite(
				new AngleSpriteLayout(mActivity.mGLSurfaceView,
						BitmapLoad.createFromAssets("black.png"),16,16)));
		black.setAction(ElementOfUI.ACT_WAIT, 0);
		UIBoard = new AngleSprite[3];
		UIBoard[0] = (AngleSprite) UISpriteArray[0];
		// Board 0 sits at the origin and boards 1 and 2 at the left and right edges, half the view
		// height down.
		UIBoard[0].mPosition.set(0, 0);
		UIBoard[1] = (AngleSprite) UISpriteArray[1];
		UIBoard[1].mPosition.set(-Tools.VPW / 2, Tools.VPH / 2);
		UIBoard[2] = (AngleSprite) UISpriteArray[2];
		UIBoard[2].mPosition.set(Tools.VPW / 2, Tools.VPH / 2);
		mTime = new Time(UISpriteArray[3].roLayout);
		mScore = new Number(0, 20, UISpriteArray[4].roLayout);
		mScore.setNum(0);
		comboBar = new AngleSprite(UISpriteArray[5].roLayout);
		comboBar.mPosition.set(-Tools.VPW / 2, Tools.VPH / 2);
		mLed = new Led(UISpriteArray[6].roLayout,UIBoard[2]);
		stageBar = new ScoreFactor(UISpriteArray[7],UIBoard[1]);
		Btn_Pause = new UIButton();
		Btn_Pause.setSprite(UISpriteArray[8], 20);
		Btn_Pause.setPos(Tools.VPW / 2, 0);
		// pause dialog
		Dlg_Pause = new Dialog(this);
		Dlg_Pause.setSprite(UISpriteArray[16], 1000);
		Dlg_Pause.setAction(ElementOfUI.ACT_WAIT, 0);
		Dlg_Pause.Init(0, Tools.VPH / 2);
		Dlg_Pause.setBack(black.mainSprite);
		// pause dialog buttons: continue, restart, back to menu
		Btn_Dlg = new UIButton[3];
		// Each button gets a label child raised 3 units, and the three buttons are stacked at
		// offsets -60, 10 and 80 inside the dialog.
		Btn_Dlg[0] = new UIButton();
		Btn_Dlg[0].setSprite(UISpriteArray[9], 5);
		Btn_Dlg[0].setID(ID_CONTINUE);
		Btn_Dlg[0].addChild(new ElementOfUI(), 0, -3);
		Btn_Dlg[0].children.get(0).setSprite(UISpriteArray[10], 0);
		Dlg_Pause.addChild(Btn_Dlg[0], 0, -60);
		Btn_Dlg[1] = new UIButton();
		Btn_Dlg[1].setSprite(UISpriteArray[9], 5);
		Btn_Dlg[1].setID(ID_RESTART);
		Btn_Dlg[1].addChild(new ElementOfUI(), 0, -3);
		Btn_Dlg[1].children.get(0).setSprite(UISpriteArray[11], 0);
		Dlg_Pause.addChild(Btn_Dlg[1], 0, 10);
		Btn_Dlg[2] = new UIButton();
		Btn_Dlg[2].setSprite(UISpriteArray[9], 5);
		Btn_Dlg[2].setID(ID_BACKMENU);
		Btn_Dlg[2].addChild(new ElementOfUI(), 0, -3);
		Btn_Dlg[2].children.get(0).setSprite(UISpriteArray[12], 0);
		Dlg_Pause.addChild(Btn_Dlg[2], 0, 80);

		// Countdown
		mCD = new Countdown(this, UISpriteArray[13], 0, Tools.VPH / 2);
		mCD.setAction(ElementOfUI.ACT_WAIT, 0);
		
		// text
		text_Miss = new Text[10];
		for (int i = 0; i < text_Miss.length; i++)
			text_Miss[i] = new Text(UISpriteArray[14]);
		textL = new ArrayList<Text>(text_Miss.length);
		parseXML(menu.Dlg_Song.mSongMessage);
		SBarAliveV = new ArrayList<TouchBar>();
		SBarDeadV = new ArrayList<TouchBar>();
		// Ten bars are made up front; step starts a bar only when one is free, so at most ten run
		// at once.
		for (int i = 0; i < 10; i++) {
			SBarDeadV.add(new TouchBar(this, UISpriteArray[15].roLayout));
		}

		// Makes the next draw upload buffers and start the music.
		isOneAllDraw = true;
	}
	/**
	 * The second pass runs only after every Note1 exists, because setHeadEnd receives the whole
	 * array to link notes to one another.
	 */
	public void createNotes(ArrayList<NoteData>noteDataV) {
		notes = new Note1[noteDataV.size()];
		for (int i = 0; i < notes.length; i++)
			notes[i] = new Note1(this, noteDataV.get(i));
		for(int i=0;i<notes.length;i++){
			notes[i].setHeadEnd(notes);
		}
	}

	/**
	 * Files come from assets when themeDataFrom is 1 and from the file system otherwise. An
	 * IOException on the sprite list or info.xml returns early and leaves the later fields unset;
	 * a SAXException is only printed.
	 */
	public void parseXML(SongMessage sm) {
		SAXParser parser = null;
		Sax_SpriteList slHandler = null;
		InputStream stream;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			slHandler = new Sax_SpriteList(mActivity,sm);
			if (sm.themeDataFrom == 1)
				stream = mActivity.getResources().getAssets()
						.open(sm.themeDataPath+"/spriteList.xml");
			else
				stream = new FileInputStream(sm.themeDataPath+"/spriteList.xml");
			parser.parse(stream, slHandler);
			stream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		mSpriteArray = slHandler.getSprites();
		// Static array parallel to mSpriteArray with a fresh Sprite for each non-null entry;
		// restart rebuilds it the same way.
		Sprite.mSpriteSynArray = null;
		Sprite.mSpriteSynArray = new Sprite[mSpriteArray.length];
		for (int k = 0; k < Sprite.mSpriteSynArray.length; k++) {
			if (mSpriteArray[k] != null)
				Sprite.mSpriteSynArray[k] = new Sprite();
		}
		Sax_Info infoHandler = new Sax_Info();		
		try {
			if (sm.themeDataFrom==1)
				stream = mActivity.getResources().getAssets().open(sm.themeDataPath+"/info.xml");				
			else
				stream = new FileInputStream(sm.themeDataPath+"/info.xml");				
			parser.parse(stream, infoHandler);
			stream.close();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		TSPoints = (int[][][]) infoHandler.getData("trackS");
		TEPoints = (int[][][]) infoHandler.getData("trackE");
		int tempIArr[] = (int[]) infoHandler.getData("op");
		if (tempIArr != null) {
			OP = new AngleVector(tempIArr[0], tempIArr[1]);
			nearY = tempIArr[2];
		}
		// Row 0 of each of the first three tracks gives the starting points, so trackS and trackE
		// need three tracks with at least one row each.
		curTSPoint = new AngleVector[] { new AngleVector(TSPoints[0][0][1],TSPoints[0][0][2]),
				new AngleVector(TSPoints[1][0][1],TSPoints[1][0][2]),new AngleVector(TSPoints[2][0][1],TSPoints[2][0][2]) };
		curTEPoint = new AngleVector[] { new AngleVector(TEPoints[0][0][1],TEPoints[0][0][2]),
				new AngleVector(TEPoints[1][0][1],TEPoints[1][0][2]),new AngleVector(TEPoints[2][0][1],TEPoints[2][0][2]) };
		VirtualTrack.glPoints[0] = curTSPoint;
		VirtualTrack.glPoints[1] = curTEPoint;
		curTSPSIndex = new int[3];
		curTEPSIndex = new int[3];
		// a single virtual track is shared by all three tracks
		VirtualTrack tempVT[] = (VirtualTrack[]) infoHandler.getVT("vTrack");
		// Three tracks from info.xml are used as they are; otherwise the first one is shared by
		// all three slots.
		if (tempVT.length == 3) {
			VT = tempVT;			
		} else {
			VT = new VirtualTrack[3];
			for(int i=0;i<VT.length;i++){
				VT[i] = tempVT[0];
			}
		}
		// Each optional integer setting falls back to 0 when info.xml leaves it out.
		String tempStr = (String) infoHandler.getData("s_dType");
		if (tempStr == null)
			dType = 0;
		else
			dType = Integer.parseInt(tempStr);
		tempStr = (String) infoHandler.getData("s_mType");
		if (tempStr == null)
			mType = 0;
		else
			mType = Integer.parseInt(tempStr);
		tempStr = (String) infoHandler.getData("s_lType");
		if (tempStr == null)
			lType = 0;
		else
			lType = Integer.parseInt(tempStr);
		tempStr = (String) infoHandler.getData("s_t0Anim");
		if (tempStr == null) 
			t0AnimType = 0;
		else
			t0AnimType = Integer.parseInt(tempStr);

		tempStr = (String) infoHandler.getData("s_clip");
		if (tempStr == null) 
			clipY = -1000;
		else
			clipY = Integer.parseInt(tempStr);
		
		ScreenEdge = (int[]) infoHandler.getData("edge");
		if(ScreenEdge==null){
			// Default edges are 20 units beyond the view: -20, VPH+20, -(VPW/2+20) and VPW/2+20.
			ScreenEdge = new int[]{-20,Tools.VPH+20,-20-Tools.VPW/2,Tools.VPW/2+20};
		}
	
		tempStr = (String) infoHandler.getData("s_defaultSE");
		if (tempStr == null)
			defaultSlideEffect = true;
		else
			defaultSlideEffect = Boolean.parseBoolean(tempStr);
		
		ArrayList<FileNode> fileV = (ArrayList<FileNode>) infoHandler
				.getData("files");
		// The pool and id arrays are allocated only once, while the draw list is rebuilt on every
		// call.
		if (deadHD == null) {
			deadHD = new ArrayList[40];
			aliveHD = new ArrayList[40];
			HD_type = new int[40];
		}
		if (keysHD == null) {
			keysHD = new HD_KEYS[10];
		}
		if (mTL == null) {
			mTL = new TLData[10];
		}
		if (mTB == null) {
			mTB = new TBData[10];
		}
		mDrawElementL = new ArrayList<DrawNode>();

		DefaultHandler dh = null;
		// The handler class depends on each file's parseWay; effect, multi-effect (including both
		// note-style kinds), particle and key files each have their own parser.
		for (int i = 0; i < fileV.size(); i++) {
			FileNode tempFN = fileV.get(i);
			if (tempFN.parseWay == FileNode.PW_EFFECT)
				dh = new Sax_Effect(mSpriteArray);
			else if (tempFN.parseWay == FileNode.PW_MULTIEFFECT || tempFN.parseWay == FileNode.PW_QIU
					|| tempFN.parseWay == FileNode.PW_QIUTL)
				dh = new Sax_MultiEffect(mSpriteArray);
			else if (tempFN.parseWay == FileNode.PW_LZ)
				dh = new Sax_Lz(mSpriteArray);
			else if (tempFN.parseWay == FileNode.PW_KEYS)
				dh = new Sax_Array();
			// A parse failure is printed and the loop still reads the handler's result.
			try {
				if (sm.themeDataFrom==1)
					stream = mActivity.getResources().getAssets().open(sm.themeDataPath+"/"+tempFN.path);
				else
					stream = new FileInputStream(sm.themeDataPath+"/"+tempFN.path);
				parser.parse(stream, dh);
				stream.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// s_hdId chooses the slot, and HD_type 3 marks it as a key action.
			if (tempFN.parseWay == FileNode.PW_KEYS) {
				Sax_Array tempSax = (Sax_Array) dh;
				int hdID = Integer.parseInt((String) tempSax.getData("s_hdId"));
				HD_type[hdID] = 3;
				keysHD[hdID] = new HD_KEYS();
				int type = Integer.parseInt((String) tempSax
						.getData("s_type"));
				keysHD[hdID].type = type;
				if (type == 0) {
					keysHD[hdID].data = (int[]) tempSax.getData("data");
					keysHD[hdID].dataF = (float[]) tempSax.getData("dataF");
				}

				else if (type == 1) {
					keysHD[hdID].data = new int[1];
					keysHD[hdID].data[0] = Integer.parseInt((String) tempSax
							.getData("s_tlId"));
				} else if (type == 2) {
					keysHD[hdID].data = new int[1];
					keysHD[hdID].data[0] = Integer.parseInt((String) tempSax
							.getData("s_tbId"));
				}

				// Key files add nothing to the draw list.
				continue;
			} else if (tempFN.parseWay == FileNode.PW_EFFECT) {
				Sax_Effect tempSax = (Sax_Effect) dh;
				Effect tempE = (Effect) tempSax.getEffect(null);
				if (tempE.time == null) {
					// effect without a timeline is kept as a pool of copies
					int hdID = tempSax.getHDID();
					// HD_type 1 with hd_count copies, drawn through a T_HD node that runs the
					// slot's alive list. An effect with a timeline is added directly and runs by
					// media time.
					HD_type[hdID] = 1;
					int hd_count = tempSax.getHDCount();
					deadHD[hdID] = new ArrayList<EP>(hd_count);
					aliveHD[hdID] = new ArrayList<EP>(hd_count);
					for (int k = 0; k < hd_count; k++)
						deadHD[hdID].add((Effect) (tempE.copySelf()));
					mDrawElementL.add(new DrawNode(DrawNode.T_HD, hdID));
				} else
					mDrawElementL.add(new DrawNode(DrawNode.T_EFFECT, tempE));
			} else if (tempFN.parseWay == FileNode.PW_LZ) {
				Sax_Lz tempSax = (Sax_Lz) dh;
				PS tempL = tempSax.getPS();
				if (tempL.time == null) {
					// particle system without a timeline is kept as a pool of copies
					int hdID = tempSax.getHDID();
					int hd_count = tempSax.getHDCount();
					// Same pooling as effects, with HD_type 2 so triggers go through TriggerHD_ps.
					HD_type[hdID] = 2;
					deadHD[hdID] = new ArrayList<EP>(hd_count);
					aliveHD[hdID] = new ArrayList<EP>(hd_count);
					for (int k = 0; k < hd_count; k++)
						deadHD[hdID].add((PS) (tempL.copySelf()));
					mDrawElementL.add(new DrawNode(DrawNode.T_HD, hdID));
				} else
					mDrawElementL.add(new DrawNode(DrawNode.T_LZ, tempL));
			} else if (tempFN.parseWay == FileNode.PW_QIUTL) {
				Sax_MultiEffect tempSax = (Sax_MultiEffect) dh;
				// Note timeline data is stored at the file's own index in mTL.
				mTL[tempSax.index] = new TLData(tempSax);
			} else if (tempFN.parseWay == FileNode.PW_QIU) {
				Sax_MultiEffect tempSax = (Sax_MultiEffect) dh;
				// Style index 0 also creates the live-note list and places the note layer in the
				// draw list at that file's position.
				if (tempSax.index == 0){
					aliveNoteL = new ArrayList<Note1>(20);
					mDrawElementL.add(new DrawNode(DrawNode.T_QIU, aliveNoteL));
				}
				mTB[tempSax.index] = new TBData(tempSax);			
			} else if (tempFN.parseWay == FileNode.PW_MULTIEFFECT) {
				Sax_MultiEffect tempSax = (Sax_MultiEffect) dh;
				// Click rows come either as one row shared by all tracks or as one row per track;
				// column 0 always fills slot 0.
				Effect tempEs[][] = (Effect[][]) tempSax.getEffect("click");
				mClickEffect =  new Effect[3][5];
				for(int k=0;k<mClickEffect.length;k++){
					int tempRow;
					if(tempEs.length==1)
						tempRow = 0;
					else
						tempRow = k;
					mClickEffect[k][0]=(Effect)tempEs[tempRow][0].copySelf();
				}
				int tempLength = tempEs[0].length;			
				// With 1 or 2 columns, slots 1 to 4 all copy the last column; for example, 2
				// columns give slots 1 to 4 copies of column 1.
				if(tempLength<=2){
					for(int k=0;k<mClickEffect.length;k++){
						int tempRow;
						if(tempEs.length==1)
							tempRow = 0;
						else
							tempRow = k;
						for(int z=1;z<mClickEffect[k].length;z++){
							mClickEffect[k][z]=(Effect)tempEs[tempRow][tempLength-1].copySelf();
						}
					}
				}else if(tempLength==3){
					for(int k=0;k<mClickEffect.length;k++){
						int tempRow;
						if(tempEs.length==1)
							tempRow = 0;
						else
							tempRow = k;
						mClickEffect[k][1]=(Effect)tempEs[tempRow][1].copySelf();
						mClickEffect[k][2]=(Effect)tempEs[tempRow][1].copySelf();
						mClickEffect[k][3]=(Effect)tempEs[tempRow][1].copySelf();
						mClickEffect[k][4]=(Effect)tempEs[tempRow][2].copySelf();
					}					
				}else if(tempLength==5){
					for(int k=0;k<mClickEffect.length;k++){
						int tempRow;
						if(tempEs.length==1)
							tempRow = 0;
						else
							tempRow = k;
						for(int z=1;z<mClickEffect[k].length;z++){
							mClickEffect[k][z]=(Effect)tempEs[tempRow][z].copySelf();
						}
					}					
				}				
				aliveClickEL = new ArrayList<Effect>(6);
				mDrawElementL.add(new DrawNode(DrawNode.T_CLICKEFFECT, aliveClickEL));
			}
		}
		// Notes are built after the theme, from the activity's note data.
		createNotes(mActivity.noteDataV);		
	}

	/**
	 * startTime is set back by curMediaTime so the clock resumes where it stopped; checkTime arms
	 * the resync in step.
	 */
	public void Play() {
		if (!isLostScreen) {
			checkTime = 500;
			startTime = System.currentTimeMillis() - curMediaTime;
			isPlay = true;
			mActivity.Music.play();
		}
	}

	/**
	 * While playing, this stops the clock and shows the dialog, with a 100 delay unless the screen
	 * was lost; music pauses only before the song end. When already paused, it cancels any
	 * countdown and makes sure the dialog is moving in.
	 */
	public void Pause() {
		if (isPlay) {
			isPlay = false;
			if (isLostScreen)
				Dlg_Pause.setAction(ElementOfUI.ACT_IN, 0);
			else
				Dlg_Pause.setAction(ElementOfUI.ACT_IN, 100);
			if (curMediaTime < TotalTime)
				mActivity.Music.pause();
		} else {
			if (mCD.action != ElementOfUI.ACT_WAIT) {
				mCD.setAction(ElementOfUI.ACT_WAIT, 0);
			}
			if (Dlg_Pause.action != ElementOfUI.ACT_IN)
				Dlg_Pause.setAction(ElementOfUI.ACT_IN, 0);
		}
	}
	
	/**
	 * Resets scoring, pools and notes, then sets isOneAllDraw so the next draw resets the clock,
	 * reloads the music and plays. Track and speed cursors are not reset because their searches
	 * can move backward.
	 */
	public void restart() {
		curTLID = 0;
		curTBID = 0;
		menu.maxCombo = 0;
		Sprite.mSpriteSynArray = null;
		Sprite.mSpriteSynArray = new Sprite[mSpriteArray.length];
		for (int k = 0; k < Sprite.mSpriteSynArray.length; k++) {
			if (mSpriteArray[k] != null)
				Sprite.mSpriteSynArray[k] = new Sprite();
		}
		aliveClickEL.clear();
		// Timeline effects and particle systems are rewound to timeIndex -1; particles also drop
		// their live particles.
		for (int i = 0; i < mDrawElementL.size(); i++) {
			DrawNode tempDN = mDrawElementL.get(i);
			if (tempDN.type == DrawNode.T_LZ) {
				PS tempP = (PS) tempDN.obj;
				tempP.timeIndex = -1;
				tempP.clearLz();
			} else if (tempDN.type == DrawNode.T_EFFECT) {
				Effect tempE = (Effect) tempDN.obj;
				tempE.timeIndex = -1;
				tempE.mSG.lifeState = SomeWithAnimation.LS_NOSTART;
			}
		}
		Dlg_Pause.setAction(ElementOfUI.ACT_OUT, 0);		
		aliveNoteL.clear();
		textL.clear();
		curNoteIndex = 0;
		mLed.setLevel(0);
		mScore.setNum(0);
		stageBar.clear();
		notHitCount = 0;
		HitCount = 0;
		comboCount = 0;
		// Every running touch bar goes back to the free pool.
		for (int i = SBarAliveV.size() - 1; i >= 0; i--) {
			SBarDeadV.add(SBarAliveV.remove(i));
		}
		// return every running pooled effect to its dead list
		if (aliveHD != null) {
			for (int i = 0; i < aliveHD.length; i++) {
				if (aliveHD[i] == null)
					continue;
				// Particle copies are cleared before they go back to the pool.
				if (HD_type[i] == 2)
				{
					for (int k = aliveHD[i].size() - 1; k >= 0; k--) {
						PS tempPS = (PS) aliveHD[i].remove(k);
						tempPS.clearLz();
						deadHD[i].add(tempPS);
					}
				} else {
					for (int k = aliveHD[i].size() - 1; k >= 0; k--) {
						deadHD[i].add(aliveHD[i].remove(k));
					}
				}
			}
		}
		// Fresh Note1 objects replace the played ones.
		notes = null;
		createNotes(mActivity.noteDataV);	
		isOneAllDraw = true;
	}

	/**
	 * The multiplier rises each time comboCount crosses a multiple of 31, until it reaches 16. For
	 * example, 30 becomes 31, 31/31 is 1, which is greater than 0, so factorUp runs. Each hit adds
	 * factor times int(100*clickLevel): factor 2 with level 0.5 adds 100.
	 */
	private void comboAdd() {
		int temp = comboCount / 31;
		comboCount++;
		if ((comboCount / 31) > temp) {
			if (stageBar.factor < 16)
				stageBar.factorUp();
		}
		mScore.addNum(stageBar.factor * (int) (100 * Led.clickLevel));
		HitCount++;
	}

	/**
	 * Records the best combo and takes factor*50 off the score before the multiplier is cleared.
	 */
	public void comboClear() {
		if (comboCount > menu.maxCombo)
			menu.maxCombo = comboCount;
		mScore.addNum(-stageBar.factor * 50);
		comboCount = 0;
		stageBar.clear();
		notHitCount++;
	}

	@Override
	public void step() throws InterruptedException {
		if (isPlay) {
			saveMediaTime = curMediaTime;
			curMediaTime = (int) (System.currentTimeMillis() - startTime);
			step = curMediaTime - saveMediaTime;
			if (step < 17) {
				Thread.sleep(17 - step);
				curMediaTime += 17 - step;
				step = 17;
			}
			// resync with the music player once after playback starts
			if (checkTime > 0) {
				checkTime -= step;
				if (checkTime <= 0) {
					curMediaTime = mActivity.Music.getCurPlayTime();
					startTime = System.currentTimeMillis() - curMediaTime;
					step = curMediaTime - saveMediaTime;
				}
			}
			genCurSEPoints(curMediaTime);
			curPreTime = getPreTime(curMediaTime);
			// Note tail spacing follows the current lead time, for example 44 ms for a lead time
			// of 1936.
			Note.tailDisTime = curPreTime / 44;
			if (curMediaTime < TotalTime) {
				noteLoop();
				// A result of 4 or -2 counts a miss and -2 also removes the note; -1 removes it
				// silently. The loop runs backward so removals keep indices valid.
				for (int k = aliveNoteL.size() - 1; k >= 0; k--) {
					Note1 tempN = aliveNoteL.get(k);	
					int result = tempN.Step();
					if(result ==4||result ==-2){
						addMiss(tempN.trackID);
						comboClear();
						if(result ==-2)
							aliveNoteL.remove(k);
					}else if(result ==-1)
							aliveNoteL.remove(k);
				}	
				// Runs after the Step pass so every linked note has been stepped this frame.
				for(int k = aliveNoteL.size() - 1; k >= 0; k--){
					Note1 tempN = aliveNoteL.get(k);
					if(tempN.endLink!=null)
						tempN.genP1P2();	
				}
				// New notes are inserted at index 0, so scanning from the end hits the oldest
				// matching note on the tapped track. Only one note is taken per tap, and the tap
				// is cleared whether or not it matched.
				for (int k = 0; k < isClicked.length; k++) {
					int tempP = isClicked[k];
					if (tempP == -1)
						continue;
					for(int z = aliveNoteL.size() - 1; z >= 0; z--){
						Note1 tempN = aliveNoteL.get(z);		
						if(tempN.type==3)
							continue;
						if(k==tempN.trackID&&tempN.headLink==null&&tempN.isHappen()&&tempN.leaveType==0){
							int tempID = tempN.effID;
							// effID 0 means the note has no pooled effect; HD_type 2 chooses the
							// particle pool.
							if(tempID!=0){
								if(HD_type[tempID]==2){
									tempN.hdSWA = TriggerHD_ps(tempID,tempN.ports);
								}else{
									tempN.hdSWA = TriggerHD_ek(tempID);
								}
							}	

							tempN.TouchLater();
							tempN.Clicked();
							comboAdd();
							if(tempN.zhenLength>0)
								mActivity.zhenDong.playVibrate(tempN.zhenLength);
							TriggerCE(tempN, 0);		
							int tempSize = SBarDeadV.size();
							if (tempSize > 0) {
								TouchBar tempTB = SBarDeadV.remove(tempSize - 1);
								tempTB.Clicked(tempP,tempN);
								SBarAliveV.add(tempTB);
							}
							break;
						}
					}
					isClicked[k] = -1;
				}
				isUp[0] = isUp_UI[0];
				isUp[1] = isUp_UI[1];
				isUp[2] = isUp_UI[2];
				// Bar results: 1 breaks the link and stops vibration; 2 reaches the end note,
				// which is triggered and scored, and the bar changes track; 3 scores the end note
				// and then breaks its link; 4 only stops vibration.
				for (int k = SBarAliveV.size() - 1; k >= 0; k--) {
					TouchBar tempTB = SBarAliveV.get(k);
					if (tempTB.Action > 0) {
						int result = tempTB.check();
						if (result == 1) {
							tempTB.sNote.LinkBreak();
							mActivity.zhenDong.Stop();
						} else if (result == 2) {
							Note1 tempN = tempTB.eNote;
							int tempID = tempN.effID;
							if(tempID!=0){
								if(HD_type[tempID]==2){
									tempN.hdSWA = TriggerHD_ps(tempID,tempN.ports);
								}else{
									tempN.hdSWA = TriggerHD_ek(tempID);
								}
							}
							tempN.TouchLater();
							tempN.Clicked_Slide();
							if(tempN.zhenLength>0)
								mActivity.zhenDong.playVibrate(tempN.zhenLength);
							tempTB.sNote.LinkOver();
							comboAdd();
							TriggerCE(tempN, 4);
							tempTB.changeTrack();
						} else if (result == 3) {
							Note1 tempN = tempTB.eNote;
							tempN.Clicked_Slide();
							tempTB.sNote.LinkOver();
							comboAdd();
							TriggerCE(tempN, 4);
							tempN.LinkBreak();
						} else if (result == 4) {
							mActivity.zhenDong.Stop();
						}
					}
				}
				if (isUp[0])
					isUp_UI[0] = false;
				if (isUp[1])
					isUp_UI[1] = false;
				if (isUp[2])
					isUp_UI[2] = false;
				// Click effects and pooled copies whose run returns false are dropped or sent back
				// to their dead pool.
				for (int i = mDrawElementL.size() - 1; i >= 0; i--) {
					DrawNode tempDN = mDrawElementL.get(i);
					if (tempDN.type == DrawNode.T_EFFECT) {
						((Effect) tempDN.obj).run(curMediaTime);
					} else if (tempDN.type == DrawNode.T_LZ) {
						((PS) tempDN.obj).run(curMediaTime);
					} else if (tempDN.type == DrawNode.T_CLICKEFFECT) {					
						for (int k = aliveClickEL.size() - 1; k >= 0; k--) {
							Effect tempE = aliveClickEL.get(k);
							if (!tempE.run(curMediaTime))
								aliveClickEL.remove(k);
						}			
					} else if (tempDN.type == DrawNode.T_HD) {
						int hdID = tempDN.ID;
						for (int k = aliveHD[hdID].size() - 1; k >= 0; k--) {
							EP tempSWA = aliveHD[hdID].get(k);
							if (!tempSWA.run(curMediaTime)) {
								deadHD[hdID].add(aliveHD[hdID].remove(k));
							}
						}
					}
				}
				stageBar.step();
				if (black.action != ElementOfUI.ACT_WAIT)
					black.step();
				// A label is removed once it has gone back to waiting.
				for(int i=textL.size()-1;i>=0;i--){
					Text tempT = textL.get(i);
					tempT.step();
					if(tempT.action==ElementOfUI.ACT_WAIT){
						textL.remove(i);
					}
				}
			} else {
				// End of song: the clock is clamped, a fade starts, and score, accuracy and best
				// combo are handed to the menu. Accuracy is hits over hits plus misses, so 90 and
				// 10 give 0.9, and 0 and 0 give NaN.
				curMediaTime = TotalTime;
				isPlay = false;
				black.setAction(ElementOfUI.ACT_IN, 300, 3);			
				menu.Score = mScore.zhi;
				menu.Accuracy = (float)HitCount/(HitCount+notHitCount);
				if(comboCount > menu.maxCombo)
					menu.maxCombo = comboCount;
			}
		} else {
			// While paused, only the countdown, dialog and fade advance; the clock stays frozen.
			if (mCD.action != ElementOfUI.ACT_WAIT)
				mCD.step();
			if (Dlg_Pause.action != ElementOfUI.ACT_WAIT)
				Dlg_Pause.step();
			if (black.action != ElementOfUI.ACT_WAIT) {
				black.step();
			}
		}
	}

    /**
     * Set by the constructor and restart; the next draw then does one-time setup instead of a
     * normal frame.
     */
    boolean isOneAllDraw;
	@Override
	public void draw(GL10 gl) {
		if (isOneAllDraw) {
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			if (mSpriteArray != null) {
				// draw every sprite once into an empty scissor box to upload its buffers
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				gl.glScissor(0, 0, 0, 0);
				for (int i = 0; i < mSpriteArray.length; i++)
					if (mSpriteArray[i] != null)
						mSpriteArray[i].draw(gl);				
				SBarDeadV.get(0).mSprite.draw(gl);
				black.draw(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				isOneAllDraw = false;
				// The clock restarts at zero, hd slot 0 is fired, and the music is loaded to get
				// TotalTime before Play.
				curMediaTime = 0;
				startTime = System.currentTimeMillis();
				TriggerHD_ek(0);
				SongMessage tempSM = menu.Dlg_Song.mSongMessage;
				TotalTime = mActivity.Music.setMusic(mActivity,tempSM.songPath,tempSM.musicFrom);
				Play();
			} else {
				// When theme sprites failed to load, a fade starts and message 22 is sent only
				// once.
				if (black.action != ElementOfUI.ACT_IN) {
					black.setAction(ElementOfUI.ACT_IN, 300, 2);
					mActivity.mHD.sendEmptyMessage(22);
				}
			}
		} else {
			if (!black.gameIsOver) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// Scissor limits all game drawing to the viewport starting at OY.
				gl.glScissor(0, OY, Tools.VW, Tools.VH);
				if (mDrawElementL != null) {
					for (int i = 0; i < mDrawElementL.size(); i++) {
						DrawNode tempDN = mDrawElementL.get(i);
						if (tempDN.type == DrawNode.T_EFFECT) {
							((Effect) tempDN.obj).draw(gl);
						} else if (tempDN.type == DrawNode.T_LZ) {
							((PS) tempDN.obj).draw(gl);
						} else if(tempDN.type ==DrawNode.T_CLICKEFFECT){
							for (int k = aliveClickEL.size() - 1; k >= 0; k--) {								
								aliveClickEL.get(k).draw(gl);
							}						
						} else if (tempDN.type == DrawNode.T_HD) {
							int hdID = tempDN.ID;
							for (int k = 0; k < aliveHD[hdID].size(); k++) {
								aliveHD[hdID].get(k).draw(gl);
							}
						} else if (tempDN.type == DrawNode.T_QIU) {
							int tempSize = aliveNoteL.size();
							int k;
							// lType 0 draws links under the notes and lType 1 above them.
							if(lType==0){
								for(k=0;k<tempSize;k++)
									aliveNoteL.get(k).drawLink(gl);	
							}							
							if(clipY!=-1000){
								// Notes are visible only in the top tempH pixels of the viewport.
								// For example, end Y 400 with clipY -100 and SCREENBI 1.5 gives
								// 450.
								int tempH = (int)((curTEPoint[0].mY+clipY)*Tools.SCREENBI);
								gl.glScissor(0, OY+Tools.VH-tempH, Tools.VW, Tools.VH);
							}
							for(k=0;k<tempSize;k++)
								aliveNoteL.get(k).draw(gl);	
							if(clipY!=-1000)
								gl.glScissor(0, OY, Tools.VW, Tools.VH);
							if(lType==1){
								for(k=0;k<tempSize;k++)
									aliveNoteL.get(k).drawLink(gl);	
							}							
							// A bar that has finished (Action -1) goes back to the free pool here
							// during draw.
							for (k = SBarAliveV.size() - 1; k >= 0; k--) {
								TouchBar tempTB = SBarAliveV.get(k);
								tempTB.Draw(gl);
								if (tempTB.Action == -1) {
									SBarDeadV.add(SBarAliveV.remove(k));
								}
							}
						}
					}
				}
				for(int i=textL.size()-1;i>=0;i--){
					textL.get(i).draw(gl);
				}
				for (int i = 0; i < UIBoard.length; i++)
					UIBoard[i].draw(gl);
				Btn_Pause.draw(gl);
				mScore.Draw(gl);
				// Remaining whole seconds: 95500 ms left shows 95.
				mTime.Paint(gl, (TotalTime - curMediaTime) / 1000);
				// the combo bar fills in steps of 31 hits
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				int tempH = comboBar.roLayout.roHeight;
				// Below 124 hits the bar is cut to its fill height: height 62 and combo 45 give
				// 14*62/31 = 28 units above its base. From 124 on, the viewport box stays and the
				// bar is full.
				if(comboCount<31*4)
					gl.glScissor(0, OY, Tools.VW, (int)( (comboCount%31*tempH/31+Tools.VPH-comboBar.mPosition.mY-tempH/2)*Tools.SCREENBI));
				comboBar.draw(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				mLed.Draw(gl);
				stageBar.draw(gl);
				if (Dlg_Pause.action != ElementOfUI.ACT_WAIT)
					Dlg_Pause.draw(gl);
				if (mCD.action != ElementOfUI.ACT_WAIT) {
					mCD.draw(gl);
				}
				if(black.action!=ElementOfUI.ACT_WAIT)
					black.draw(gl);		
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			} else {
				// After the game is over, messageID 3 sends message 20 and 2 sends message 2; both
				// release buffers first, and resetting to -1 sends each only once.
				if (black.messageID==3) {
					releaseHardwareBuffers(gl);
					mActivity.mHD.sendEmptyMessage(20);
					black.messageID = -1;
				} else if (black.messageID==2) {
					releaseHardwareBuffers(gl);
					mActivity.mHD.sendEmptyMessage(2);
					black.messageID = -1;
				}
			}
		}
	}

	/**
	 * Shows the next miss label at the track's end point and puts it first in the list; the index
	 * wraps after ten.
	 */
	public void addMiss(int trackId){
		textL.add(0,text_Miss[textIndex]);
		text_Miss[textIndex].show(curTEPoint[trackId].mX, curTEPoint[trackId].mY);
		textIndex++;
		if(textIndex==text_Miss.length)
			textIndex = 0;
	}
	
	/**
	 * A slot without a pool runs its key action and returns null. A pooled slot takes the last
	 * idle copy, triggers it and makes it alive; with none idle it retriggers the oldest alive
	 * copy; with no copies it returns null.
	 */
	public Effect TriggerHD_ek(int id){
		if(deadHD[id] == null){
			HD_KEYS tempKH = keysHD[id];
			if(tempKH==null)
				return null;
			int tempType = tempKH.type;
			if(tempType==0){
				int psId =tempKH.data[0];
				float speedX= tempKH.dataF[0];
				float speedY = tempKH.dataF[1];
				PS tempPS = (PS)mDrawElementL.get(psId).obj;
				// Only live particles in port 0 are scaled.
				ArrayList<LZ> lzL = tempPS.mPorts[0].aliveL;
				for(int i=lzL.size()-1;i>=0;i--){
					AngleVector tempAV = lzL.get(i).speed;
					tempAV.mX*=speedX;
					tempAV.mY*=speedY;
				}
				if(tempKH.data[1]==1)
					tempPS.stop();
			}else if(tempType ==1){
				curTLID = tempKH.data[0];
				for (int i = aliveNoteL.size() - 1; i >= 0; i--) {
					Note1 tempN = aliveNoteL.get(i); 
					// Notes with their own timeline, or already leaving, keep their current one.
					if(tempN.isYouTLID||tempN.leaveType!=0)
						continue;	
					tempN.setTLID(curTLID);
				}
			}else if(tempType ==2){
				curTBID = tempKH.data[0];
				for (int i = aliveNoteL.size() - 1; i >= 0; i--) {
					Note1 tempN = aliveNoteL.get(i); 
					if(tempN.leaveType!=0)
						continue;	
					tempN.setTBID(curTBID);
				}
			}
			return null;
		}else{
			int tempSize = deadHD[id].size();
			if (tempSize > 0) {
				Effect tempE = (Effect)deadHD[id].remove(tempSize - 1);
				tempE.Trigger(curMediaTime);
				aliveHD[id].add(tempE);
				return tempE;
			} else {
				if(aliveHD[id].size()>0){
					Effect tempE = (Effect)aliveHD[id].get(0);
					tempE.Trigger(curMediaTime);
					return tempE;
				}	
			}	
			return null;
		}	
	}
	
	/**
	 * Same pooling rule as TriggerHD_ek for particle systems, with the chosen ports passed in. A
	 * reused copy's alive ports are cleared before retriggering. deadHD[id] must exist.
	 */
	public PS TriggerHD_ps(int id,int[] ports) {
		PS ps;
		int tempSize = deadHD[id].size();
		if (tempSize > 0) {
			ps = (PS)deadHD[id].remove(tempSize - 1);
			ps.Trigger(curMediaTime, ports);
			aliveHD[id].add(ps);
		} else {
			if (aliveHD[id].size() > 0) {
				ps = (PS) aliveHD[id].get(0);
				ps.alivePorts.clear();
				ps.Trigger(curMediaTime, ports);
			}else{
				ps = null;
			}
		}
		return ps;
	}

	/**
	 * Normal notes pick slot 4 for level 4 and otherwise slot 1, 2 or 3 by Led.clickLevel, so 0.5
	 * gives slot 2. Other notes use slot 0 and keep a reference to it. The effect restarts at the
	 * track's end point.
	 */
	public void TriggerCE(Note1 note,float level){
		int trackID = note.trackID;
		Effect tempE = null;
		if(note.other==0){
			if(level==4)
				tempE = mClickEffect[trackID][4];
			else if(Led.clickLevel<0.33f)
				tempE = mClickEffect[trackID][1];
			else if(Led.clickLevel<0.66f)
				tempE = mClickEffect[trackID][2];
			else
				tempE = mClickEffect[trackID][3];
			
		}else{
			tempE = mClickEffect[trackID][0];
			note.clickEffect = tempE;
		}
		if(!aliveClickEL.contains(tempE))
			aliveClickEL.add(tempE);
		tempE.Trigger(curMediaTime);
		tempE.mSG.mPosition.set(curTEPoint[trackID].mX, curTEPoint[trackID].mY);
	}
	
	
	/**
	 * Negative-time notes are skipped. A note spawns when its time is within the lead time: a note
	 * at 5000 with the clock at 3200 and lead 2000 spawns, since 1800 is at most 2000. It then
	 * takes the current timeline and style overrides.
	 */
	private void noteLoop() {
		if (curNoteIndex < notes.length) {
			if(notes[curNoteIndex].MediaTime<0){
				curNoteIndex++;
			}else if (notes[curNoteIndex].MediaTime - curMediaTime <= curPreTime) {
				aliveNoteL.add(0, notes[curNoteIndex]);
				if(curTLID!=0&&!notes[curNoteIndex].isYouTLID)
					notes[curNoteIndex].setTLID(curTLID);
				if(curTBID!=0)
					notes[curNoteIndex].setTBID(curTBID);
				curNoteIndex++;	
			}
		}
	}

	/**
	 * Speed rows are {value, ramp length, start time}. The cursor first moves back, then forward,
	 * to the row for this time. After a row's ramp ends, its value times speedOri is returned;
	 * during the ramp the value is blended from the previous row. For example, values 2 to 4,
	 * start 10000, ramp 1000 and time 10500 give 3*speedOri.
	 */
	public int getPreTime(int time) {
		while (curIndexOfSpeed > 0
				&& time < mActivity.speed[curIndexOfSpeed][2]) {
			curIndexOfSpeed--;
		}
		while (curIndexOfSpeed + 1 < mActivity.speed.length
				&& time > mActivity.speed[curIndexOfSpeed + 1][2]) {
			curIndexOfSpeed++;
		}
		if (time >= mActivity.speed[curIndexOfSpeed][2]
				+ mActivity.speed[curIndexOfSpeed][1]) {
			return (int) (mActivity.speed[curIndexOfSpeed][0] * mActivity.speedOri);
		} else {
			// interpolate between the previous and the current speed
			return (int) (mActivity.speedOri * (mActivity.speed[curIndexOfSpeed - 1][0] + 
					(mActivity.speed[curIndexOfSpeed][0] - mActivity.speed[curIndexOfSpeed - 1][0])
							* (time - mActivity.speed[curIndexOfSpeed][2])
							/ mActivity.speed[curIndexOfSpeed][1]));
		}
	}

	/**
	 * For each track, the cursor moves to the last key at or before the time, then x and y are
	 * blended toward the next key. Keys (0,100,200) and (1000,300,200) at time 250 give x =
	 * 200*250/1000+100 = 150 and y = 200. Past the last key, the last point holds.
	 */
	private void genCurSEPoints(int time){
		for(int i=0;i<curTSPSIndex.length;i++){
			while(curTSPSIndex[i]+1<TSPoints[i].length&&time>TSPoints[i][curTSPSIndex[i]+1][0]){
				curTSPSIndex[i]++;
			}
			while(curTSPSIndex[i]>0&&time<TSPoints[i][curTSPSIndex[i]][0]){
				curTSPSIndex[i]--;
			}			
			if(curTSPSIndex[i]+1<TSPoints[i].length){
				// linear interpolation between the two surrounding key points
				curTSPoint[i].mX = TSPoints[i][curTSPSIndex[i]+1][1]-TSPoints[i][curTSPSIndex[i]][1];
				curTSPoint[i].mX = curTSPoint[i].mX*(time-TSPoints[i][curTSPSIndex[i]][0])/(TSPoints[i][curTSPSIndex[i]+1][0]-TSPoints[i][curTSPSIndex[i]][0])+TSPoints[i][curTSPSIndex[i]][1];
				curTSPoint[i].mY = TSPoints[i][curTSPSIndex[i]+1][2]-TSPoints[i][curTSPSIndex[i]][2];
				curTSPoint[i].mY = curTSPoint[i].mY*(time-TSPoints[i][curTSPSIndex[i]][0])/(TSPoints[i][curTSPSIndex[i]+1][0]-TSPoints[i][curTSPSIndex[i]][0])+TSPoints[i][curTSPSIndex[i]][2];				
			}else{
				curTSPoint[i].mX = TSPoints[i][curTSPSIndex[i]][1];
				curTSPoint[i].mY = TSPoints[i][curTSPSIndex[i]][2];
			}
			while(curTEPSIndex[i]+1<TEPoints[i].length&&time>TEPoints[i][curTEPSIndex[i]+1][0]){
				curTEPSIndex[i]++;
			}
			while(curTEPSIndex[i]>0&&time<TEPoints[i][curTEPSIndex[i]][0]){
				curTEPSIndex[i]--;
			}			
			if(curTEPSIndex[i]+1<TEPoints[i].length){
				curTEPoint[i].mX = TEPoints[i][curTEPSIndex[i]+1][1]-TEPoints[i][curTEPSIndex[i]][1];
				curTEPoint[i].mX = curTEPoint[i].mX*(time-TEPoints[i][curTEPSIndex[i]][0])/(TEPoints[i][curTEPSIndex[i]+1][0]-TEPoints[i][curTEPSIndex[i]][0])+TEPoints[i][curTEPSIndex[i]][1];
				curTEPoint[i].mY = TEPoints[i][curTEPSIndex[i]+1][2]-TEPoints[i][curTEPSIndex[i]][2];
				curTEPoint[i].mY = curTEPoint[i].mY*(time-TEPoints[i][curTEPSIndex[i]][0])/(TEPoints[i][curTEPSIndex[i]+1][0]-TEPoints[i][curTEPSIndex[i]][0])+TEPoints[i][curTEPSIndex[i]][2];				
			}else{
				curTEPoint[i].mX = TEPoints[i][curTEPSIndex[i]][1];
				curTEPoint[i].mY = TEPoints[i][curTEPSIndex[i]][2];
			}
		}
	}
	
	@Override
	public void releaseHardwareBuffers(GL10 gl){
		if (mSpriteArray != null) {
			for (int i = 0; i < mSpriteArray.length; i++)
				if (mSpriteArray[i] != null)
					mSpriteArray[i].releaseHardwareBuffers(gl);
		}
		if(UISpriteArray!=null)
		for(int i=0;i<UISpriteArray.length;i++)
			UISpriteArray[i].releaseHardwareBuffers(gl);	
	}
}
