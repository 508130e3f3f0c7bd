package com.privero.daiyanren;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher under Robolectric on the server
 * replacement and prints each screen it reaches with its visible texts. With
 * -Ddyr.login=account:password it goes on through the login screen as that member.
 * Not named *Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppRun run = new AppRun();
		try {
			run.launch();
			String login = System.getProperty("dyr.login");
			if (login != null && run.top() instanceof com.privero.daiyanren.login.IntroductionActivity) {
				run.introductionSeen();
				run.launch();
			}
			if (login != null) {
				run.type(R.id.ActivityLogin$account, login.split(":")[0]);
				run.type(R.id.ActivityLogin$password, login.split(":")[1]);
				run.click(R.id.ActivityLogin$login);
			}
			for (Activity screen : run.screens()) {
				System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
				System.out.print(AppRun.texts(screen));
			}
		} finally {
			run.close();
		}
	}
}
