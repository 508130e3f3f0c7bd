/*
 * Covers notices, the income ranking and the more screen: reading a notice, the week and month
 * ranking, password change, feedback and logout. Every test logs in on a fresh AppRun, opens the
 * fourth home tab and moves on by clicks and typing. modifyPassword fills the three password
 * fields and commits them, and rows turns a ranking list into one string to compare. Two tests
 * then use the changed password, once in a manual login after logout and once in the renewal
 * forced by expiring and revoking tokens on the server.
 */
package com.privero.daiyanren.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notices, income ranking and "more", from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NoticesRankingMoreJobsTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.close();
	}

	/** Logs in and opens home's fourth tab, my info. */
	private void myInfo() throws Exception {
		run.login("13800000000", "123456");
		run.tab(3);
	}

	/** Fills the modify-password screen and commits it. */
	private void modifyPassword(String original, String newPassword, String confirm) throws Exception {
		run.type(R.id.ActivityModifyPassword$edit_originalPassword, original);
		run.type(R.id.ActivityModifyPassword$edit_newPassword, newPassword);
		run.type(R.id.ActivityModifyPassword$edit_confirmNewPassword, confirm);
		run.click(R.id.ActivityModifyPassword$btn_commit);
	}

	@Test
	public void readingANoticeLowersTheUnreadCount() throws Exception {
		myInfo();
		assertEquals("2", run.text(R.id.ActivityMyInfo$txt_noticeNum));
		run.click(R.id.ActivityMyInfo$rl_notice);
		ListView list = (ListView) run.view(R.id.ActivityNotice$listview);
		// Clicks row 0, passing the view the adapter builds for that position.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		run.follow();
		run.top(NoticeDetailActivity.class);
		// The first notice's title and its page notice-3.html come from the server's list for this
		// account.
		assertEquals("端午节提现安排", run.text(R.id.LayoutCommonHeaderForChildActivity$txt_title));
		assertEquals(UrlConstants.URL_SERVER + "pages/notice-3.html",
				shadowOf((WebView) run.view(R.id.ActivityNoticeDetail$webView)).getLastLoadedUrl());
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		run.top(NoticeActivity.class);
		// A freshly built row shows the read state: its unread point is INVISIBLE.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.ItemNotice$point).getVisibility());
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		// Back on my info the unread count falls from 2 to 1.
		assertEquals("1", run.text(R.id.ActivityMyInfo$txt_noticeNum));
	}

	@Test
	public void rankingShowsWeekAndMonth() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_ranking);
		run.top(RankingActivity.class);
		assertEquals("[小美 43, 小代 40, 阿杰 40]", rows(R.id.ActivityRanking$xlv_week));
		// The header's center-right button switches to the month list, which rows then requires to
		// be visible.
		run.click(R.id.LayoutCommonHeaderForChildActivity$btn_center_right);
		assertEquals("[小代 70, 阿杰 70, 小美 43]", rows(R.id.ActivityRanking$xlv_month));
	}

	/** Names and incomes of a shown ranking list, top first. */
	private String rows(int listId) {
		ListView list = (ListView) run.view(listId);
		// Makes sure the list being read is the one on display.
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> rows = new ArrayList<>();
		// Rows come from the adapter, one view per position, so every entry is read whether laid
		// out or not.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.ItemRanking$txt_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.ItemRanking$txt_income)).getText());
		}
		return rows.toString();
	}

	@Test
	public void newPasswordLogsInAfterLogout() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_more);
		run.top(MoreActivity.class);
		run.click(R.id.ActivityMore$rl_modifyPassword);
		// Changes the password from 123456 to abc12345 with a matching confirmation.
		modifyPassword("123456", "abc12345", "abc12345");
		assertEquals("密码修改成功", run.toast());
		run.top(MoreActivity.class);
		run.click(R.id.ActivityMore$rl_logout);
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_positive));
		run.top(LoginActivity.class);
		run.type(R.id.ActivityLogin$account, "13800000000");
		// Only the new password is used to log back in.
		run.type(R.id.ActivityLogin$password, "abc12345");
		run.click(R.id.ActivityLogin$login);
		run.top(MainHomeActivityGroup.class);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_more);
		run.click(R.id.ActivityMore$rl_feedback);
		run.type(R.id.ActivityFeedback$edit_feedback, "希望增加夜间模式");
		run.click(R.id.ActivityFeedback$btn_commit);
		assertEquals("感谢您的反馈", run.toast());
		// After the thanks toast the feedback screen has closed back to more.
		run.top(MoreActivity.class);
	}

	@Test
	public void modifyPasswordRefusesAMismatchAndAWrongOriginal() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_more);
		run.click(R.id.ActivityMore$rl_modifyPassword);
		// The confirmation differs in its last character and is refused; a wrong original with
		// matching new passwords is then refused too, and the screen stays.
		modifyPassword("123456", "abc12345", "abc12346");
		assertEquals("确认密码不一致", run.toast());
		run.type(R.id.ActivityModifyPassword$edit_originalPassword, "654321");
		run.type(R.id.ActivityModifyPassword$edit_confirmNewPassword, "abc12345");
		run.click(R.id.ActivityModifyPassword$btn_commit);
		assertEquals("原密码错误", run.toast());
		run.top(ModifyPasswordActivity.class);
	}

	@Test
	public void sessionIsRenewedWithTheChangedPassword() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_more);
		run.click(R.id.ActivityMore$rl_modifyPassword);
		modifyPassword("123456", "abc12345", "abc12345");
		// Expiring access tokens and revoking refresh tokens leaves only a password grant to renew
		// the session.
		run.server.expireAccessTokens();
		run.server.revokeRefreshTokens();
		run.click(R.id.ActivityMore$rl_feedback);
		run.type(R.id.ActivityFeedback$edit_feedback, "希望增加夜间模式");
		run.click(R.id.ActivityFeedback$btn_commit);
		// the password grant with the stored new password logs in again (home), not out
		run.top(MainHomeActivityGroup.class);
	}

	@Test
	public void emptyFeedbackAndUnconfirmedLogoutStayPut() throws Exception {
		myInfo();
		run.click(R.id.ActivityMyInfo$rl_more);
		run.click(R.id.ActivityMore$rl_logout);
		// The negative button closes the logout dialog without logging out.
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_negative));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		run.top(MoreActivity.class);
		run.click(R.id.ActivityMore$rl_feedback);
		// Committing empty feedback is refused with the empty hint and keeps the feedback screen.
		run.click(R.id.ActivityFeedback$btn_commit);
		assertEquals(run.app.getString(R.string.feedback_empty_hint), run.toast());
		run.top(FeedbackActivity.class);
		assertEquals(0, run.exits());
	}
}
