/*
 * Full-screen viewer for one picture whose URL is given in the intent. The base class sets the
 * layout, reads the URL in processExtra and binds the zoomable view in initWidgets. After that,
 * onCreate starts the image load and shows a loading dialog while it runs. A tap on the photo or
 * on the back image closes the page.
 */
package com.privero.daiyanren.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.widgets.PhotoView;
import com.privero.daiyanren.widgets.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class PictureViewerActivity extends BaseChildActivity{

	private String mUrl;
	
	private PhotoView mPhotoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags go on the window before super.onCreate, which sets the content view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		// This must follow super.onCreate, because mUrl and mPhotoView are only set by
		// processExtra and initWidgets inside it. Every end of the load, whether success, failure
		// or cancel, hides the dialog.
		ImageUtil.showImageNullPicture(mUrl, mPhotoView, 0,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				hideLoadingDialog();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				hideLoadingDialog();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				hideLoadingDialog();
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				showLoadingDialog();
			}});
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_picture_viewer);
	}

	@Override
	protected void processExtra() {
		mUrl = getIntent().getStringExtra(AlbumConstants.KEY_PICTURE_URL);
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.picture_viewer);
		mImgLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		// Hides the header bar so the picture fills the screen.
		setNavigationVisible(false);
		mPhotoView = (PhotoView) findViewById(R.id.photo_show$photo$img);
		mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}
	
	@Override
	protected String getActivityName() {
		return PictureViewerActivity.class.getName();
	}

}
