/*
 * Checks the two music players. ATPlayer decodes an MP3 and writes to an AudioTrack that Host
 * slows to real time; SoundClass plays through Robolectric's shadow MediaPlayer. The tests watch
 * getCurPlayTime across looping, pausing and resuming while frames run, reading -1 whenever no
 * AudioTrack is open. setMusic's returned duration is checked too: ATPlayer estimates it from file
 * size and bit rate, and SoundClass takes it from the shadow's media info.
 */
package com.zenvara.touchmusic_en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/** The play time, or -1 while the decoder has no AudioTrack open (before it starts, or as it loops). */
	static int playTime(MPlayer music) {
		try {
			// getCurPlayTime throws NullPointerException while there is no AudioTrack, and that is
			// mapped to -1.
			return music.getCurPlayTime();
		} catch (NullPointerException e) {
			return -1;
		}
	}

	@Test
	public void menuMusicLoopsAndFadesOut() {
		Host h = new Host();
		assertTrue(h.until(() -> h.activity.menu.isPlay, 10000));
		MPlayer music = h.activity.Music;
		assertTrue("2.5 s of menu music decoded and played", h.until(() -> playTime(music) > 2000, 5000));
		// A time back under 500 after passing 2000 shows the loop restarted from the start.
		assertTrue("and then again from its start", h.until(() -> playTime(music) >= 0 && playTime(music) < 500, 3000));
		music.fadeOut();
		assertTrue(h.until(() -> !((ATPlayer) music).isPlaying(), 3000));
	}

	@Test
	public void aLoopedTrackFromAFileStartsAgain() throws Exception {
		Host h = new Host();
		assertTrue(h.until(() -> h.activity.menu.isPlay, 10000));
		// The asset is copied to a real file so setMusic is given a file path.
		File f = File.createTempFile("menu", ".mp3");
		try (InputStream in = h.activity.getAssets().open("menu/menu.mp3")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ATPlayer music = (ATPlayer) h.activity.Music;
		music.setMusic(h.activity, f.getPath(), 2);
		music.setLoop(true);
		music.play();
		assertTrue(h.until(() -> playTime(music) > 2000, 5000));
		assertTrue("and then again from its start", h.until(() -> playTime(music) >= 0 && playTime(music) < 500, 3000));
		music.close();
	}

	@Test
	public void songPlaysPausesAndResumes() throws Exception {
		Host h = new Host();
		ATPlayer music = (ATPlayer) h.activity.Music;
		// 48274 * 8 / 64 = 6034 ms for a 48274-byte file.
		assertEquals("bytes * 8 / 64 kbit/s", 48274 * 8 / 64, music.setMusic(h.activity, "music/first/song.mp3", 1));
		music.play();
		assertTrue(h.until(() -> playTime(music) > 300, 3000));
		music.pause();
		// The sleeps run without frames, so only the player's own work could move the time; 300 ms
		// with no change shows the pause held.
		Thread.sleep(100);
		int paused = music.getCurPlayTime();
		Thread.sleep(300);
		assertEquals("a pause holds it", paused, music.getCurPlayTime());
		music.play();
		assertTrue("playing again continues it", h.until(() -> music.getCurPlayTime() > paused + 200, 3000));
		music.close();
		assertFalse(music.isPlaying());
	}

	@Test
	public void soundClassPlaysThroughMediaPlayer() {
		Host h = new Host();
		// Every source reports a duration of 5041 ms to the shadow MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5041, 0));
		SoundClass music = new SoundClass();
		assertEquals(5041, music.setMusic(h.activity, "music/second/song.mp3", 1));
		music.play();
		// idleFor moves the shadow clock by 1000 ms, so playback reaches about 1000; after the
		// pause another 1000 leaves it there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1000, music.getCurPlayTime(), 50);
		music.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1000, music.getCurPlayTime(), 50);
		// setMusic returns 0 for a path that is not in the assets.
		assertEquals("a missing song", 0, music.setMusic(h.activity, "music/none.mp3", 1));
	}
}
