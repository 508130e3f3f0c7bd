/*
 * Lets the logged-in user upload a screenshot for fan-count review and see a sample screenshot. On
 * creation a GET request fetches the sample's path and shows it. The upload button opens the album
 * for one photo, and onActivityResult passes its path to sendToServer, which posts it as an image
 * request. A successful upload sets the new image URL and RECOGNIZING status on both the stored
 * latest login user and the in-memory mLoginUser, and sets mResultCode to RESULT_OK. Leaving by
 * the back key or the title-bar back image returns mResultCode, plus the updated user only when it
 * is RESULT_OK.
 */
package com.privero.daiyanren.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.album.AlbumActivity;
import com.privero.daiyanren.album.AlbumConstants;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.FansScreenshotResult;
import com.privero.daiyanren.myinfo.result.FansStandardScreenShotResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.IntentUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.wxapi.Wechat;

public class FansCountVerificationActivity extends BaseChildActivity {

  private TextView mUnpassHint;
  private ImageView mImageView;
  private ImageView mImageViewUploadStandard;
  /**
   * Logged-in user read from the launching intent. initWidgets reads it, so it must be set before
   * then, and it is carried across recreation through the instance state bundle.
   */
  private UserInfo mLoginUser;
  /**
   * Remote path of the sample screenshot; it stays null until getFansStandardScreenshot gets a
   * successful response.
   */
  private String standardPath;

