/*
 * Robolectric tests of the task center that login lands on: the all and grab lists with paging and
 * pull refresh, each row's grab button, the unread notice badge, link and image task details,
 * grabbing and its effect on the my-tasks badge, WeChat sharing, and the daily share quota.
 * Helpers find rows by task id through the adapter, not by screen position, so rows off screen
 * work as well. Each test gets its own AppRun and logs in itself; the detail is left through back,
 * which reports the detail's result code.
 */
package com.privero.daiyanren.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.album.PictureViewerActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.models.Task;
import com.privero.daiyanren.myinfo.NoticeActivity;
import com.privero.daiyanren.widgets.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/** The task center jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterJobsTest {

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
	public void taskListsPageRefreshAndShowEachRowsState() throws Exception {
		run.login("13800000000", "123456");
		assertEquals("每天最多可抢5单，截图审核通过后赏金自动到账", run.text(R.id.ActivityTaskCenter$grab_status_hint));
		XListView all = list(R.id.ActivityTaskCenter$xlv_all);
		// The first page holds ten tasks; tapping the footer loads the next two and hides the
		// footer.
		assertEquals(10, rows(all));
		run.click(all.findViewById(R.id.xlistview_footer_content));
		assertEquals(12, rows(all));
		assertEquals(View.GONE, all.findViewById(R.id.xlistview_footer_content).getVisibility());
		// These arguments are task ids, not row indexes; each row's button text depends on that
		// task's state.
		assertEquals("立即抢单", button(all, 1));
		assertEquals("已分享", button(all, 6));
		assertEquals("已结束", button(all, 4));

		// A pull reloads only the first page, so the count is back to ten.
		pull(all);
		assertEquals(10, rows(all));
		run.click(R.id.LayoutCommonHeader$btn_center_right);
		XListView grab = list(R.id.ActivityTaskCenter$xlv_grab);
		assertEquals(3, rows(grab));
		// Counting the header at position 0, adapter position 3 holds task 2.
		assertEquals(2L, grab.getAdapter().getItemId(3));
	}

	@Test
	public void noticeBadgeCountsUnreadNoticesAndOpensTheList() throws Exception {
		run.login("13800000000", "123456");
		// The badge counts the seed's two unread notices.
		assertEquals("2", run.text(R.id.LayoutCommonHeader$txt_unread));
		run.click(R.id.LayoutCommonHeader$fl_important_notice);
		run.top(NoticeActivity.class);
	}

	@Test
	public void linkTaskShowsItsPage() throws Exception {
		run.login("13800000000", "123456");
		XListView all = list(R.id.ActivityTaskCenter$xlv_all);
		open(all, 1);
		WebView web = (WebView) run.view(R.id.ActivityTaskDetail$webView);
		// The WebView loads the link of the task in the adapter.
		assertEquals(task(all, 1).getLink(), shadowOf(web).getLastLoadedUrl());
		assertEquals("夏季新品推广", run.text(R.id.LayoutCommonHeaderForChildActivity$txt_title));
		assertEquals("立即抢单", run.text(R.id.ActivityTaskDetail$btn_grab));
	}

	@Test
	public void imageTaskOffersCommentCopyDownloadAndViewer() throws Exception {
		run.login("13800000000", "123456");
		// Task 3 is an image task with a comment and two pictures.
		open(list(R.id.ActivityTaskCenter$xlv_all), 3);
		String comment = "小满烘焙新店开张，全场八折，快来尝尝！";
		assertEquals(comment, run.text(R.id.ActivityTaskDetail$txt_comment));
		GridView grid = (GridView) run.view(R.id.ActivityTaskDetail$gridView);
		assertEquals(2, grid.getAdapter().getCount());

		run.click(R.id.ActivityTaskDetail$btn_copyToClipboard);
		ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Activity.CLIPBOARD_SERVICE);
		assertEquals(comment, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("分享语已复制", run.toast());

		// without the server the download fails, is said to, and can be tried again
		run.server.stop();
		run.click(R.id.ActivityTaskDetail$btn_onekeyDownload);
		// Pictures are saved under PATH_PICTURES, in a folder named after the task id.
		File saved = new File(CommonConstants.PATH_PICTURES + "/3/head.png");
		assertEquals("无响应", run.toast());
		assertFalse(saved.exists());
		// A new server on the port of URL_SERVER, so the app's URLs reach it again and the retry
		// succeeds.
		run.server = StubServer.start(URI.create(UrlConstants.URL_SERVER).getPort());
		run.click(R.id.ActivityTaskDetail$btn_onekeyDownload);
		assertTrue(saved.length() > 0);
		assertEquals("图片已保存于" + saved.getPath(), run.toast());

		// The grid item is built by the adapter and tapped, which opens the picture viewer.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		run.follow();
		run.top(PictureViewerActivity.class);
	}

	@Test
	public void grabbedTaskJoinsMyTasksAndTheListsRefresh() throws Exception {
		// login returns the activity on top after signing in, here the home group.
		MainHomeActivityGroup home = (MainHomeActivityGroup) run.login("13800000000", "123456");
		assertEquals("3", todo(home));
		run.click(R.id.LayoutCommonHeader$btn_center_right);
		assertEquals(3, rows(list(R.id.ActivityTaskCenter$xlv_grab)));
		run.click(R.id.LayoutCommonHeader$btn_center_left);
		XListView all = list(R.id.ActivityTaskCenter$xlv_all);
		open(all, 1);
		run.click(R.id.ActivityTaskDetail$btn_grab);
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The negative button closes the share dialog without sharing, but the grab still counts.
		share.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		back();

		// The grabbed task adds one to the to-do badge, shows as shared and leaves the grab list,
		// which drops from 3 to 2.
		assertEquals("4", todo(home));
		assertEquals("已分享", button(all, 1));
		run.click(R.id.LayoutCommonHeader$btn_center_right);
		assertEquals(2, rows(list(R.id.ActivityTaskCenter$xlv_grab)));
		run.tab(1);
		// The my-tasks tab now lists the grabbed task's title.
		assertTrue(AppRun.texts(home).contains("夏季新品推广"));
	}

	@Test
	public void sharingToWechatHandsTheTaskToTheSdkAndKeepsTheScreen() throws Exception {
		run.login("13800000000", "123456");
		open(list(R.id.ActivityTaskCenter$xlv_all), 4);
		assertEquals("免费分享", run.text(R.id.ActivityTaskDetail$btn_grab));
		// The threads that exist before the click, so the ones it starts can be found.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		Throwable[] crash = new Throwable[1];
		// Exceptions thrown on other threads are caught here instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			run.click(R.id.ActivityTaskDetail$btn_grab);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Unnamed Java threads are named "Thread-N"; each new one is given up to 20
				// seconds to finish.
				if (!before.contains(t) && t.getName().startsWith("Thread-")) {
					t.join(20000);
				}
			}
		} finally {
			// Restores the default handler even if the click throws.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertNull(crash[0]);
		assertFalse(run.top(TaskDetailActivity.class).isFinishing());
	}

	/** The share quota: once today's grabs reach the maximum, rows offer tomorrow and the server refuses. */
	@Test
	public void usedUpShareQuotaTurnsGrabIntoTomorrow() throws Exception {
		// A seed account with a different share record.
		run.login("13800000001", "123456");
		XListView all = list(R.id.ActivityTaskCenter$xlv_all);
		assertEquals("已抢完", button(all, 5));
		// Five grabs reach the daily maximum stated in the hint.
		for (long id : new long[] {1, 3, 2, 9, 7}) {
			open(all, id);
			run.click(R.id.ActivityTaskDetail$btn_grab);
			back();
		}
		assertEquals("明日再抢", button(all, 6));
		// The row's button has no click listener once the quota is used up.
		assertFalse(all.getAdapter().getView(position(all, 6), null, all).findViewById(R.id.ItemTaskCenterList$btn_grab).hasOnClickListeners());

		open(all, 6);
		run.click(R.id.ActivityTaskDetail$btn_grab);
		assertEquals("今日分享次数已用完，明天再来吧", run.toast());
		// The detail returns RESULT_CANCELED after the refused grab.
		assertEquals(Activity.RESULT_CANCELED, back());
	}

	// ---------------------------------------------------------------- helpers

	private XListView list(int id) {
		return (XListView) run.view(id);
	}

	/** Task rows in the list (without its header and footer). */
	private static int rows(XListView l) {
		// Assumes exactly one header and one footer.
		return l.getAdapter().getCount() - 2;
	}

	private static int position(XListView l, long taskId) {
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// The instanceof check skips the header and footer, whose items are not tasks.
			if (a.getItem(i) instanceof Task && a.getItemId(i) == taskId) {
				return i;
			}
		}
		// A missing task fails the test instead of returning a wrong position.
		throw new AssertionError("no row for task " + taskId);
	}

	private static Task task(XListView l, long taskId) {
		return (Task) l.getAdapter().getItem(position(l, taskId));
	}

	/** The text of the grab button in a task's row. */
	private static String button(XListView l, long taskId) {
		// A fresh row view is built, so the row's text is read even when it is off screen.
		View row = l.getAdapter().getView(position(l, taskId), null, l);
		return ((TextView) row.findViewById(R.id.ItemTaskCenterList$btn_grab)).getText().toString();
	}

	/** Taps a task's row. */
	private void open(XListView l, long taskId) throws Exception {
		int p = position(l, taskId);
		// The task id is passed as the item id.
		l.performItemClick(l.getAdapter().getView(p, null, l), p, taskId);
		run.follow();
	}

	/** Pulls the list down past its header and lets go. */
	private void pull(XListView l) throws Exception {
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400, 0));
		run.follow();
	}

	/** Back from the task detail to home; returns the result the detail hands to the task center. */
	private int back() throws Exception {
		// The detail is captured before the tap, because it is no longer on top afterwards.
		Activity detail = run.top(TaskDetailActivity.class);
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		run.top(MainHomeActivityGroup.class);
		// The shadow keeps the result code set on the finished detail.
		return shadowOf(detail).getResultCode();
	}

	/** The to-do badge on the "my tasks" tab. */
	private static String todo(MainHomeActivityGroup home) {
		TextView count = (TextView) ((TabHost) home.findViewById(R.id.main_tabhost)).getTabWidget()
				.getChildAt(1).findViewById(R.id.count);
		// An empty string means the badge is hidden.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}
}
