/*
 * Shows one of the user's tasks, passed in as a serialized MyTaskInfo extra, and lets the user
 * pick an image from the gallery and upload it as the task screenshot. processExtra must fill
 * myTask before initWidgets, which reads it to set the title, the click handlers and which hints,
 * countdown and buttons the task's status shows. A picked image flows from onActivityResult
 * through getImgPath to sendToServer. The server reply shows the new photo and records in
 * STATE_CODE and uploadPhotoUrl how the status moved. Leaving by the back key or the title-bar
 * back image hands those two values to the caller as the activity result.
 */
package com.privero.daiyanren.mytask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.MyTaskInfo;
import com.privero.daiyanren.mytask.result.UploadScreenshotResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.IntentUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.LogMgr;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.utils.TimeUtil;
import com.privero.daiyanren.widgets.CustomCountDownTimer;
import com.privero.daiyanren.wxapi.Wechat;

/**
 * 我的任务-任务详情页面（包含截图上传等操作）
 */
public class MyTaskDetailActivity extends BaseChildActivity {
	/**
	 * Request code for the gallery pick started by the upload button and checked in
	 * onActivityResult and getImgPath.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 1;

	private MyTaskInfo myTask;
	
	private ImageView mImageView; // 截图或no_pic
	private TextView mTxtWechat; // 打开微信
	private TextView mTxtShare; // 推荐给朋友
	private Button mBtnUpload; // 上传截图按钮
	/**
	 * Photo URL from the latest upload reply; it is set only when the task arrived as WAITUPLOAD
	 * or REVIEWING, and it is sent back to the caller only when not null.
	 */
	private String uploadPhotoUrl;
	/**
	 * Zero until an upload reply arrives, then one of the three transition codes below; zero makes
	 * the result RESULT_CANCELED.
	 */
	private int STATE_CODE = 0;
	private static final int WAITUPLOAD_TO_REVIEW = 1;
	private static final int REJECTED_TO_REVIEW = 2;
	private static final int REVIEW_CHANGE_PHOTO = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_my_task_detail);
	}

	@Override
	protected void processExtra() {
		// The key is the MyTaskInfo class name, so the caller must put the task under that same
		// key; initWidgets reads myTask and needs it non-null.
		this.myTask = (MyTaskInfo)getIntent().getSerializableExtra(MyTaskInfo.class.getName());
	}
	@Override
	public void onBackPressed() {
		// With no upload the caller gets RESULT_CANCELED; otherwise the activity's own starting
		// Intent is reused as the result data, with STATE_CODE and, if set, uploadPhotoUrl added.
		if(this.STATE_CODE == 0){
			this.setResult(RESULT_CANCELED);
		}else{
			Intent it = getIntent();
			it.putExtra("STATE_CODE", this.STATE_CODE);
			if(this.uploadPhotoUrl != null)
				it.putExtra("uploadPhotoUrl", this.uploadPhotoUrl);
			this.setResult(RESULT_OK, it);
		}
		this.finish();
	}

	@Override
	protected void initWidgets() {
		// Title
		int displayWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// The title is shortened by screen width: a 720-pixel-wide screen falls in the second
		// branch and passes 6 to getOmittedString, a 1080-pixel one passes 8, and anything wider
		// passes 10.
		if (displayWidth <= 480) {
			mTxtTitle.setText(StringUtil.getOmittedString(myTask.getTitle(), 4));
		} else if (displayWidth > 480 && displayWidth <= 720) {
			mTxtTitle.setText(StringUtil.getOmittedString(myTask.getTitle(), 6));
		} else if (displayWidth > 720 && displayWidth <= 1080) {
			mTxtTitle.setText(StringUtil.getOmittedString(myTask.getTitle(), 8));
		} else {
			mTxtTitle.setText(StringUtil.getOmittedString(myTask.getTitle(), 10));
		}
		// Builds the same result as onBackPressed, so both ways out report an upload to the
		// caller.
		mImgLeft.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(STATE_CODE == 0){
					setResult(RESULT_CANCELED);
				}else{
					Intent it = getIntent();
					it.putExtra("STATE_CODE", STATE_CODE);
					if(uploadPhotoUrl != null)
					it.putExtra("uploadPhotoUrl", uploadPhotoUrl);
					setResult(RESULT_OK, it);
				}
				finish();
			}
		});
		mTxtRight2.setText(R.string.my_task_detail_screenshot_standard);
		mTxtRight2.setVisibility(View.VISIBLE);
		mTxtRight2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTaskDetailActivity.this, UploadStandardActivity.class);
				startActivity(intent);
			}
		});

		mImageView = (ImageView) findViewById(R.id.ActivityMyTaskDetail$img_add);
		
		// 点击看大图
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decided by the status the task arrived with; WAITUPLOAD and NOPIC have no
				// screenshot to view, so taps do nothing until an upload replaces this listener.
				switch (myTask.getStatus()) {
				case TaskStatusConstants.WAITUPLOAD:
					break;
				case TaskStatusConstants.REJECTED:
				case TaskStatusConstants.REVIEWING:
				case TaskStatusConstants.COMPLETED:
					IntentUtil.goToPictureViewerActivity(MyTaskDetailActivity.this, myTask.getPhotoUrl()); // 查看截图
					break;
				}
			}
		});

		mBtnUpload = (Button) findViewById(R.id.ActivityMyTaskDetail$btn_upload);
		mBtnUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Asks any app that can return an image for content; the chosen item comes back to
				// onActivityResult under SELECT_PIC_BY_PICK_PHOTO.
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}
		});
		mTxtShare = (TextView)findViewById(R.id.ActivityMyTaskDetail$txt_share);
		mTxtShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Wechat call runs on a new background thread rather than the UI thread; the
				// task's content URL, title and image URL are what get shared.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						new Wechat(MyTaskDetailActivity.this).sendWebPage(myTask.getContentUrl(), myTask.getTitle(), myTask.getImgUrl(), true);
					}
				}).start();
			}
		});
		
		mTxtWechat = (TextView)findViewById(R.id.ActivityMyTaskDetail$txt_wechat);
		mTxtWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						new Wechat(MyTaskDetailActivity.this).open();	
					}
				}).start();
			}
		});
		
		// 根据状态处理显示
		switch (myTask.getStatus()) {
		case TaskStatusConstants.NOPIC: // 未到上传时间
			((TextView) findViewById(R.id.ActivityMyTaskDetail$txt_hintUploadQuickly)).setText(R.string.my_task_can_not_upload_pic_now);

			mImageView.setBackgroundResource(R.drawable.bg_nopic);
			findViewById(R.id.ActivityMyTaskDetail$btn_upload).setVisibility(View.GONE);

			// Counts down, ticking every 1000 ms, from the milliseconds left between now and the
			// task's deadline, shown in the included countdown view.
			new CustomCountDownTimer(findViewById(R.id.ActivityMyTaskDetail$inc_countDown), myTask.getDeadline()-TimeUtil.getTimestampMS(this), 1000).start();

			findViewById(R.id.ActivityMyTaskDetail$txt_uploadRuleHint).setVisibility(View.GONE);
			break;
		case TaskStatusConstants.WAITUPLOAD: // 等待上传
			findViewById(R.id.ActivityMyTaskDetail$txt_nopicHint).setVisibility(View.GONE);
			findViewById(R.id.ActivityMyTaskDetail$inc_countDown).setVisibility(View.GONE);
			break;
		case TaskStatusConstants.REJECTED: // 待修改
			ImageUtil.showImageNullPicture(myTask.getPhotoUrl(), mImageView, 0, null);
			findViewById(R.id.ActivityMyTaskDetail$txt_nopicHint).setVisibility(View.GONE);
			findViewById(R.id.ActivityMyTaskDetail$inc_countDown).setVisibility(View.GONE);
			break;
		case TaskStatusConstants.REVIEWING:
			((TextView) findViewById(R.id.ActivityMyTaskDetail$txt_hintUploadQuickly)).setText(R.string.my_task_reviewing_please_wait);
			ImageUtil.showImageNullPicture(myTask.getPhotoUrl(), mImageView, 0, null);
			findViewById(R.id.ActivityMyTaskDetail$txt_nopicHint).setVisibility(View.GONE);
			findViewById(R.id.ActivityMyTaskDetail$inc_countDown).setVisibility(View.GONE);
			break;
		case TaskStatusConstants.COMPLETED:
			((TextView) findViewById(R.id.ActivityMyTaskDetail$txt_hintUploadQuickly)).setText("任务已完成!");
			ImageUtil.showImageNullPicture(myTask.getPhotoUrl(), mImageView, 0, null);
			findViewById(R.id.ActivityMyTaskDetail$txt_nopicHint).setVisibility(View.GONE);
			findViewById(R.id.ActivityMyTaskDetail$inc_countDown).setVisibility(View.GONE);
			// A completed task keeps its screenshot viewable, but the upload button is disabled
			// and given the gray background.
			findViewById(R.id.ActivityMyTaskDetail$btn_upload).setEnabled(false);
			findViewById(R.id.ActivityMyTaskDetail$btn_upload).setBackgroundResource(R.drawable.common_selector_gray);
			break;
		}
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes skip the upload and are only passed on to the
		// superclass.
		if (resultCode == RESULT_OK && requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			String imgPath = getImgPath(requestCode, data);
			if (imgPath == null) {
				MethodUtil.showToast(this, "选择图片不存在");
			} else {
				sendToServer(imgPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从相册获取文件（文件的绝对路径）
	 * 
	 * @return 图片的绝对路径
	 */
	private String getImgPath(int selectPicType, Intent data) {
		// Returns null when the result Intent or its data Uri is missing; for any other request
		// code photoUri is still null when it reaches MethodUtil.getSelectedFilePath.
		String filePath = null;
		Uri photoUri = null;
		if (selectPicType == SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null) {
				LogMgr.showLog(this, "选择图片data出错");
				return filePath;
			}
			photoUri = data.getData();

			if (photoUri == null) {
				LogMgr.showLog(this, "选择图片photoUri出错");
				return filePath;
			}
		}
		filePath = MethodUtil.getSelectedFilePath(this, photoUri);
		return filePath;
	}

	/**
	 * 上传到服务器
	 * 
	 * @param filePath
	 */
	private void sendToServer(String filePath) {
		// Only callback changes state; finish does nothing and noResponse just shows the shared
		// no-response message.
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(MyTaskDetailActivity.this);
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				final UploadScreenshotResult r = JsonUtils.parseToJavaBean(responseJson, UploadScreenshotResult.class);
				
				MethodUtil.showToast(MyTaskDetailActivity.this, r.getDescription());
				// 显示图片
				ImageUtil.showImageNullPicture(r.getPhotoUrl(), mImageView, 0, null);
				// Compares against the status myTask arrived with, which this activity never
				// changes, so repeated uploads on one screen keep the same transition code; a
				// REJECTED start leaves uploadPhotoUrl as it was.
				if(myTask.getStatus() == TaskStatusConstants.WAITUPLOAD){
					uploadPhotoUrl = r.getPhotoUrl();
					STATE_CODE = WAITUPLOAD_TO_REVIEW;
				}else if(myTask.getStatus() == TaskStatusConstants.REJECTED){
					STATE_CODE = REJECTED_TO_REVIEW;
				}else if(myTask.getStatus() == TaskStatusConstants.REVIEWING) {
					uploadPhotoUrl = r.getPhotoUrl();
					STATE_CODE = REVIEW_CHANGE_PHOTO;
				}
				// Replaces the status-based listener, so taps now open the newly uploaded photo
				// whatever the original status was.
				mImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.goToPictureViewerActivity(MyTaskDetailActivity.this, r.getPhotoUrl());
					}
				});
			}
		});
		// Sends the file at filePath to the screenshot URL, with parameters built from the task's
		// consumedHistoryId and taskId.
		requestDao.requestImageData(
				this,
				UrlConstants.URL_UPLOADSCREENSHOT,
				filePath,
				RequestData.postScreenShot(this, myTask.getConsumedHistoryId(), myTask.getTaskId()), true);
	}

	@Override
	protected String getActivityName() {
		return MyTaskDetailActivity.class.getName();
	}

}
