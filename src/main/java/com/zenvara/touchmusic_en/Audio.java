/*
 * Wraps one streaming 16-bit PCM AudioTrack. open() replaces any earlier track, getCurPlayTime()
 * turns played frames into milliseconds, and close() stops and frees the track, so it needs a
 * prior successful open().
 */
package com.zenvara.touchmusic_en;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Audio {
	public AudioTrack mAudioTrack;
	private float sampleRate;

	public boolean open(int sampleRate, int channel, int buffSize) {
		if (sampleRate == 0 || (channel != 1 && channel != 2))
			return false;
		// Requested sizes of 4608 bytes or less are raised to 36864.
		if (buffSize <= 18 * 256) {
			buffSize = 18 * 256 * 8;
		}
		int channelFormat;
		if (channel == 1) {
			channelFormat = AudioFormat.CHANNEL_OUT_MONO;
		} else {
			channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
		}
		if (mAudioTrack != null)
			close();
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelFormat, AudioFormat.ENCODING_PCM_16BIT, buffSize,
				AudioTrack.MODE_STREAM);
		mAudioTrack.setStereoVolume(1, 1);
		// Stored per millisecond: 44100 Hz becomes 44.1, so a head position of 441000 frames reads
		// as 10000 ms.
		this.sampleRate = sampleRate / 1000f;
		return true;
	}

	public int getCurPlayTime() {
		return (int) (mAudioTrack.getPlaybackHeadPosition() / sampleRate);
	}

	public void drain() {
	}

	public void close() {
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack = null;
	}
}
