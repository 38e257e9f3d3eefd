/*
 * Static helpers around the DATA_PREF SharedPreferences file for booleans, strings and per-music
 * high scores. Each save opens the file, writes one key and commits before returning; each load
 * returns a default when the key is missing.
 */
package com.zenvara.touchmusic_en;

import android.content.Context;
import android.content.SharedPreferences;

public final class Pref {
	/**
	 * Every helper except clear uses this file with MODE_PRIVATE.
	 */
	public static final String PREFNAME = "DATA_PREF";
	public static final String URL = "url";
	public static final String ZHEN_EDIT = "zhen2";
	public static final String ZHEN_GAME = "zhen1";
	public static final String FIRST = "first";

	// 将Boolean类型的值保存到偏好文件中
	public static void saveBoolean(Context context, String key, boolean isZD) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, isZD);
		editor.commit();
	}

	// 从偏好文件中读取Boolean型的值
	public static boolean loadBoolean(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		// A missing key reads as true, not false.
		return prefs.getBoolean(key, true);
	}

	// 保存最高分数
	public static void saveHighScore(Context context, int music, int highSocre) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the music number as a string, e.g. music 5 is stored under "5".
		String key = music + "";
		editor.putInt(key, highSocre);
		editor.commit();
	}

	public static int loadHighScore(Context context, int music) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		String key = music + "";
		// A song with no saved score reads 0.
		return prefs.getInt(key, 0);
	}

	public static void clear(Context context, String prefName) {
		// Uses the given file name, which need not be DATA_PREF, and removes every key in it.
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.clear();
		ed.commit();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String loadString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		// A missing key returns null.
		return prefs.getString(key, null);
	}
}
