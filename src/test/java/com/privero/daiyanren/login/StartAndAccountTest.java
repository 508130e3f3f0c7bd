package com.privero.daiyanren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and account jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.close();
	}

	@Test
	public void firstStartPreparesTheDeviceAndShowsTheIntroduction() throws Exception {
		run.launch();
		run.top(IntroductionActivity.class);
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(run.app);
		assertFalse(prefs.getString(CommonConstants.KEY_UUID, "").isEmpty());
		assertTrue(prefs.getBoolean(CommonConstants.KEY_INITDB, false));
		assertEquals(1, prefs.getInt(CommonConstants.KEY_VERSIONCODE, 0));
	}

	@Test
	public void memberLogsInAndReachesHome() throws Exception {
		run.login("13800000000", "123456");
		run.top(MainHomeActivityGroup.class);
		assertEquals(run.app.getString(R.string.login_success), run.toast());
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
		run.login("13800000000", "654321");
		run.top(LoginActivity.class);
		assertEquals(run.app.getString(R.string.login_fail), run.toast());
	}
}
