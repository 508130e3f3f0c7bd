/*
 * Drives the app from launch through first start, the update download, registration, login,
 * password reset and token renewal, each test on a fresh AppRun made in setUp and closed in
 * tearDown. Tests act only through the screens and the run's server. run.launch starts the app,
 * clicks, typing and touch events move it on, and run.top names the screen that must be on top.
 * run.server publishes versions, hands out SMS codes and expires or revokes tokens, so a test sets
 * server state before the app acts on it. Two helpers produce the pull gesture and the dialog
 * answer that screens react to.
 */
package com.privero.daiyanren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.myinfo.MyInfoActivity;
import com.privero.daiyanren.mytask.MyTaskActivity;
import com.privero.daiyanren.mytribe.MyTribeActivity;
import com.privero.daiyanren.taskcenter.TaskCenterActivity;
import com.privero.daiyanren.utils.MD5;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Environment;

import java.io.File;
import java.net.URI;
import java.util.Locale;

import stubserver.StubServer;

/** The start and account jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

	/**
	 * Built anew before each test and closed after it; every test and helper reaches the app, its
	 * server and its screens through this field.
	 */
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
		// Reads the app's own preferences: a non-empty UUID, the database-initialised flag and a
		// stored version code of 1 show that the first-start preparation ran.
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(run.app);
		assertFalse(prefs.getString(CommonConstants.KEY_UUID, "").isEmpty());
		assertTrue(prefs.getBoolean(CommonConstants.KEY_INITDB, false));
		assertEquals(1, prefs.getInt(CommonConstants.KEY_VERSIONCODE, 0));
	}

	@Test
	public void swipingPastTheLastIntroductionPageGoesOnToLogIn() throws Exception {
		run.launch();
		ViewPager pager = (ViewPager) run.view(R.id.ActivityIntroduction$viewpager);
		// Index 2 is taken as the last introduction page, so the drag that follows pushes past the
		// end.
		pager.setCurrentItem(2);
		run.settle();
		// the member drags the last page further to the left
		long t = SystemClock.uptimeMillis();
		// A down at x=200, then nine moves from x=180 to x=20 in steps of 20 with times t+20
		// through t+180, make a 180-pixel leftward drag with rising timestamps.
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int x = 180; x >= 20; x -= 20) {
			pager.onTouchEvent(MotionEvent.obtain(t, t + 200 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		run.follow();
		run.top(LoginActivity.class);
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// Marks the introduction as seen so the launch takes the login path instead of the
		// introduction.
		run.introductionSeen();
		// Version code 2 is above the code 1 stored at first start, so the launch offers an
		// update.
		run.server.publishVersion(2, "1.1");
		// Set before launch so the download to external storage finds free space and a mounted
		// card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		run.launch();
		CustomDialogHelper.positive();
		// run.foreign holds intents sent outside the app; waiting for it to fill waits for the
		// download to end and the install intent to go out.
		run.await(() -> !run.foreign.isEmpty());
		Intent install = run.foreign.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must be the APK named after version name 1.1 under PATH_APK, and it must hold
		// downloaded bytes.
		assertEquals(new File(CommonConstants.PATH_APK, "daiyanren-1.1.apk"), apk);
		assertTrue(apk.length() > 0);
		// After the install offer the app still moves on to login.
		run.follow();
		run.top(LoginActivity.class);
	}

	@Test
	public void largeApkDownloadReportsItsProgressToTheEndUnderACommaLocale() throws Exception {
		run.introductionSeen();
		// The third argument sets the APK size to 22000000 bytes; the storage registered next is
		// larger than for the small APK.
		run.server.publishVersion(2, "1.1", 22000000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Locale locale = Locale.getDefault();
		// Under the German locale decimals format with a comma; the notification must still reach
		// 100 and show 100% under it, and the old default is restored in finally so later tests
		// keep theirs.
		Locale.setDefault(Locale.GERMANY);
		try {
			run.launch();
			CustomDialogHelper.positive();
			// Taken right after the update is accepted; its content view is re-applied after the
			// download, so the bar and text read are the final values.
			Notification progress = shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
			run.await(() -> !run.foreign.isEmpty());
			View shown = progress.contentView.apply(run.app, new FrameLayout(run.app));
			assertEquals(100, ((ProgressBar) shown.findViewById(R.id.more_download_bar)).getProgress());
			assertEquals("100%", ((TextView) shown.findViewById(R.id.more_download_percent_txt)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void newMemberRegistersWithAnInviteCodeAndLogsIn() throws Exception {
		run.introductionSeen();
		run.launch();
		run.click(R.id.ActivityLogin$register);
		// The registration protocol page must load from the local server address.
		assertTrue(shadowOf((WebView) run.view(R.id.ActivityRegisterProtocol$webView)).getLastLoadedUrl().startsWith("http://127.0.0.1"));
		run.click(R.id.ActivityRegisterProtocol$btn_next);
		run.type(R.id.ActivityRegister$edit_mobile, "13900000009");
		run.click(R.id.ActivityRegister$reget);
		// Once a code is requested, the button no longer shows its initial label.
		assertNotEquals(run.app.getString(R.string.register_reget), run.text(R.id.ActivityRegister$reget));
		// The code the server issued for this number is read back from it, so the right one is
		// typed.
		run.type(R.id.ActivityRegister$edit_verification, run.server.smsCode("13900000009"));
		run.type(R.id.ActivityRegister$edit_inviteCode, "DYR8K2");
		run.click(R.id.ActivityRegister$nextStep);
		run.type(R.id.ActivityPasswordSetting$edit_newPassword, "abc123");
		// A repeat that differs in one character must be refused with a toast before the matching
		// one is entered.
		run.type(R.id.ActivityPasswordSetting$edit_newPasswordAgain, "abc124");
		run.click(R.id.ActivityPasswordSetting$comfirm);
		assertEquals(run.app.getString(R.string.setting_password_not_the_same), run.toast());
		run.type(R.id.ActivityPasswordSetting$edit_newPasswordAgain, "abc123");
		run.click(R.id.ActivityPasswordSetting$comfirm);
		run.top(LoginActivity.class);
		// After registration the login screen comes prefilled with the new account.
		assertEquals("13900000009", run.text(R.id.ActivityLogin$account));
		run.type(R.id.ActivityLogin$password, "abc123");
		run.click(R.id.ActivityLogin$login);
		run.top(MainHomeActivityGroup.class);
		assertEquals("13900000009", LoginUtil.getLoginUserInfo(run.app).getAccount());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		run.introductionSeen();
		run.launch();
		run.click(R.id.ActivityLogin$forgetPassword);
		run.type(R.id.ActivityForget$edit_mobile, "13800000000");
		run.click(R.id.ActivityForget$reget);
		// Chooses a code that cannot match: if the server's code is 000000, 111111 is typed,
		// otherwise 000000.
		run.type(R.id.ActivityForget$edit_verification, "000000".equals(run.server.smsCode("13800000000")) ? "111111" : "000000");
		run.click(R.id.ActivityForget$comfirm);
		// A refused code keeps the forgot-password screen on top.
		run.top(ForgetActivity.class);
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

	@Test
	public void rememberedMemberIsLoggedInAtTheNextStart() throws Exception {
		run.login("13800000000", "123456");
		// Counts the screens before the second launch so only those it starts are checked below.
		int screens = run.screens().size();
		run.launch();
		run.top(MainHomeActivityGroup.class);
		// No screen started by the second launch may be the login screen, not even briefly.
		for (android.app.Activity screen : run.screens().subList(screens, run.screens().size())) {
			assertFalse(screen instanceof LoginActivity);
		}
	}

	@Test
	public void rememberedPasswordOnTheLoginScreenStillLogsIn() throws Exception {
		run.login("13800000000", "123456");
		run.server.stop();
		// no answer to the automatic login: the login screen comes with the remembered password
		run.launch();
		run.top(LoginActivity.class);
		// Restarted on the port of URL_SERVER so the app's fixed server URL reaches it again, and
		// stored in run.server so later calls and close use the new one.
		run.server = StubServer.start(URI.create(UrlConstants.URL_SERVER).getPort());
		// Only the button is pressed: account and password must already be filled from what was
		// remembered.
		run.click(R.id.ActivityLogin$login);
		run.top(MainHomeActivityGroup.class);
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		run.introductionSeen();
		run.launch();
		run.click(R.id.ActivityLogin$forgetPassword);
		run.type(R.id.ActivityForget$edit_mobile, "13800000000");
		run.click(R.id.ActivityForget$reget);
		run.type(R.id.ActivityForget$edit_verification, run.server.smsCode("13800000000"));
		run.click(R.id.ActivityForget$comfirm);
		run.type(R.id.ActivityResetPassword$edit_newPassword, "newpass1");
		run.type(R.id.ActivityResetPassword$edit_newPasswordAgain, "newpass1");
		// run.console returns what the block wrote to the console; the whole reset and the new
		// login run inside it so each of their requests is captured.
		String console = run.console(() -> {
			run.click(R.id.ActivityResetPassword$comfirm);
			run.top(LoginActivity.class);
			run.type(R.id.ActivityLogin$account, "13800000000");
			run.type(R.id.ActivityLogin$password, "newpass1");
			run.click(R.id.ActivityLogin$login);
		});
		run.top(MainHomeActivityGroup.class);
		// the requests are logged without the password, plain or as the login sends it
		assertFalse(console, console.contains("newpass1") || console.contains(MD5.MD5Encode("newpass1")));
	}

	@Test
	public void expiredAccessTokenIsRenewedAndTheMemberStaysIn() throws Exception {
		run.login("13800000000", "123456");
		// Kept to prove a different token is stored after renewal.
		String token = LoginUtil.getLoginUserInfo(run.app).getToken();
		run.server.expireAccessTokens();
		// The refresh makes a request carrying the expired access token.
		pullToRefreshTaskList();
		assertTrue(run.exits() > 0);
		run.top(MainHomeActivityGroup.class);
		assertNotEquals(token, LoginUtil.getLoginUserInfo(run.app).getToken());
	}

	@Test
	public void memberIsLoggedOutWhenNoTokenCanBeRenewed() throws Exception {
		run.introductionSeen();
		run.launch();
		((CheckBox) run.view(R.id.ActivityLogin$rememberPassword)).setChecked(false);
		// Remember-password is off, so no password is stored for a later password grant.
		run.type(R.id.ActivityLogin$account, "13800000000");
		run.type(R.id.ActivityLogin$password, "123456");
		run.click(R.id.ActivityLogin$login);
		run.server.expireAccessTokens();
		// With the access token expired and the refresh token revoked, the next request has no way
		// left to renew the session.
		run.server.revokeRefreshTokens();
		pullToRefreshTaskList();
		run.top(LoginActivity.class);
		// The stored password is empty, as the unchecked remember box requires.
		assertEquals("", LoginUtil.getLoginUserInfo(run.app).getPassword());
	}

	@Test
	public void homeShowsItsFourTabsAndTheToDoCountOnMyTasks() throws Exception {
		run.login("13800000000", "123456");
		MainHomeActivityGroup home = run.top(MainHomeActivityGroup.class);
		TabWidget tabs = ((TabHost) home.findViewById(R.id.main_tabhost)).getTabWidget();
		// Tab index 1 carries the to-do badge, which must read 3 and be visible.
		TextView badge = (TextView) tabs.getChildAt(1).findViewById(R.id.count);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Expected screens in tab order; run.tab(i) opens tab i and returns its activity.
		Class<?>[] screens = { TaskCenterActivity.class, MyTaskActivity.class, MyTribeActivity.class, MyInfoActivity.class };
		for (int i = screens.length - 1; i >= 0; i--) {
			assertEquals(screens[i], run.tab(i).getClass());
		}
	}

	/**
	 * Pulls the task center list down: a down at y=10, thirteen moves from y=40 to y=400 in steps
	 * of 30 at times t+40 to t+400, then an up at y=400 and t+500, all through dispatchTouchEvent
	 * so the list's own touch handling sees them.
	 */
	private void pullToRefreshTaskList() throws Exception {
		com.privero.daiyanren.widgets.XListView list = (com.privero.daiyanren.widgets.XListView) run.view(R.id.ActivityTaskCenter$xlv_all);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		run.follow();
	}

	/** Answers the app's own dialog as the member would. */
	private static class CustomDialogHelper {
		/**
		 * Presses the positive button of the most recently shown dialog, which must use the
		 * LayoutCustomDialog layout.
		 */
		static void positive() {
			ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_positive).performClick();
		}
	}
}
