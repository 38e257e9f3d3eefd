/*
 * Wraps the system vibrator behind an on/off switch stored in Pref under a key chosen by the id,
 * EDIT or GAME. Any other id leaves isOn false and saves nothing.
 */
package com.zenvara.touchmusic_en;

import android.content.Context;
import android.os.Vibrator;

//震动类,开关可以从两边出控制,判断是游戏震动还是编辑震动
public final class Zhen {
	
	public final static int EDIT = 240;
	public final static int GAME = 241;
	private int ID;
	
	Vibrator vibrator;
	public boolean isOn;

	public Zhen(Context context,int id) {
		ID = id;
		vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		if(ID == EDIT)isOn = Pref.loadBoolean(context, Pref.ZHEN_EDIT);
		else if(ID == GAME) isOn = Pref.loadBoolean(context, Pref.ZHEN_GAME);
	}

	public void save(Context context) {
		if(ID == EDIT)Pref.saveBoolean(context, Pref.ZHEN_EDIT, isOn);
		else if(ID == GAME) Pref.saveBoolean(context, Pref.ZHEN_GAME, isOn);
	}

	public void playVibrate(int time) {
		// The int is widened to the long millisecond duration that Vibrator.vibrate takes.
		if (isOn) vibrator.vibrate(time);
	}
	
	public void Stop()
	{
		if(isOn)vibrator.cancel();
	}
}
