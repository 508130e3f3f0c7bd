/*
 * Shows one task passed in the launching intent and lets the user act on it. The task's type picks
 * the body: types 0 and 1 load the task link in a web view, while type 2 fetches the original
 * shared post from the server and shows its images in a grid and its comment text, with one-tap
 * download and copy buttons. A bottom bar shows whether the task has ended, was already shared or
 * has no slots left, and otherwise lets the user grab it with a POST request. A successful grab
 * changes the result code sent back to the caller to RESULT_OK, and Wechat sharing always runs on
 * a new thread.
 */
package com.privero.daiyanren.taskcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.DownloadTask;
import com.privero.daiyanren.business.DownloadTaskHelper;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.Task;
import com.privero.daiyanren.taskcenter.result.GrabTaskResult;
import com.privero.daiyanren.taskcenter.result.OriginSharedTaskResult;
import com.privero.daiyanren.utils.FileUtil;
import com.privero.daiyanren.utils.IntentUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.widgets.NoScrollGridView;
import com.privero.daiyanren.wxapi.Wechat;

import java.util.List;

public class TaskDetailActivity extends BaseChildActivity implements ImageAdapter.StatusListener{
	private Task mTask;
	private WebView mWebView;
	private NoScrollGridView mGridView;
	private ImageAdapter mAdapter;
	private TextView mTxtComment;
	private RelativeLayout bootomLayout;
	private TextView mBtnIWannaGrab;
	/**
	 * Returned by both back paths; stays RESULT_CANCELED unless a grab request succeeds.
	 */
	private int mResultCode=RESULT_CANCELED;
	/**
	 * The application context cast to this type; its download map is keyed by image URL and holds
	 * each download from start until it succeeds or fails.
	 */
	private com.privero.daiyanren.business.DownloadTaskHelper mDownloadTaskHelper;
	/**
	 * Null until the type 2 query answers, so the download button ignores taps until then.
	 */
	private List<String> mImageUrls;
	private AlertDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mTask is read right after this call, so processExtra must already have filled it by
		// then.
		super.onCreate(savedInstanceState);
		// type 2: original shared task with images and comment
		if(2==mTask.getType().intValue()){
			// The query fills mGridView and mTxtComment, which initWidgets must already have found
			// for type 2.
			this.queryOriginSharedTask();
		}
	}


	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_task_detail);
	}

	@Override
	protected void processExtra() {
		this.mTask = (Task) this.getIntent().getSerializableExtra(Task.class.getName());
		// The application object must implement DownloadTaskHelper, or this cast throws
		// ClassCastException.
		this.mDownloadTaskHelper = (DownloadTaskHelper) this.getApplicationContext();
	}

	@Override
	public void onBackPressed() {
		// Reports mResultCode so the caller learns whether a grab succeeded on this screen.
		this.setResult(mResultCode);
		this.finish();
	}
	
	@Override
	protected void initWidgets() {
		this.mTxtTitle.setText(this.mTask.getTitle());
		this.mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				setResult(mResultCode);
				finish();
			}
		});
		// types 0 and 1 show the task link in a web view
		if(0==this.mTask.getType().intValue() || 1==this.mTask.getType().intValue()){
			this.mWebView = (WebView) this.findViewById(R.id.ActivityTaskDetail$webView);
			this.mWebView.getSettings().setJavaScriptEnabled(true);
			this.mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Each page load shows the loading dialog; finishing or failing hides it
					// again.
					showLoadingDialog();
				}	
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					hideLoadingDialog();
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					hideLoadingDialog();
				}
			});
			this.mWebView.loadUrl(this.mTask.getLink());
			this.mWebView.setVisibility(View.VISIBLE);
		}else if(2==this.mTask.getType().intValue()){
			this.findViewById(R.id.ActivityTaskDetail$ScrollView).setVisibility(View.VISIBLE);
			this.mGridView = (NoScrollGridView) this.findViewById(R.id.ActivityTaskDetail$gridView);
			this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Adapter items are image URL strings; the tapped one opens in the picture
					// viewer.
					IntentUtil.goToPictureViewerActivity(TaskDetailActivity.this,(String)(parent.getAdapter().getItem(position)));
				}
			});
			this.findViewById(R.id.ActivityTaskDetail$btn_onekeyDownload).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(null!=mImageUrls){
						for(final String url : mImageUrls){
							// Skips URLs already in the map, so repeated taps never start a second
							// download of the same image.
							if(!mDownloadTaskHelper.getDownloadMap().containsKey(url)){
								// Images go to one folder per task: task 42 saves into
								// PATH_PICTURES/42 under the file name taken from the URL.
								final String savePath = CommonConstants.PATH_PICTURES+"/"+mTask.getId();
								final String saveName = FileUtil.getFileNameFromUrl(url);
								DownloadTask downloadTask = new DownloadTask(getApplicationContext(),url,savePath,saveName,null,null,new CallbackDao() {
									@Override
									public void noResponse(boolean isOnRefresh) {
										// A failed download frees its URL, so a later tap tries it again.
										mDownloadTaskHelper.getDownloadMap().remove(url);
										ResponseData.showNoResponseMessage(getApplicationContext());
									}

									@Override
									public void finish(boolean isOnRefresh) {
										
									}
									
									@Override
									public void callback(Object responseJson,
											boolean isOnRefresh) throws Exception {
										// On success the entry is removed and its task cancelled,
										// so the URL can be downloaded again later; the saved path
										// is shown in a toast and passed to FileUtil.fileScan.
										mDownloadTaskHelper.getDownloadMap().remove(url).cancel(true);
										MethodUtil.showToast(getApplicationContext(), "图片已保存于"+savePath+"/"+saveName);
										FileUtil.fileScan(getApplicationContext(), savePath+"/"+saveName);
									}
								});
								// Registering before execute means a tap during this download
								// already finds the URL and skips it.
								mDownloadTaskHelper.getDownloadMap().put(url, downloadTask);
								downloadTask.execute();
							}
						}
					}
				}
			});
			this.mTxtComment = (TextView) this.findViewById(R.id.ActivityTaskDetail$txt_comment);
			this.findViewById(R.id.ActivityTaskDetail$btn_copyToClipboard).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// Copies whatever comment text the server returned, or the view's initial text
					// if the query has not answered.
					cmb.setText(mTxtComment.getText());
					MethodUtil.showToast(TaskDetailActivity.this, R.string.task_detail_comment_copied);
				}
			});
		}
		
		this.bootomLayout = (RelativeLayout) this.findViewById(R.id.ActivityTaskDetail$rl_bottom);
		this.mBtnIWannaGrab = (TextView) this.findViewById(R.id.ActivityTaskDetail$btn_grab);
		// Ended tasks and those with no unfinished slots get a gray bar and offer free sharing
		// only when isNeedShare is true; unended tasks with free slots get the grab button.
		if(this.mTask.isEnd()){
			this.bootomLayout.setBackgroundColor(this.getResources().getColor(R.color.gray));
			if(this.mTask.isNeedShare()){
				this.mBtnIWannaGrab.setText(R.string.task_detail_share_free);
				this.mBtnIWannaGrab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing runs off the main thread; the same call is repeated in the
						// dialog and the sold-out branch.
						new Thread(new Runnable(){
							@Override
							public void run() {
								new Wechat(TaskDetailActivity.this).sendWebPage(mTask.getLink(), mTask.getTitle(), mTask.getImgUrl(), true);
							}
						}).start();
					}
				});
			}else{
				this.mBtnIWannaGrab.setText(R.string.task_center_grab_end);
			}
		}else{
			// Already shared: gray bar and no click listener, so tapping the button does nothing.
			if(this.mTask.isHasShared()){
				this.bootomLayout.setBackgroundColor(this.getResources().getColor(R.color.gray));
				this.mBtnIWannaGrab.setText(R.string.task_center_grab_already);
			}else{
				if(0 == this.mTask.getUnfinishedNum()){
					this.bootomLayout.setBackgroundColor(this.getResources().getColor(R.color.gray));
					if(this.mTask.isNeedShare()){
						this.mBtnIWannaGrab.setText(R.string.task_detail_share_free);
						this.mBtnIWannaGrab.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new Thread(new Runnable(){
									@Override
									public void run() {
										new Wechat(TaskDetailActivity.this).sendWebPage(mTask.getLink(), mTask.getTitle(), mTask.getImgUrl(), true);
									}
								}).start();
							}
						});
					}else{
						this.mBtnIWannaGrab.setText(R.string.task_center_grab_finished);
					}
				}else{
					// Only this branch shows the green bar and wires the button to grab.
					this.bootomLayout.setBackgroundColor(this.getResources().getColor(R.color.green));
					this.mBtnIWannaGrab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							grab();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Fetches the original shared post for a type 2 task; on an OK answer it fills the grid and
	 * comment, otherwise it shows the server's error message.
	 */
	private void queryOriginSharedTask(){
		RequestDao requestDao = new RequestDao(new CallbackDao() {
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(TaskDetailActivity.this);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				hideLoadingDialog();
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				OriginSharedTaskResult result = JsonUtils.parseToJavaBean(responseJson, OriginSharedTaskResult.class);
				if(!ResponseData.responseOK(result)){
					ResponseData.showErrorMessage(TaskDetailActivity.this, result);
					return;
				}
				// Stores the URL list in mImageUrls, which enables the download button, and builds
				// the grid adapter over that same list.
				mGridView.setAdapter(TaskDetailActivity.this.mAdapter=new ImageAdapter(TaskDetailActivity.this,TaskDetailActivity.this.mImageUrls=result.getImageList()));
				mTxtComment.setText(result.getShareComment());
			}
		});
		requestDao.requestDataByGet(this, RequestData.getOriginSharedTask(this.mTask.getId()),true);
		// The dialog is shown after the request is sent and hidden by finish, which the callback
		// defines for this request.
		this.showLoadingDialog();
	}
	
	/**
	 * Posts a grab for this task; on success it marks the result OK and either offers to share or
	 * shows a success toast.
	 */
	private void grab(){
		RequestDao requestDao = new RequestDao(new CallbackDao() {
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(TaskDetailActivity.this);
			}
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				GrabTaskResult result = JsonUtils.parseToJavaBean(responseJson, GrabTaskResult.class);
				if(ResponseData.responseOK(result)){
					// Set before any dialog so leaving by either back path reports the grab even
					// if the user declines to share.
					mResultCode = RESULT_OK;
					if(result.isShareToWechat()){
						displayDialog();
					}else{
						MethodUtil.showToast(TaskDetailActivity.this, "抢单成功");
					}
				}else{
					ResponseData.showErrorMessage(TaskDetailActivity.this, result);
				}
			}
		});
		// The task id is appended to the grab URL path, e.g. URL_GRABTASK/42.
		requestDao.requestDataByPost(this, UrlConstants.URL_GRABTASK + "/"+this.mTask.getId(), RequestData.postGrabTask(this),true);
	}
	/**
	 * Asks whether to share right away; yes sends the task link on a new thread, no just dismisses
	 * the dialog.
	 */
	private void displayDialog(){
		this.mDialog = new AlertDialog.Builder(this)
				.setTitle("恭喜您，抢单成功！立即分享？")
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable(){
									@Override
									public void run() {
										new Wechat(TaskDetailActivity.this).sendWebPage(mTask.getLink(), mTask.getTitle(), mTask.getImgUrl(), true);
									}
								}).start();
							}

						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mDialog.dismiss();
							}
						}).create();
		this.mDialog.show();
	}
	@Override
	protected String getActivityName() {
		// Returns this class's fully qualified name.
		return TaskDetailActivity.class.getName();
	}
	@Override
	public int getItemWidth() {
		// Splits the grid width into three columns after taking off 60 pixels: a 960 pixel grid
		// gives (960-60)/3 = 300. It returns 0 for types 0 and 1, where the grid is never looked
		// up.
		return this.mGridView!=null?(this.mGridView.getWidth()-60)/3:0;
	}
}
