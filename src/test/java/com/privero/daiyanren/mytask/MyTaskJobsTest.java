/*
 * Robolectric tests that drive the app through an AppRun harness against a local test server and
 * check the my-tasks page. The page has three lists (unfinished, not passed, passed), each with a
 * summary line, row countdowns and review states. The tests also cover recycling of expired tasks,
 * screenshot upload and the task detail screen. Each test logs in and opens tab 1 through myTasks,
 * then acts with clicks, pulls and picker results, and calls run.follow to let the app's answers
 * and screen changes come through. The row helpers turn a task row into a child or adapter
 * position by adding the list's header views.
 */
package com.privero.daiyanren.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.album.PictureViewerActivity;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.utils.SharedPreferencesUtil;
import com.privero.daiyanren.widgets.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The my-tasks jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskJobsTest {

	/**
	 * One hour in milliseconds; the expired-task test saves multiples of it under "deltams" to
	 * move the app's sense of time on by that much.
	 */
	private static final long HOUR = 3600000L;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		// A fresh harness per test, so no test sees another's logins, screens or server changes.
		run = new AppRun();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, including failed ones, so the harness is always
		// closed.
		run.close();
	}

	@Test
	public void listsShowCountsCountdownsAndReviewedTasks() throws Exception {
		XListView unfinish = myTasks("13800000000");
		// The summary counts two tasks, while row 2, which is under review, is listed as well.
		assertEquals("共2项未完成任务,请尽快完成!", summary());
		assertEquals("还未到上传截图的时间", text(unfinish, 0, R.id.ItemMyTaskList$txt_description));
		assertEquals("请尽快上传截图", text(unfinish, 1, R.id.ItemMyTaskList$txt_description));
		// Row 1 shows its countdown hours zero-padded to two digits.
		assertEquals("01", text(unfinish, 1, R.id.LayoutHHMMSS$txt_hh));
		assertEquals("截图审核中，请耐心等待", text(unfinish, 2, R.id.ItemMyTaskList$txt_description));

		run.click(R.id.LayoutCommonHeader$btn_center_middle);
		assertEquals("共1项未通过任务,请尽快完成!", summary());
		assertEquals("不通过原因：截图不清晰，请重新上传", text(list(R.id.ActivityMyTask$xlv_notpass), 0, R.id.ItemMyTaskList$txt_unpassReason));

		run.click(R.id.LayoutCommonHeader$btn_center_right);
		assertEquals("共2项完成任务!", summary());
		// The server passes task 103; the passed list picks it up only after a pull, so the count
		// goes from 2 to 3.
		run.server.review(103, true, "");
		pull(list(R.id.ActivityMyTask$xlv_passed));
		assertEquals("共3项完成任务!", summary());
		// The newly passed task comes first, at row 0, with its reward.
		assertEquals("获得赏金：2元", text(list(R.id.ActivityMyTask$xlv_passed), 0, R.id.ItemMyTaskList$txt_description));
		// more passed tasks: the unfinished tab loads again when shown
		run.click(R.id.LayoutCommonHeader$btn_center_left);
		assertEquals("共2项未完成任务,请尽快完成!", summary());
		// The list started with at least three rows; task 103 has now passed and is no longer
		// among them.
		assertEquals(2, rows(unfinish));
	}

	@Test
	public void expiredTasksAreRecycledOneByOne() throws Exception {
		// Logs in directly so "deltams" can be set before the tab first loads its list.
		run.login("13800000000", "123456");
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(run.app);
		prefs.saveLong("deltams", HOUR);
		// Null skips the login, which has already been done.
		XListView unfinish = myTasks(null);
		// an hour on, task 102 is open for upload; a day on, it and 101 are both past their deadlines
		prefs.saveLong("deltams", 25 * HOUR);
		// The console output produced inside the lambda is kept, so the PUT requests can be
		// counted afterwards.
		String console = run.console(() -> {
			// the rows are drawn again (a scroll) before the server's answers are in
			ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
			redraw(unfinish);
			// Only now are the server's answers handled, after the rows have been drawn twice.
			run.follow();
			tick();
			// One row is left: the task under review, which does not expire.
			assertEquals(1, rows(unfinish));
			assertEquals("截图审核中，请耐心等待", text(unfinish, 0, R.id.ItemMyTaskList$txt_description));
			assertEquals("共0项未完成任务!", summary());
			// A pull reloads from the server, and the count stays at zero.
			pull(unfinish);
			assertEquals("共0项未完成任务!", summary());

			// The tab is switched and its rows redrawn before follow, again so that drawing comes
			// before any answer.
			run.view(R.id.LayoutCommonHeader$btn_center_middle).performClick();
			redraw(list(R.id.ActivityMyTask$xlv_notpass));
			run.follow();
			assertEquals("共0项未通过任务!", summary());
			// The rejected task has also expired and is gone.
			assertEquals(0, rows(list(R.id.ActivityMyTask$xlv_notpass)));
		});
		// each expired task is recycled once, however often its row is drawn
		for (long id : new long[] {101, 102, 104}) {
			// With limit -1 the split keeps trailing empty pieces, so pieces minus one is the
			// number of matches: two PUTs would give three pieces and fail. The trailing \s stops
			// id 101 from matching a longer id, and the console is the failure message.
			assertEquals(console, 1, console.split("PUT请求地址 --> " + UrlConstants.URL_SERVER + "rest/dyr/mytask/" + id + "\\s", -1).length - 1);
		}
	}

	@Test
	public void uploadingAScreenshotPutsTheTaskUnderReview() throws Exception {
		XListView unfinish = myTasks("13800000000");
		// Row 1 is the task asking for a screenshot now.
		Activity detail = open(unfinish, 1);
		// The header shortens the task title and adds "...".
		assertEquals("会员日宣...", run.text(R.id.LayoutCommonHeaderForChildActivity$txt_title));
		// A real PNG file, so the app finds it and sends it.
		pick(detail, Uri.fromFile(png()));
		assertEquals("截图上传成功，请等待审核", run.toast());

		run.click(R.id.ActivityMyTaskDetail$img_add);
		// The viewer is given a URL under the server's files path, which is the uploaded
		// screenshot.
		String shown = run.top(PictureViewerActivity.class).getIntent().getStringExtra("picture_url");
		assertTrue(shown, shown.startsWith(UrlConstants.URL_SERVER + "files/"));
		run.top().onBackPressed();
		run.follow();
		// Back to the list: the uploaded task moves under review and the count drops from 2 to 1.
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		assertEquals("共1项未完成任务,请尽快完成!", summary());
		// Half a minute lets the list redraw, so row 1 shows its new state.
		tick();
		assertEquals("截图审核中，请耐心等待", text(unfinish, 1, R.id.ItemMyTaskList$txt_description));
		// After a fresh load from the server the count is still 1.
		pull(unfinish);
		assertEquals("共1项未完成任务,请尽快完成!", summary());

		// The server rejects 101 with a reason; the not-passed list then holds two tasks, and the
		// new reason is shown at row 0.
		run.server.review(101, false, "看不清");
		run.click(R.id.LayoutCommonHeader$btn_center_middle);
		assertEquals("共2项未通过任务,请尽快完成!", summary());
		assertEquals("不通过原因：看不清", text(list(R.id.ActivityMyTask$xlv_notpass), 0, R.id.ItemMyTaskList$txt_unpassReason));
	}

	@Test
	public void screenshotStandardPageShowsTheServersPage() throws Exception {
		open(myTasks("13800000000"), 1);
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		UploadStandardActivity standard = run.top(UploadStandardActivity.class);
		WebView page = (WebView) standard.findViewById(R.id.ActivityUploadStandard$webView);
		// The WebView's last loaded URL is the server's standard page.
		assertEquals(UrlConstants.URL_SERVER + "pages/standard.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("截图标准", run.text(R.id.LayoutCommonHeaderForChildActivity$txt_title));
	}

	@Test
	public void reuploadingARejectedTaskMovesItBackToUnfinished() throws Exception {
		myTasks("13800000000");
		run.click(R.id.LayoutCommonHeader$btn_center_middle);
		// Opens the only rejected task.
		Activity detail = open(list(R.id.ActivityMyTask$xlv_notpass), 0);
		pick(detail, Uri.fromFile(png()));
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		// The re-uploaded task leaves the not-passed list.
		assertEquals("共0项未通过任务!", summary());
		assertEquals(0, rows(list(R.id.ActivityMyTask$xlv_notpass)));

		run.click(R.id.LayoutCommonHeader$btn_center_left);
		// It is back in the unfinished list under review, which the summary does not count, so the
		// total stays at 2.
		assertEquals("共2项未完成任务,请尽快完成!", summary());
	}

	@Test
	public void detailFollowsTheTaskStatus() throws Exception {
		XListView unfinish = myTasks("13800000000");
		// not open for upload yet: a countdown, no upload button
		open(unfinish, 0);
		assertEquals("还未到上传截图的时间", run.text(R.id.ActivityMyTaskDetail$txt_hintUploadQuickly));
		assertEquals(View.GONE, run.view(R.id.ActivityMyTaskDetail$btn_upload).getVisibility());
		// The detail shows hours without padding, unlike the list row's "01".
		assertEquals("0", run.text(R.id.LayoutHHMMSS$txt_hh));
		assertTrue(Integer.parseInt(run.text(R.id.LayoutHHMMSS$txt_mm)) >= 15); // of the 20 minutes
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);

		// passed: read only, the screenshot opens in the viewer
		run.click(R.id.LayoutCommonHeader$btn_center_right);
		open(list(R.id.ActivityMyTask$xlv_passed), 0);
		assertEquals("任务已完成!", run.text(R.id.ActivityMyTaskDetail$txt_hintUploadQuickly));
		// The button is shown but disabled for a passed task.
		assertFalse(run.view(R.id.ActivityMyTaskDetail$btn_upload).isEnabled());
		run.click(R.id.ActivityMyTaskDetail$img_add);
		// The viewer gets the passed task's screenshot from the server.
		assertEquals(UrlConstants.URL_SERVER + "files/task.png", run.top(PictureViewerActivity.class).getIntent().getStringExtra("picture_url"));
	}

	@Test
	public void aPickedFileThatIsNotThereIsNotSent() throws Exception {
		Activity detail = open(myTasks("13800000000"), 1);
		// This file is never created in the cache directory.
		pick(detail, Uri.fromFile(new File(run.app.getCacheDir(), "gone.png")));
		assertEquals("选择图片不存在", run.toast());
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		// Nothing was uploaded, so the count is unchanged.
		assertEquals("共2项未完成任务,请尽快完成!", summary());
		try {
			// The server refuses to review a task that has no screenshot and throws
			// IllegalStateException; reaching the next line means an upload was sent.
			run.server.review(101, true, "");
			throw new AssertionError("task 101 went to review");
		} catch (IllegalStateException expected) {
			// still waiting for its screenshot
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in (unless account is null) and opens the "my tasks" tab; returns its unfinished list. */
	private XListView myTasks(String account) throws Exception {
		// Null is for callers that have already logged in.
		if (account != null) {
			run.login(account, "123456");
		}
		run.tab(1);
		return list(R.id.ActivityMyTask$xlv_unfinish);
	}

	private XListView list(int id) {
		return (XListView) run.view(id);
	}

	private String summary() {
		return run.text(R.id.ActivityMyTask$txt_task_summary);
	}

	private static int rows(XListView l) {
		// The adapter count includes the header and footer views, so these are taken off.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A text of a task's row as the list shows it. */
	private static String text(XListView l, int row, int id) {
		// Children exist only for rows on screen. For example, with one header, row 2 and the
		// first visible position 0, the child index is 3.
		View v = l.getChildAt(l.getHeaderViewsCount() + row - l.getFirstVisiblePosition());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Draws every row of the list again, as a scroll does. */
	private static void redraw(XListView l) {
		// Passing a null convert view makes the adapter build every position afresh, headers
		// included, so per-row code runs as it does on a scroll.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			l.getAdapter().getView(i, null, l);
		}
	}

	private Activity open(XListView l, int row) throws Exception {
		// The adapter position is the row index shifted past the header views.
		int p = l.getHeaderViewsCount() + row;
		l.performItemClick(l.getChildAt(p - l.getFirstVisiblePosition()), p, l.getItemIdAtPosition(p));
		// follow returns the activity the tap opened.
		return run.follow();
	}

	private void pull(XListView l) throws Exception {
		// The down and move events share the down time t. The finger moves 390 pixels downward,
		// which drags the header open, and the release starts the refresh.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400, 0));
		// Lets the refresh answer arrive and the list update.
		run.follow();
	}

	/** Taps "upload" and answers the system picker with the given image. */
	private void pick(Activity detail, Uri image) throws Exception {
		run.click(R.id.ActivityMyTaskDetail$btn_upload);
		// The harness records intents for outside activities; the last one must be the system
		// picker.
		Intent picker = run.foreign.get(run.foreign.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Hands the picker's result to the detail as if the user had chosen the image.
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
		run.follow();
	}

	private File png() throws Exception {
		File f = new File(run.app.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(f);
		// Eight bytes of the PNG signature, so the file is not empty and starts like a PNG.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		out.close();
		return f;
	}

	/** Lets half a minute pass: the list redraws its rows. */
	private void tick() throws Exception {
		// 31 seconds is just past the half minute, so the list's redraw has fired.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		run.follow();
	}
}
