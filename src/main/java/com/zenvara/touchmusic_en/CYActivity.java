/*
 * Main activity. It sizes a 320x512 virtual viewport to the screen, picks the music player from
 * the CPU core count and clock, and hosts the GL surface with the menu and game UIs plus a banner
 * and an interstitial ad. Screen changes arrive as codes on mHD: 1 loads the chosen chart and
 * builds the game, 2 and 20 return to the menu, 3 shows the game and 10 releases everything. A
 * startup request goes out when the network is up, and net_handler shows any notice it receives.
 * loadNote parses a chart into speed, acc and note lists shifted by a player-dependent offset.
 */
package com.zenvara.touchmusic_en;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import client.MyMessage;

import com.fenmemex.AngleActivity;
import com.fenmemex.AngleUI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.menu.MenuUI;
import com.menu.SongMessage;
import com.menu.UILoading;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import xml.Sax_Note;
import xml.Sprite;

public class CYActivity extends AngleActivity {
	/**
	 * Cleared before finishing and on destroy; onPause, onKeyDown and net_handler act only while
	 * it is set.
	 */
	public static boolean isActive;
	/**
	 * Root asset folder of the chart XML files read by loadNote.
	 */
	final public String assetsMusicPath = "music";
	public int SH;
	int SW;
	public AudioManager mAudioManager;

	public MenuUI menu;
	public gameUI game;
	public MPlayer Music;

