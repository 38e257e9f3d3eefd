/*
 * Starts a local NoticeServer with a welcome message and launches a Host pointed at its port. It
 * then draws frames for the number of seconds in the "seconds" system property, 5 by default, and
 * prints the menu page reached and the title of any notice shown.
 */
package com.zenvara.touchmusic_en;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.NoticeServer;

/**
 * The start: mvn -q test -Dtest=Launch -Dseconds=N. Launches the game, runs it for N seconds
 * and prints the menu page that was reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		NoticeServer notice = new NoticeServer("Welcome to Touch Music!", null, 30000);
		notice.start();
		Host host = new Host(notice.getPort());
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
		while (System.currentTimeMillis() < end)
			host.frame();
		com.menu.MenuUI menu = host.activity.menu;
		// While isPlay is false the menu has not taken over from the logo, so it is checked before
		// Page.
		if (!menu.isPlay)
			System.out.println("Still on the logo");
		else if (menu.Page == com.menu.MenuUI.PAGE_MAIN)
			System.out.println("Main menu reached");
		else if (menu.Page == com.menu.MenuUI.PAGE_HELP)
			System.out.println("Main menu reached, with the help pages open over it (first launch)");
		else
			System.out.println("Menu page " + menu.Page + " reached");
		// getLatestAlertDialog covers any alert dialog the launch showed, so its title is printed
		// whatever dialog it is.
		if (ShadowAlertDialog.getLatestAlertDialog() != null)
			System.out.println("Notice shown: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Delegates to Robolectric's shadowOf for an AlertDialog.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
