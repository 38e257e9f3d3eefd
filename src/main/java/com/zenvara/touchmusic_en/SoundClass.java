/*
 * Uses one MediaPlayer for the whole life of the object. setMusic resets it and loads a song, and
 * isReady lets play, pause and position reads reach only a prepared player. fadeOut runs on its
 * own thread and ends by closing.
 */
package com.zenvara.touchmusic_en;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 用系统 MediaPlayer 播放的播放器, 给单核慢速设备用
 */
public class SoundClass implements MPlayer {
	private final MediaPlayer mPlayer = new MediaPlayer();
	private boolean isReady;

	/**
	 * fd 1 opens url from the assets, anything else as a file. Returns the length in ms, 0 when
	 * the song can't be opened.
	 */
	public int setMusic(Context context, String url, int fd) {
		close();
		try {
			if (fd == 1) {
				AssetFileDescriptor afd = context.getAssets().openFd(url);
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				mPlayer.setDataSource(url);
			}
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// reset returns the player to idle so the next setMusic can load again.
			mPlayer.reset();
			return 0;
		}
		isReady = true;
		return mPlayer.getDuration();
	}

	public int getCurPlayTime() {
		return isReady ? mPlayer.getCurrentPosition() : 0;
	}

	public void play() {
		if (isReady)
			mPlayer.start();
	}

	public void pause() {
		if (isReady && mPlayer.isPlaying())
			mPlayer.pause();
	}

	public void close() {
		isReady = false;
		mPlayer.reset();
	}

	public void setLoop(boolean isLoop) {
		mPlayer.setLooping(isLoop);
	}

	public void fadeOut() {
		new Thread() {
			@Override
			public void run() {
				// Twenty steps from 0.95 down to 0 at 20 ms each, about 400 ms in all. Stops early
				// if the song is closed.
				for (int i = 19; i >= 0 && isReady; i--) {
					float v = i / 20.0f;
					mPlayer.setVolume(v, v);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				close();
				// Full volume is restored for the next song.
				mPlayer.setVolume(1, 1);
			}
		}.start();
	}
}
