/*
 * Holds one song's metadata and the shared file-name, icon-suffix and XML tag constants used to
 * read and save it. The constructor records the source and fills defaults: musicType -1, empty
 * strings, all three difficulties enabled. Every other field is left public for callers to fill.
 */
package com.menu;

public class SongMessage {
	public static final String smFileName = "/song.xml";
	static final String Suffix_MP3 = ".mp3";
	/**
	 * 0初级, 1中级, 2高级
	 */
	public static final String[] savfiles ={"0.xml","1.xml","2.xml"};
	public static final String MESSAGE = "songMsg";
	/** 游戏的id */
	public static final String ID = "Id";
	/** 游戏名 */
	public static final String NAME = "Name";
	/** 歌手 */
	public static final String SINGER = "Singer";
	/** 歌曲种类 */
	public static final String TYPE = "Type";
	/** 开始播放的时间 */
	public static final String TIME = "Time";
	/** 出现次数 */
	public static final String COUNT = "Counter";
	/** 播放次数 */
	public static final String PLAYCOUNT = "PlayCount";
	
	/** 创建时间 */
	public static final String CREATTIME = "CreatTime";
	/** 语言种类 */
	public static final String LANGUAGE = "Language";
	
	public static final String Coins = "Coins";
	
	public static final String iconSuffix = ".dat";
	static final String scoreFileName = "score.xml";
	
	/**
	 * SongLabel appends these to musicPath, using icon for asset songs and icon_ for SD card
	 * songs.
	 */
	static final String icon = "/icon.png";
	static final String icon_ = "/icon.png_";
	static final String loading = "/l.png";

	
	/**
	 * 1assets, 2sdcard
	 */
	public int musicFrom;

	public int musicType=0;		
	public String projectName;
	public String pName;
	public String oName;
	public String themeDataPath;

	public int themePicFrom;
	
	/**
	 * 歌手
	 */
	public String singer;
	
	/**
	 * 封面路径
	 */
	public String themePicPath;
	public int id=-1;
	public String totalTime;
	/**
	 * 0-2, 0低，2高
	 */
	public boolean[] difficult;
	
	public String musicPath;
	public int themeDataFrom;
	public int themeType;
	public int selectedDiff;
	
	/**
	 * musicType is reset here to -1, overriding its field initializer of 0.
	 */
	public SongMessage(int source) {
		musicFrom = source;
		musicType=-1;	
		singer="";
		totalTime="";
		oName="";
		themePicPath="";
		// Indexed 0 to 2 by difficulty level, all enabled by default.
		difficult=new boolean[]{true,true,true};
	}	
	
	/** 歌的地址 */
	public  String songPath;
	/**掉线时间*/
	public long downTime = 0;
	
	public int language = -1;
	
	int playCount,coins;
	
	
	
}