	public static Handler tempHD = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	public Handler mHD = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(CYActivity.this, "Sdcard was not found!",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == -1) {
				main.removeView(adView);
			} else if (msg.what == 1) {
				// The chart is loaded before the game UI exists. An existing game UI is reused,
				// and loading ends with the game-start id.
				loadNote(menu.Dlg_Song.mSongMessage);
				if (game == null)
					game = new gameUI(CYActivity.this, menu);
				menu.stopLoading(500, UILoading.MID_GAMESTART);
			} else if (msg.what == 2) {
				// Back to the local song list; the game is dropped and the banner is added and
				// reloaded.
				if (menu != null) {
					menu.Load(MenuUI.PAGE_LOCALLIST);
					setUI(menu);
				}
				game = null;
				main.addView(adView, lp);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} else if (msg.what == 3) {
				setUI(game);
			} else if (msg.what == 10) {
				release();
			} else if (msg.what == 11) {
				if (menu != null) {
					menu.getLocalList();
				}
			} else if (msg.what == 20) {
				if (menu != null) {
					menu.Load(MenuUI.PAGE_SCORE);
					setUI(menu);
				}
				game = null;
				// If no interstitial is ready, one is requested, and the listener below shows it
				// once loaded if the score page is still up.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				}
			} else if (msg.what == 40) {
				// Adds the banner again and loads a fresh ad.
				main.addView(adView, lp);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			else if (msg.what == 21) {
				Toast.makeText(CYActivity.this, "打包完成！！！！", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 22) {
				Toast.makeText(CYActivity.this, "没有定制主题数据？？？？", Toast.LENGTH_SHORT).show();
			}
		}
	};
	public Handler net_handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Acts only on code 11 while active and outside a game. A missing Notice shows
			// nothing.
			if (isActive && m.what == 11 && game == null) {
				JSONObject tempjs = (JSONObject) m.obj;
				String notice = null;
				String[] tempStrs = { "Notice", "Url" };
				try {
					if (!tempjs.isNull(tempStrs[0]))
						notice = tempjs.getString(tempStrs[0]);
					if (!tempjs.isNull(tempStrs[1]))
						updateUrl = tempjs.getString(tempStrs[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (notice != null) {
					AlertDialog messDlg;
					if (updateUrl != null) {
						// A Url equal to the one saved in Pref shows nothing. Saving it on the
						// positive button means the same link is offered only once.
						if (!updateUrl.equals(Pref.loadString(CYActivity.this,
								Pref.URL))) {
							String[] tempS = { "查看", "取消", "提示" };
							messDlg = new AlertDialog.Builder(CYActivity.this)
									.setIcon(R.drawable.icon_d)
									.setTitle(tempS[2])
									.setMessage(notice)
									.setPositiveButton(tempS[0],
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(updateUrl)));
													Pref.saveString(
															CYActivity.this,
															Pref.URL, updateUrl);
													updateUrl = null;
												}
											})
									.setNegativeButton(tempS[1],
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													updateUrl = null;
												}
											}).create();
							messDlg.show();
						}
					} else {
						// Without a Url the notice is shown as the title of a plain OK dialog.
						String[] tempS = { "OK" };
						messDlg = new AlertDialog.Builder(CYActivity.this)
								.setIcon(R.drawable.icon_d)
								.setTitle(notice)
								.setPositiveButton(tempS[0],
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						messDlg.show();
					}
				}
			}
		}
	};
	/**
	 * Shared between net_handler and its dialog buttons; either button clears it.
	 */
	String updateUrl;

	public Zhen zhenDong;
	ViewGroup main;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The clock is read only on single-core devices. The file holds kHz, so "1200000" becomes
		// 1200 MHz; an empty read leaves CPU_MAXHZ unchanged.
		Tools.CPU_COUNT = getNumCores();
		if (Tools.CPU_COUNT <= 1) {
			String temp = getMaxCpuFreq();
			if (temp.length() > 0)
				Tools.CPU_MAXHZ = Integer.parseInt(temp) / 1000;
		}

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		isActive = true;

		setSW_SH19();
		// Viewport width maps to screen width and height scales with it: on 1080x1920, VH =
		// 512*1080/320 = 1728, OY = (1920-1728)/2 = 96 and SCREENBI = 3.375.
		Tools.VPW = 320;
		Tools.VPH = 512;
		Tools.VW = SW;
		Tools.VH = Tools.VPH * Tools.VW / Tools.VPW;
		AngleUI.OX = Tools.VW / 2;
		AngleUI.OY = (SH - Tools.VH) / 2;
		Tools.SCREENBI = (float) Tools.VW / Tools.VPW;

		// Several cores use the decoder player with isMulCPU true, and one core above 1000 MHz
		// uses it with false. Otherwise SoundClass plays, and loadNote uses the larger offset for
		// that case.
		if (Tools.CPU_COUNT > 1) {
			Music = new ATPlayer(new Audio(), true);
		} else {
			if (Tools.CPU_MAXHZ > 1000) {
				Music = new ATPlayer(new Audio(), false);
			} else {
				Music = new SoundClass();
			}
		}

		zhenDong = new Zhen(this, Zhen.GAME);
		setContentView(R.layout.main);
		main = (ViewGroup) findViewById(R.id.main);
		// Index 0 puts the GL view under views added later, such as the banner.
		main.addView(mGLSurfaceView, 0);

		menu = new MenuUI(this);
		setUI(menu);
		mGLSurfaceView.onWindowFocusChanged(true);

		if (isNetworkAvailable()) {
			JSONObject JsonStart = new JSONObject();
			PackageManager pm = this.getPackageManager();
			// Stays "0" if the package lookup fails.
			String versionCode = "0";
			try {
				PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				versionCode = String.valueOf(pinfo.versionCode);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				JsonStart.put(MyMessage.CMD, MyMessage.CMD_START);
				JsonStart.put(MyMessage.LANGUAGE, "1st_en");
				JsonStart.put(MyMessage.VERSIONCODE, versionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyMessage(this, JsonStart).start();
		}

		String[] tempS = { "Do you want to quit?", "Yes", "No" };
		exitDlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon_d)
				.setTitle(tempS[0])
				.setPositiveButton(tempS[1], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cleared before finish() so the onPause that follows skips pausing.
						isActive = false;
						CYActivity.this.finish();
					}
				}).setNegativeButton(tempS[2], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).create();

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main.addView(adView, lp);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shown on load only while the score page is up and not loading.
				if (menu != null && menu.Page == MenuUI.PAGE_SCORE && !menu.isLoading)
					interstitialAd.show();
			}
		});
	}

	RelativeLayout.LayoutParams lp;
	private AdView adView;
	private InterstitialAd interstitialAd;

	@Override
	public void onPause() {
		// A running game is flagged and paused; in the menu only the music pauses.
		if (isActive) {
			if (game != null) {
				game.isLostScreen = true;
				game.Pause();
			} else
				Music.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mGLSurfaceView.onWindowFocusChanged(true);
		// Only menu music resumes here; a paused game stays paused.
		if (game == null) {
			Music.play();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		isActive = false;
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Ends the whole process, including any decode thread still alive.
		System.exit(0);
	}

	AlertDialog exitDlg;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		// The game is paused before the quit dialog opens; returning true consumes the key.
		case KeyEvent.KEYCODE_BACK:
			if (isActive && game != null) {
				game.isLostScreen = true;
				game.Pause();
			}
			exitDlg.show();
			// consumed, so the default handling does not finish the activity behind the dialog
			break;
		default:
			return super.onKeyDown(keyCode, msg);
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (game != null) {
				game.isLostScreen = true;
				game.Pause();
			}
			// The final 1 is AudioManager.FLAG_SHOW_UI, so the system volume bar appears. The game
			// is paused first, as with Back.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (game != null) {
				game.isLostScreen = true;
				game.Pause();
			}
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 1);
			break;
		}
		return true;
	}

	/**
	 * Frees the menu and game UIs, then the chart data and the player via releaseSong, then drops
	 * the shared sprite array before a GC hint.
	 */
	public void release() {
		if (menu != null) {
			menu.release();
			menu = null;
		}
		if (game != null) {
			game.clear();
			game = null;
		}
		releaseSong();
		if (Sprite.mSpriteSynArray != null)
			Sprite.mSpriteSynArray = null;
		System.gc();
	}

	public boolean isNetworkAvailable() {
		boolean isNetworkAvailable = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable())
				isNetworkAvailable = true;
		}
		return isNetworkAvailable;
	}

	/**
	 * Chart tables from Sax_Note: column 2 of each speed row and column 3 of each acc row are
	 * shifted by the offset in loadNote.
	 */
	int[][] speed;
	static float[][] acc;
	ArrayList<NoteData> noteDataV;
	float speedOri;

	public void loadNote(SongMessage sm) {
		SAXParser parser = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		// The offset choice uses the same test as the player choice in onCreate. A speed time of
		// 1000 becomes 1010 with the decoder and 1080 otherwise.
		final int decoderOffset = 10;
		int mediaOffset = 80;
		Sax_Note Handler;
		if (!(Tools.CPU_COUNT > 1) && Tools.CPU_MAXHZ <= 1000) {
			Handler = new Sax_Note(mediaOffset);
		} else
			Handler = new Sax_Note(decoderOffset);
		// Only asset songs are parsed, from music/<projectName>/<selectedDiff>.xml.
		if (sm.musicFrom == 1) {
			try {
				InputStream stream = getAssets().open(
						assetsMusicPath + "/" + sm.projectName + "/"
								+ sm.selectedDiff + ".xml");
				parser.parse(stream, Handler);
				stream.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		speed = (int[][]) Handler.getData("speed");
		acc = (float[][]) Handler.getData("acc");

		if (!(Tools.CPU_COUNT > 1) && Tools.CPU_MAXHZ <= 1000) {
			for (int i = 0; i < speed.length; i++) {
				speed[i][2] += mediaOffset;
			}
			for (int i = 0; i < acc.length; i++) {
				acc[i][3] += mediaOffset;
			}
		} else {
			for (int i = 0; i < speed.length; i++) {
				speed[i][2] += decoderOffset;
			}
			for (int i = 0; i < acc.length; i++) {
				acc[i][3] += decoderOffset;
			}
		}

		// The first speed entry always starts at 0, whatever the offset.
		speed[0][2] = 0;

		speedOri = 6.3636365f;
		noteDataV = Handler.getNoteDataV();
	}

	/**
	 * Clears chart data and closes the player, which stops any decode thread.
	 */
	private void releaseSong() {
		speed = null;
		acc = null;
		if (noteDataV != null)
			noteDataV.clear();
		if (Music != null)
			Music.close();
	}

	private int getNumCores() {
		int cores;
		try {
			// Counts entries named cpu plus one digit. Any exception, such as a null listing,
			// counts as 1 core.
			cores = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
		} catch (Exception e1) {
			cores = 1;
		}
		return cores;
	}

	private String getMaxCpuFreq() {
		String result = "";
		try {
			java.lang.Process p = new ProcessBuilder(new String[] { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" }).start();
			InputStream is = p.getInputStream();
			// Output is read in 24-byte chunks; trim() also drops the zero bytes left in an
			// unfilled chunk. Failure returns "".
			byte[] re = new byte[24];
			while (is.read(re) != -1)
				result = result + new String(re);
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result.trim();
	}

	private class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			if (Pattern.matches("cpu[0-9]", pathname.getName())) {
				return true;
			}
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	private void setSW_SH19()
	{
		DisplayMetrics dm = new DisplayMetrics();
		// From API 19 the real metrics include the system bars, matching the immersive mode set in
		// hideSystemUI.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		SW = dm.widthPixels;
		SH = dm.heightPixels;
	}
	
	@SuppressLint("NewApi")
	public void hideSystemUI()
	{
		// Sticky immersive mode: the bars come back on a swipe and hide again by themselves.
		getWindow().getDecorView().setSystemUiVisibility(
			   View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		      |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		      |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		      |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
		      |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
		      |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on each focus gain, since the system may show the bars again after dialogs or
		// app switches.
		if(hasFocus && Build.VERSION.SDK_INT >= 19){
			hideSystemUI();
		}
	}
}
