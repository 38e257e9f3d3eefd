package com.zenvara.touchmusic_en;

import android.content.Context;

/** 
 * 播放器的接口
 */
public interface MPlayer{
	//打开一首新的音乐
	public int setMusic(Context context,String url,int fd);
	/**
	 * 得到当前播放时间
	 */
	public int getCurPlayTime();
	//播放
	public void play();
	//暂停
	public void pause();
	//关闭
	public void close();
	//设置是否循环
	public void setLoop(boolean isLoop);
	//设置淡出
	public void fadeOut();
}