  /**
   * Result handed back on exit. It starts cancelled and becomes RESULT_OK only after a successful
   * upload. A later failed or unanswered upload sets it back to RESULT_CANCELED, and the caller
   * then gets no user extra.
   */
  private int mResultCode = Activity.RESULT_CANCELED;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fetches the sample screenshot once per creation; the loading dialog it opens is closed in
    // the request's finish callback.
    getFansStandardScreenshot();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the user, which may hold a new image URL and status after an upload, so
    // onRestoreInstanceState can read it back under the same class-name key.
    outState.putSerializable(UserInfo.class.getName(), mLoginUser);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    mLoginUser = (UserInfo) savedInstanceState.getSerializable(UserInfo.class.getName());
  }

  @Override
  protected void doSetContentView() {
    setContentView(R.layout.activity_fans_count_verification);
  }

  @Override
  protected void processExtra() {
    // 当前登陆用户信息
    mLoginUser = (UserInfo) getIntent().getSerializableExtra(UserInfo.class.getName());
  }

  @Override
  public void onBackPressed() {
    // Reuses the launching intent as the result, so its original extras go back too; the user
    // extra is overwritten only on success. The title-bar back handler in initWidgets does the
    // same.
    Intent intent = getIntent();
    if (mResultCode == Activity.RESULT_OK) {
      intent.putExtra(UserInfo.class.getName(), mLoginUser);
    }
    setResult(mResultCode, intent);
    finish();
  }

  @Override
  protected void initWidgets() {
    mTxtTitle.setText(R.string.fans_count_verify);
    mImgLeft.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Intent intent = getIntent();
        if (mResultCode == Activity.RESULT_OK) {
          intent.putExtra(UserInfo.class.getName(), mLoginUser);
        }
        setResult(mResultCode, intent);
        finish();
      }
    });

    findViewById(R.id.ActivityFansCountVerification$txt_wechat)
        .setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            // Opens WeChat on a separate worker thread instead of the click's thread.
            new Thread(new Runnable() {

              @Override
              public void run() {
                new Wechat(FansCountVerificationActivity.this).open();
              }
            }).start();
          }
        });

    mUnpassHint = (TextView) findViewById(R.id.ActivityFansCountVerification$unpass_hint);
    // Shows the rejection reason for the two failed audit states (fan count not met, image not
    // accepted) and hides the hint for any other status.
    if (mLoginUser.getFansAuditStatus() == FansAuditStatus.FAILED_FANSCOUNT) {
      mUnpassHint.setText("不通过原因：粉丝数不符合");
    } else if (mLoginUser.getFansAuditStatus() == FansAuditStatus.FAILED_IMAGE) {
      mUnpassHint.setText("不通过原因：图片不符合");
    } else {
      mUnpassHint.setVisibility(View.GONE);
    }

    mImageView = (ImageView) findViewById(R.id.ActivityFansCountVerification$img_add);
    mImageView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens the full-size viewer only when a fans image URL exists.
        if (!StringUtil.isNull(mLoginUser.getFansImgUrl())) {
          IntentUtil.goToPictureViewerActivity(FansCountVerificationActivity.this,
              mLoginUser.getFansImgUrl());
        }
      }
    });
    ImageUtil.showImageNullPicture(mLoginUser.getFansImgUrl(), mImageView, 0, null);
    mImageViewUploadStandard = (ImageView) findViewById(R.id.ActivityFansCountVerification$img_standard);
    // Kept invisible, and so not tappable, until the sample path has loaded; this keeps the viewer
    // from being opened with a null standardPath.
    mImageViewUploadStandard.setVisibility(View.INVISIBLE);
    mImageViewUploadStandard.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        IntentUtil.goToPictureViewerActivity(FansCountVerificationActivity.this, standardPath);
      }
    });

    findViewById(R.id.ActivityFansCountVerification$btn_upload).setOnClickListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            Intent itent = new Intent(FansCountVerificationActivity.this, AlbumActivity.class);
            itent.putExtra("choose_album_multiple", false);
            // The request code JUMP_2_ALBUM must match the case in onActivityResult. Only a single
            // photo may be chosen.
            startActivityForResult(itent, AlbumConstants.JUMP_2_ALBUM);
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case AlbumConstants.JUMP_2_ALBUM:
        // Ignores cancelled picks and results without data; the album returns the chosen file's
        // local path under key_photo_path.
        if (Activity.RESULT_OK == resultCode && data != null) {
          sendToServer(data.getStringExtra("key_photo_path"));
        }
        break;

      default:
        break;
    }
  }

  private void sendToServer(String imgPath) {
    CallbackDao callbackDao = new CallbackDao() {

      @Override
      public void noResponse(boolean isFromLocal) {
        ResponseData.showNoResponseMessage(FansCountVerificationActivity.this);
        mResultCode = Activity.RESULT_CANCELED;
      }

      @Override
      public void finish(boolean isFromLocal) {

      }

      @Override
      public void callback(Object response, boolean isFromLocal) throws Exception {
        FansScreenshotResult fansScreenshotResult =
            JsonUtils.parseToJavaBean(response, FansScreenshotResult.class);
        // The server's description is shown whether or not the upload succeeded.
        MethodUtil.showToast(FansCountVerificationActivity.this,
            fansScreenshotResult.getDescription());
        if (ResponseData.responseOK(fansScreenshotResult)) {
          ImageUtil.showImageNullPicture(fansScreenshotResult.getPhotoUrl(), mImageView, 0, null);
          // 更新数据库
          DaoTableUserInfo daoUserInfo = new DaoTableUserInfo(FansCountVerificationActivity.this);
          // Writes the new URL and RECOGNIZING status to the database record of the latest login
          // user, then closes the DAO.
          UserInfo loginUser = daoUserInfo.queryLatestLoginUserInfo();
          loginUser.setFansImgUrl(fansScreenshotResult.getPhotoUrl());
          loginUser.setFansAuditStatus(FansAuditStatus.RECOGNIZING);
          daoUserInfo.updateLoginUserInfo(loginUser);
          daoUserInfo.closeDao();
          // 更新intent信息
          mLoginUser.setFansImgUrl(fansScreenshotResult.getPhotoUrl());
          mLoginUser.setFansAuditStatus(FansAuditStatus.RECOGNIZING);
          // Marks success so that leaving returns the updated mLoginUser. The hint is hidden
          // because the audit is now pending recognition rather than failed.
          mResultCode = Activity.RESULT_OK;
          mUnpassHint.setVisibility(View.GONE);
        } else {
          mResultCode = Activity.RESULT_CANCELED;
        }
      }
    };

    RequestDao requestDao = new RequestDao(callbackDao);
    // Uploads the image file at imgPath to the screenshot endpoint, together with the parameters
    // built by postFansScreenShot.
    requestDao.requestImageData(FansCountVerificationActivity.this,
        UrlConstants.URL_FANSSCREENSHOT,
        imgPath, RequestData.postFansScreenShot(FansCountVerificationActivity.this), true);
  }

  private void getFansStandardScreenshot() {
    CallbackDao callbackDao = new CallbackDao() {

      @Override
      public void noResponse(boolean isFromLocal) {
        ResponseData.showNoResponseMessage(FansCountVerificationActivity.this);
      }

      @Override
      public void finish(boolean isFromLocal) {
        // Closes the dialog that getFansStandardScreenshot opened after issuing the request.
        hideLoadingDialog();
      }

      @Override
      public void callback(Object response, boolean isFromLocal) throws Exception {
        FansStandardScreenShotResult fansStandardScreenShotResult =
            JsonUtils.parseToJavaBean(response, FansStandardScreenShotResult.class);
        // On failure the sample view stays hidden and standardPath stays null.
        if (ResponseData.responseOK(fansStandardScreenShotResult)) {
          ImageUtil.showImageNullPicture(fansStandardScreenShotResult.getStandardPath(),
              mImageViewUploadStandard, 0, null);
          mImageViewUploadStandard.setVisibility(View.VISIBLE);
          standardPath = fansStandardScreenShotResult.getStandardPath();
        }
      }
    };

    new RequestDao(callbackDao).requestDataByGet(FansCountVerificationActivity.this,
        RequestData.getFansStandardScreenShot(), false);
    // Shown after the request is issued; the finish callback hides it again.
    showLoadingDialog();
  }

  @Override
  protected String getActivityName() {
    return FansCountVerificationActivity.class.getName();
  }

}
