/*
 * Plays a music asset or file by feeding its bytes to the inherited decoder on a background
 * thread, with optional looping. setMusic stops any earlier thread, opens the new stream and
 * decoder, and returns a length estimate. The first play() after that starts the decode thread,
 * and later calls resume through playAudio(). The decoder pulls bytes through fillBuffer, polls
 * cooperate() for a stop request and calls done() when a pass ends. close() raises that request
 * and joins the thread.
 */
package com.zenvara.touchmusic_en;

import android.content.Context;

import decoder.AbstractDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final public class ATPlayer extends AbstractDecoder implements MPlayer {
	/**
	 * Written by the caller's thread and read by the decode thread, hence volatile; isStop is the
	 * stop request that cooperate() reports.
	 */
	private volatile boolean isLoop;
	private volatile boolean isStop;
	/**
	 * Set by setMusic so the next play() starts a fresh decode thread instead of resuming.
	 */
	private boolean isNew;
	private InputStream audioStream;
	Thread decodeThread;

	public ATPlayer(Audio audio, boolean isMulCPU) {
		super(audio, isMulCPU);
	}

	public int setMusic(Context ct, String path, int mediaType) {
		// Stops any running decode thread before audioStream is replaced; a stream that no pass
		// has taken is closed here.
		close();
		if (audioStream != null) {
			try {
				audioStream.close();
			} catch (IOException e) {
			}
		}

		int total = 0;
		isNew = true;
		try {
			// mediaType 1 reads from the app assets; any other value is a filesystem path. An open
			// failure returns 0 before the decoder is opened.
			if (mediaType == 1)
				audioStream = ct.getAssets().open(path);
			else
				audioStream = new FileInputStream(path);
			total = audioStream.available();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		openDecoder();
		// Estimate from stream size: 480000 bytes at a getBitRate() of 128 gives 480000*8/128 =
		// 30000. The long product keeps large files from overflowing int.
		return (int) (total * 8L / getBitRate());
	}

	public void setLoop(boolean f) {
		isLoop = f;
	}

	public void play() {
		if (isNew) {
			isNew = false;
			decodeThread = new Thread() {
				@Override
				public void run() {
					ATPlayer.this.run();
					// Each extra pass rewinds and reopens the decoder; clearing isLoop ends the
					// loop after the current pass.
					while (isLoop) {
						try {
							// done() leaves the stream open while isLoop is set, so it can be
							// rewound here and decoded again; a file rewinds through its channel.
							if (audioStream instanceof FileInputStream)
								((FileInputStream) audioStream).getChannel().position(0);
							else
								audioStream.reset();
						} catch (IOException e) {
							e.printStackTrace();
						}
						openDecoder();
						ATPlayer.this.run();
					}
				}
			};
			decodeThread.start();
		} else
			playAudio();
	}

	public void pause() {
		isPause = true;
	}

	public void close() {
		isLoop = false;
		if (decodeThread != null && decodeThread.getState() != Thread.State.TERMINATED) {
			isStop = true;
			// The thread is interrupted only while isPlaying() is false. Either way join() waits
			// for it to end, so setMusic never swaps the stream under a running pass.
			if (!isPlaying()) {
				decodeThread.interrupt();
			}
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void fadeOut() {
		new Thread() {
			@Override
			public void run() {
				// Twenty steps from 0.95 down to 0, 20 ms apart, take about 400 ms before playback
				// is stopped.
				for (int i = 19; i >= 0; i--) {
					float v = i / 20.0f;
					audio.mAudioTrack.setStereoVolume(v, v);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				close();
			}
		}.start();
	}

	protected int fillBuffer(byte[] buffer, int offset, int length) {
		int len = -1;
		try {
			// Returns -1 at end of stream and also when the read throws, so both end the pass.
			len = audioStream.read(buffer, offset, length);
		} catch (Exception e) {
		}
		return len;
	}

	protected void done() {
		// While looping, the stream stays open so the thread can rewind it. Clearing isStop lets a
		// later pass run.
		if (audioStream != null && !isLoop) {
			try {
				audioStream.close();
			} catch (IOException e1) {
			}
			audioStream = null;
		}
		isStop = false;
	}

	protected boolean cooperate() {
		return isStop;
	}

	public int getCurPlayTime() {
		return audio.getCurPlayTime();
	}
}
