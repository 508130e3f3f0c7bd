/*
 * Draws one square photo cell: a thumbnail, plus a check mark that is shown only in multi-select
 * mode. The owner calls SetBitmap and setChecked to update it.
 */
package com.privero.daiyanren.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privero.daiyanren.R;

/**
 * 图片网格中的一格（item_photo）：缩略图，多选时右上角显示选中标记。格子为正方形。
 */
public class PhotoGridItem extends RelativeLayout {

	private ImageView mImgPhoto;

	private ImageView mImgSelect;

	public PhotoGridItem(Context context, boolean isChooseMultiple) {
		super(context);
		// The layout is inflated into this RelativeLayout itself, so its views become children of
		// this cell.
		LayoutInflater.from(context).inflate(R.layout.item_photo, this);
		mImgPhoto = (ImageView) findViewById(R.id.ItemPhoto$img_photo);
		mImgSelect = (ImageView) findViewById(R.id.ItemPhoto$img_select);
		// 单选时点击即返回，不需要选中标记
		mImgSelect.setVisibility(isChooseMultiple ? View.VISIBLE : View.GONE);
		// Every cell starts unchecked, with the unselected image set, even when the mark is
		// hidden.
		setChecked(false);
	}

	/**
	 * 功能介绍：显示缩略图，为空（取不到缩略图）时显示默认图片
	 */
	public void SetBitmap(Bitmap bitmap) {
		// A null bitmap shows the placeholder, so a recycled cell never keeps an old thumbnail.
		if (null == bitmap) {
			mImgPhoto.setImageResource(R.drawable.bg_nopic);
		} else {
			mImgPhoto.setImageBitmap(bitmap);
		}
	}

	/**
	 * 功能介绍：设置选中标记
	 */
	public void setChecked(boolean checked) {
		mImgSelect.setImageResource(checked ? R.drawable.index_radio_choose : R.drawable.index_radio);
	}

	/**
	 * The width spec is passed as both specs, so the height always equals the width. Example: an
	 * exact width of 120px measures a 120px by 120px cell.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度与宽度相同
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
