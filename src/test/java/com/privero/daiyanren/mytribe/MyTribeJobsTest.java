/*
 * Robolectric tests of the tribe tab: the seed member logs in, opens home's third tab and checks
 * the tribe info, the member list, a member's detail grouped by month, paging after new members
 * join, and the hidden info when the server stops. Each test gets its own AppRun. New members are
 * registered with plain HTTP calls to the server, outside the app, and a pull then makes the page
 * reload them.
 */
package com.privero.daiyanren.mytribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The tribe page and a member's detail, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyTribeJobsTest {

	/**
	 * One day in milliseconds, used to date the seed's tributes relative to now.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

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
	public void tribePageShowsTheTribeAndInvitesByWechat() throws Exception {
		openTribe();
		assertEquals("中级部落", run.text(R.id.ActivityMyTribe$level));
		assertEquals("DYR8K2", run.text(R.id.ActivityMyTribe$inviteCode));
		// The income, level, invite code and total come from the seed data.
		assertEquals("14.3元", run.text(R.id.ActivityMyTribe$income));
		assertEquals("3", run.text(R.id.ActivityMyTribe$txt_total));
		ListView list = (ListView) run.view(R.id.ActivityMyTribe$xlv);
		// Children are counted from the list's top, with the header at 0, so child 1 is the first
		// member row.
		assertEquals("ajie88", text(list.getChildAt(1), R.id.ItemMyTribeList$txt_name));
		assertEquals("3", text(list.getChildAt(3), R.id.ItemMyTribeList$txt_total));

		run.click(R.id.LayoutCommonHeader$txt_right_01);
		// Waits until the WeChat SDK logs a "sendReq" line, which shows the invite was handed to
		// the SDK.
		run.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
	}

	@Test
	public void memberDetailGroupsTributesByMonth() throws Exception {
		openTribe();
		clickRow((ListView) run.view(R.id.ActivityMyTribe$xlv), 1);
		// Fails unless the member detail is the top activity.
		run.top(OfflineDetailActivity.class);
		assertEquals("ajie88", run.text(R.id.ActivityOfflineDetail$txt_name));
		assertEquals("2", run.text(R.id.ActivityOfflineDetail$txt_total));
		assertEquals("7", run.text(R.id.ActivityOfflineDetail$txt_pay));

		// the seed's two tributes from this member: task 4 a day ago, task 8 twenty days ago
		SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		long now = System.currentTimeMillis();
		String recent = month.format(new Date(now - DAY)), older = month.format(new Date(now - 20 * DAY));
		// Tributes in the same month share one section header. On the 25th, one day ago and twenty
		// days ago fall in the same month, giving three rows; on the 5th they differ, giving four.
		List<String> expected = recent.equals(older) ? Arrays.asList(recent, "春季活动（已结束）", "门店打卡分享")
				: Arrays.asList(recent, "春季活动（已结束）", older, "门店打卡分享");
		ListView list = (ListView) run.view(R.id.ActivityOfflineDetail$listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convert view builds each row fresh, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			// Section rows show a date, and the other rows show a task title.
			boolean section = list.getAdapter().getItemViewType(i) == OfflineDetailActivity.Item.SECTION;
			rows.add(text(row, section ? R.id.ItemOfflineDetailList$txt_date : R.id.ItemOfflineDetailList$txt_title));
		}
		assertEquals(expected, rows);
	}

	@Test
	public void newMembersComeInOnRefreshAndPageInTens() throws Exception {
		openTribe();
		for (int i = 0; i < 8; i++) {
			// Gives eight numbers, 13900000000 to 13900000007, all joining with the seed's invite
			// code; the total becomes 3 + 8 = 11.
			register("1390000000" + i, "DYR8K2");
		}
		ListView list = (ListView) run.view(R.id.ActivityMyTribe$xlv);
		pull(list);
		assertEquals("11", run.text(R.id.ActivityMyTribe$txt_total));
		// The first page holds 10 members, plus two rows that are not members.
		assertEquals(2 + 10, list.getCount());
		View more = run.view(R.id.xlistview_footer_content);
		// A visible footer means there are more members to load.
		assertEquals(View.VISIBLE, more.getVisibility());

		run.click(more);
		// The second page brings the eleventh member; the footer hides because there are no more.
		assertEquals(2 + 11, list.getCount());
		assertEquals(View.GONE, more.getVisibility());

		// a new member has no income yet: no arrow, and the row opens nothing
		list.setSelection(4);
		// setSelection scrolls row 4 on screen, and settle lets the list lay out before its child
		// is read.
		run.settle();
		View row = list.getChildAt(4 - list.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.ItemMyTribeList$img_goAhead).getVisibility());
		// The tap opens nothing, so home stays on top.
		clickRow(list, 4);
		run.top(MainHomeActivityGroup.class);
	}

	@Test
	public void withoutAnAnswerTheTribeInfoIsHidden() throws Exception {
		openTribe();
		assertTrue(run.view(R.id.ActivityMyTribe$rl_tribeInfo).isShown());
		// Leaving the tab and coming back with the server stopped leaves the page with no answer.
		run.server.stop();
		run.tab(0);
		run.tab(2);
		assertFalse(run.view(R.id.ActivityMyTribe$rl_tribeInfo).isShown());
		assertFalse(run.view(R.id.ActivityMyTribe$xlvHeader).isShown());
	}

	/** Logs in as the seed's member and opens home's third tab. */
	private void openTribe() throws Exception {
		run.login("13800000000", "123456");
		run.tab(2);
		// Home is an ActivityGroup; the tribe screen must be the activity it currently shows.
		assertTrue(((ActivityGroup) run.top()).getLocalActivityManager().getCurrentActivity() instanceof MyTribeActivity);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void clickRow(ListView list, int position) throws Exception {
		// The child index is relative to the first visible position, so the row must be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		run.follow();
	}

	/** A finger pulls the list down from its top and lets go. */
	private void pull(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate. The finger moves from y 10 to 300, pulling
		// the list down past its header before the release.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		run.follow();
	}

	/** Registers an account with an invite code the way the register screens do, on the server. */
	private void register(String tel, String inviteCode) throws Exception {
		call("GET", RequestData.getRegisterVerifyCode(tel), null);
		// The verify code is read back from the server for this phone number.
		call("POST", UrlConstants.URL_VALIDATEVERIFYCODE, RequestData.postVerifyCode(tel, run.server.smsCode(tel)).toString());
		call("POST", UrlConstants.URL_FINISHREGISTER, RequestData.postFinishRegister(tel, "123456", inviteCode).toString());
	}

	private static void call(String method, String url, String body) throws Exception {
		// A real HTTP request from the test to the server, not made through the app.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// Only the POST calls carry a body.
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the response finishes the request. Any answer without "result":0 fails the test.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":0"));
	}
}
