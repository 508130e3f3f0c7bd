/*
 * Runs the my-info screens end to end: the profile page, editing personal data, changing the
 * avatar by camera or album, and fans-count verification. Each test logs in on a fresh AppRun,
 * opens the fourth home tab and walks the screens by clicks and typing. The camera path is
 * answered by writing a file and delivering a result to the detail activity. The album path is
 * answered by MediaStoreStandIn, registered under the media store authority in setUp, whose single
 * row the album and photo grids show. awaitShown ties an ImageView to the image loader's memory
 * cache to prove that a given URL's bitmap is drawn.
 */
package com.privero.daiyanren.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privero.daiyanren.AppRun;
import com.privero.daiyanren.R;
import com.privero.daiyanren.album.AlbumActivity;
import com.privero.daiyanren.album.PhotoActivity;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.login.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The my-info jobs, from the launcher, on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobsTest {

	private AppRun run;

	/**
	 * Stands in for the system's media store, which Robolectric lacks: one album ("Camera") with
	 * one image at the file photo, answered to the album list and to the path lookup alike; its
	 * scan of the camera's output file (Android runs it when the camera is asked) finds nothing.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Set in setUp before the provider is registered; query reads it for every DATA column, so
		 * it must be set by then.
		 */
		static File photo;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds one row with exactly the asked columns: _ID gets 7, DATA gets the photo's
			// path, and any other column gets Camera.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? (Object) 7
						: projection[i].equals(MediaStore.Images.Media.DATA) ? photo.getPath() : "Camera";
			}
			c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() {
			// The provider keeps no state of its own apart from the static photo.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookups, inserts, deletes and updates answer null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// Copies head.png into the cache as picked.png for the media store row to point at, then
		// registers the provider under MediaStore.AUTHORITY so the app's media store queries reach
		// it.
		MediaStoreStandIn.photo = photo(new File(run.app.getCacheDir(), "picked.png"));
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		run.close();
	}

	/** Logs in and opens home's fourth tab, my info. */
	private void myInfo(String account) throws Exception {
		run.login(account, "123456");
		run.tab(3);
	}

	/**
	 * Opens the personal-info detail of the default member through the my-info row and returns
	 * that activity, which camera needs for result delivery.
	 */
	private MyInfoDetailActivity detail() throws Exception {
		myInfo("13800000000");
		run.click(R.id.ActivityMyInfo$rl_info);
		return run.top(MyInfoDetailActivity.class);
	}

	private void camera(MyInfoDetailActivity detail, byte[] photo) throws Exception {
		// Opens the avatar choices and takes the first bottom-dialog option, which sends out the
		// capture intent checked below.
		run.click(R.id.ActivityMyInfoDetail$rl_avatar);
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutBottomDialog$txt_option01));
		Intent capture = run.foreign.get(run.foreign.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The captured image is written to temp.jpg in external storage; the result below carries
		// null data, so the detail screen has only this file to read.
		Files.write(new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath(), photo);
		// Hands the capture's result straight to the detail activity as RESULT_OK.
		shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
		run.follow();
	}

	private void edit(int row, String text) throws Exception {
		// Opens an input row, replaces its text and saves with the header's right button.
		run.click(row);
		run.type(R.id.ActivityCommonInput$edit_input, text);
		run.click(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
	}

	/** Waits until the view shows the image that the image loader fetched from the URL. */
	private void awaitShown(ImageView view, String url) throws Exception {
		// Passes only when the drawable is a BitmapDrawable whose bitmap is the very instance
		// cached under a key starting with the URL and an underscore; the underscore stops a URL
		// that is a prefix of another from matching.
		run.await(() -> {
			Drawable d = view.getDrawable();
			for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
				if (key.startsWith(url + "_") && d instanceof BitmapDrawable
						&& ((BitmapDrawable) d).getBitmap() == ImageLoader.getInstance().getMemoryCache().get(key)) {
					return true;
				}
			}
			return false;
		});
	}

	private File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING lets setUp copy again over a file left by an earlier test; the source
		// path is relative to the working directory.
		Files.copy(Paths.get("stubs/files/head.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Picks the one image of the media store through the album and photo screens. */
	private void pickFromAlbum() throws Exception {
		run.top(AlbumActivity.class);
		GridView albums = (GridView) run.view(R.id.ActivityCommonAlbum$gv_album);
		// The first album tile must read Camera(1), the name column and the single row of the
		// provider.
		assertEquals("Camera(1)", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.photoalbum_item_name)).getText().toString());
		// A click with a null view at position 0 opens the first album, and the same is done below
		// for its first photo.
		albums.performItemClick(null, 0, 0);
		run.follow();
		GridView photos = (GridView) run.top(PhotoActivity.class).findViewById(R.id.ActivityCommonAlbum$gv_photo);
		photos.performItemClick(null, 0, 0);
		run.follow();
	}

	@Test
	public void myInfoPageShowsTheMemberAndOpensTheNewbieGuide() throws Exception {
		myInfo("13800000000");
		// Name, total income 84.3 and an unread notice count of 2 come from the server's data for
		// this account.
		assertEquals("小代", run.text(R.id.ActivityMyInfo$name));
		assertEquals("84.3", run.text(R.id.ActivityMyInfo$txt_totalIncome));
		assertEquals("2", run.text(R.id.ActivityMyInfo$txt_noticeNum));
		assertEquals(View.VISIBLE, run.view(R.id.ActivityMyInfo$txt_noticeNum).getVisibility());
		// The avatar must be the bitmap cached for the server's files/head.png.
		awaitShown((ImageView) run.view(R.id.ActivityMyInfo$avatar), UrlConstants.URL_SERVER + "files/head.png");
		assertEquals(View.VISIBLE, run.view(R.id.ActivityMyInfo$guidePoint).getVisibility());

		// Opening the newbie guide and coming back hides the guide point.
		run.click(R.id.ActivityMyInfo$rl_guide);
		WebView web = (WebView) run.top(NewbieGuideActivity.class).findViewById(R.id.ActivityNewbieGuide$webView);
		assertEquals(UrlConstants.URL_SERVER + "pages/newbieGuide.html", shadowOf(web).getLastLoadedUrl());
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		assertEquals(View.GONE, run.view(R.id.ActivityMyInfo$guidePoint).getVisibility());

		// logged out and in again, the new page draws the same avatar too
		run.click(R.id.ActivityMyInfo$rl_more);
		// Logs out through the more screen and the confirm dialog, then logs in again by hand.
		run.click(R.id.ActivityMore$rl_logout);
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutCustomDialog$btn_positive));
		run.type(R.id.ActivityLogin$account, "13800000000");
		run.type(R.id.ActivityLogin$password, "123456");
		run.click(R.id.ActivityLogin$login);
		run.tab(3);
		awaitShown((ImageView) run.view(R.id.ActivityMyInfo$avatar), UrlConstants.URL_SERVER + "files/head.png");
	}

	@Test
	public void personalInfoEditsAreSavedAndShownAgain() throws Exception {
		detail();
		// Invite code, fans count and job as loaded, before any edit.
		assertEquals("DYR8K2", run.text(R.id.ActivityMyInfoDetail$txt_code));
		assertEquals("320", run.text(R.id.ActivityMyInfoDetail$txt_fans));
		assertEquals("白领", run.text(R.id.ActivityMyInfoDetail$txt_job));

		edit(R.id.ActivityMyInfoDetail$rl_wechatNickname, "代言小王");
		edit(R.id.ActivityMyInfoDetail$rl_wechat, "dyr_wang");
		edit(R.id.ActivityMyInfoDetail$rl_age, "31");
		// Gender, area and job are picked from a list screen; area takes two picks, province then
		// city, and shows them joined with " - ".
		run.click(R.id.ActivityMyInfoDetail$rl_gender);
		run.pick(R.id.ActivityArea$listview, "女");
		run.click(R.id.ActivityMyInfoDetail$rl_area);
		run.pick(R.id.ActivityArea$listview, "浙江省");
		run.pick(R.id.ActivityArea$listview, "杭州市");
		run.click(R.id.ActivityMyInfoDetail$rl_job);
		run.pick(R.id.ActivityArea$listview, "学生");

		// Back on the detail screen, every edited field must show its new value.
		run.top(MyInfoDetailActivity.class);
		assertEquals("代言小王", run.text(R.id.ActivityMyInfoDetail$txt_nickname));
		assertEquals("dyr_wang", run.text(R.id.ActivityMyInfoDetail$txt_wechat));
		assertEquals("31", run.text(R.id.ActivityMyInfoDetail$txt_age));
		assertEquals("女", run.text(R.id.ActivityMyInfoDetail$txt_gender));
		assertEquals("浙江省 - 杭州市", run.text(R.id.ActivityMyInfoDetail$txt_area));
		assertEquals("学生", run.text(R.id.ActivityMyInfoDetail$txt_job));
	}

	@Test
	public void avatarFromTheCameraOrTheAlbumIsUploadedAndShown() throws Exception {
		MyInfoDetailActivity detail = detail();
		ImageView avatar = (ImageView) run.view(R.id.ActivityMyInfoDetail$img_avatar);
		// The camera gets the same bytes as the album photo.
		camera(detail, Files.readAllBytes(MediaStoreStandIn.photo.toPath()));
		assertEquals("头像上传成功", run.toast());
		String fromCamera = LoginUtil.getLoginUserInfo(run.app).getHeadPicture();
		// The upload yields a new URL, not the original head.png, and the image view must then
		// draw that URL's bitmap.
		assertNotEquals(UrlConstants.URL_SERVER + "files/head.png", fromCamera);
		awaitShown(avatar, fromCamera);

		run.click(R.id.ActivityMyInfoDetail$rl_avatar);
		// The second bottom-dialog option leads into the album screens.
		run.click(ShadowDialog.getLatestDialog().findViewById(R.id.LayoutBottomDialog$txt_option02));
		pickFromAlbum();
		run.top(MyInfoDetailActivity.class);
		String fromAlbum = LoginUtil.getLoginUserInfo(run.app).getHeadPicture();
		// The album upload must yield yet another URL.
		assertNotEquals(fromCamera, fromAlbum);
		awaitShown(avatar, fromAlbum);
	}

	@Test
	public void fansCountScreenshotIsUploadedForReview() throws Exception {
		detail();
		assertEquals("已验证", run.text(R.id.ActivityMyInfoDetail$txt_isVerify));
		run.click(R.id.ActivityMyInfoDetail$rl_fans);
		ImageView standard = (ImageView) run.top(FansCountVerificationActivity.class).findViewById(R.id.ActivityFansCountVerification$img_standard);
		assertEquals(View.VISIBLE, standard.getVisibility());
		// The example screenshot is the server's files/task.png.
		awaitShown(standard, UrlConstants.URL_SERVER + "files/task.png");

		// The screenshot is chosen through the same album pick as the avatar.
		run.click(R.id.ActivityFansCountVerification$btn_upload);
		pickFromAlbum();
		assertEquals("截图已提交，请等待审核", run.toast());
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		run.top(MyInfoDetailActivity.class);
		// After the submission the status shows its review label and the fans count is blank.
		assertEquals("审核中", run.text(R.id.ActivityMyInfoDetail$txt_isVerify));
		assertEquals("", run.text(R.id.ActivityMyInfoDetail$txt_fans));
	}

	@Test
	public void memberWithoutNicknamePictureOrVerifiedFans() throws Exception {
		myInfo("13800000003");
		// Without a nickname the account number is shown as the name, and the avatar is the
		// default male drawable.
		assertEquals("13800000003", run.text(R.id.ActivityMyInfo$name));
		ImageView avatar = (ImageView) run.view(R.id.ActivityMyInfo$avatar);
		assertEquals(R.drawable.default_avatar_male, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		run.click(R.id.ActivityMyInfo$rl_info);
		assertEquals("未验证", run.text(R.id.ActivityMyInfoDetail$txt_isVerify));
		assertEquals("", run.text(R.id.ActivityMyInfoDetail$txt_fans));
		// Both parts of an unset area show the same unset label.
		assertEquals("未设置 - 未设置", run.text(R.id.ActivityMyInfoDetail$txt_area));
		run.click(R.id.ActivityMyInfoDetail$rl_fans);
		// The not-passed hint stays hidden for this unverified member.
		assertEquals(View.GONE, run.view(R.id.ActivityFansCountVerification$unpass_hint).getVisibility());
	}

	@Test
	public void cancelledEditAndRefusedPhotoChangeNothing() throws Exception {
		MyInfoDetailActivity detail = detail();
		run.click(R.id.ActivityMyInfoDetail$rl_wechatNickname);
		run.type(R.id.ActivityCommonInput$edit_input, "不保存");
		// Leaving by back without saving keeps the nickname as it was.
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);
		assertEquals("小代", run.text(R.id.ActivityMyInfoDetail$txt_nickname));
		// an emptied age is not saved: the member is asked for one
		edit(R.id.ActivityMyInfoDetail$rl_age, "");
		assertEquals(run.app.getString(R.string.common_input_hint), run.toast());
		// The input screen stays open after the refusal, and back closes it.
		run.top(CommonInputActivity.class);
		run.click(R.id.LayoutCommonHeaderForChildActivity$img_left);

		// An empty file is taken as no picture: a toast, and the head picture URL stays the
		// original.
		camera(detail, new byte[0]);
		assertEquals("没有收到图片", run.toast());
		assertEquals(UrlConstants.URL_SERVER + "files/head.png", LoginUtil.getLoginUserInfo(run.app).getHeadPicture());
	}
}
