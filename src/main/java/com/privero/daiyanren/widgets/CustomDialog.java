/*
 * Dialog with an optional title, body text, a vertical area for added views, and positive and
 * negative buttons. The one-argument constructor inflates the layout and caches the views, and
 * each setter fills in one part and makes it visible. Button clicks only call the supplied
 * callback, so closing the dialog is up to the caller.
 */
package com.privero.daiyanren.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.utils.ImageUtil;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {
	private Context mContext;
	private TextView mTxtTitle;
	private LinearLayout mLayoutContent;
	private TextView mTxtContent;
	private Button mBtnPositive;
	private Button mBtnNegative;
	private CustomDialogInterface mInterfacePositive;
	private CustomDialogInterface mInterfaceNegative;
	
	public interface CustomDialogInterface {
		public void onClick();
	}
	
	/**
	 * This constructor inflates no layout and looks up no views, so the setters below work only on
	 * dialogs built with the one-argument constructor.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		// The title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_custom_dialog);
		setCanceledOnTouchOutside(true);
		// Kept for the dp-to-pixel conversion in setViewVertical.
		mContext = context;
		mTxtTitle = (TextView)findViewById(R.id.LayoutCustomDialog$txt_title);
		mLayoutContent = (LinearLayout)findViewById(R.id.LayoutCustomDialog$ll_vertical);
		mTxtContent = (TextView)findViewById(R.id.LayoutCustomDialog$txt_content);
		mBtnPositive = (Button)findViewById(R.id.LayoutCustomDialog$btn_positive);
		mBtnNegative = (Button)findViewById(R.id.LayoutCustomDialog$btn_negative);
	}
	
	/**
	 * 设置标题
	 */
	public void setCustomTitle(String title) {
		mTxtTitle.setText(title);
		mTxtTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置正文内容
	 */
	public void setCustomContent(String content) {
		mTxtContent.setText(content);
		mTxtContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 在Dialog中的linearLayout中添加view
	 */
	public void setViewVertical(View v) {
		mLayoutContent.setVisibility(View.VISIBLE);
		// Views pile up in call order, each stretched to full width and fixed at 50 dp high.
		mLayoutContent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtil.dp2px(mContext, 50)));
	}
	
	/**
	 * 添加正向按钮
	 */
	public void setPositiveButton(String name, CustomDialogInterface positiveInterface) {
		this.mInterfacePositive = positiveInterface;
		// Adding a button also makes the vertical content area visible.
		mLayoutContent.setVisibility(View.VISIBLE);
		mBtnPositive.setVisibility(View.VISIBLE);
		mBtnPositive.setText(name);
		// The click does not dismiss the dialog; the callback has to call dismiss() itself if the
		// dialog should close.
		mBtnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null callback still leaves the button shown and labelled, but tapping it does
				// nothing.
				if (null != mInterfacePositive) {
					mInterfacePositive.onClick();
				}
			}
		});
	}
	
	/**
	 * 添加负向按钮
	 */
	public void setNegativeButton(String name, CustomDialogInterface negativeInterface) {
		this.mInterfaceNegative = negativeInterface;
		mLayoutContent.setVisibility(View.VISIBLE);
		mBtnNegative.setVisibility(View.VISIBLE);
		mBtnNegative.setText(name);
		mBtnNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mInterfaceNegative) {
					mInterfaceNegative.onClick();
				}
			}
		});
	}
}
