/*
 * Shows a dialog docked to the bottom of the screen with up to three caller-supplied option rows
 * plus a fixed cancel row, dimming the host activity while it is visible. The first call to show()
 * builds the dialog, binds each non-null InitInterface to its row for label and click, and hides
 * rows whose listener is null; later calls reuse that dialog. A dismiss listener sets the activity
 * window alpha back to BRIGHT, so option clicks, cancel and outside touches all undo the DARK set
 * in show().
 */
package com.privero.daiyanren.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privero.daiyanren.R;

/**
 * 底部弹出的Dialog
 */
public class BottomDialog {
	private Activity mActivity;
	/**
	 * The activity window's own attributes object, kept so the same instance is edited and applied
	 * on both show and dismiss.
	 */
	private WindowManager.LayoutParams mWindowLP;
	private AlertDialog mDialog;
	private Window mWindow;
	private InitInterface mNegativeListener;							//取消点击事件接口
	private InitInterface mOptOneListener;								//操作01点击事件接口
	private InitInterface mOptTwoListener;								//操作02点击事件接口
	/**
	 * Alpha values applied to the whole activity window: 1.0 is fully opaque, and 0.8 dims it
	 * while the dialog is up.
	 */
	public static final float BRIGHT = 1.0f;
	public static final float DARK = 0.8f;
	
	/**
	 * Supplies both the text of a row and the action run when it is tapped.
	 */
	public interface InitInterface {
		/**
		 * 操作名称
		 */
		String getOptName();
		
		/**
		 * 操作
		 */
		void onClick();
	}
	
	public BottomDialog(Activity mActivity, InitInterface mOptOneListener, InitInterface mOptTwoListener, InitInterface mNegativeListener) {
		this.mActivity = mActivity;
		this.mOptOneListener = mOptOneListener;
		this.mOptTwoListener = mOptTwoListener;
		this.mNegativeListener = mNegativeListener;
	}
	
	/**
	 * Only the first call inflates and binds views; the listeners in use are the ones given to the
	 * constructor.
	 */
	public void show() {
		if (null != mDialog) {
			// the dismissal brightened the activity again: it darkens for each showing
			mWindowLP.alpha = DARK;
			mActivity.getWindow().setAttributes(mWindowLP);
			mDialog.show();
		} else {
			mWindowLP = mActivity.getWindow().getAttributes();
			mWindowLP.alpha = DARK;
			mActivity.getWindow().setAttributes(mWindowLP);
			// The content is set after show(), because AlertDialog installs its own content when
			// it is first shown and would otherwise replace this layout.
			mDialog = new AlertDialog.Builder(mActivity).create();
			mDialog.show();
			mDialog.setContentView(R.layout.layout_bottom_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissal can arrive after show() has stored mWindowLP, but the check keeps
					// the listener working even if it does not.
					if (null == mWindowLP) {
						mWindowLP = mActivity.getWindow().getAttributes();
					}
					
					mWindowLP.alpha = BRIGHT;
					mActivity.getWindow().setAttributes(mWindowLP);
				}
			});
			
			mWindow = mDialog.getWindow();
			mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mWindow.setWindowAnimations(R.style.bottom_dialog);
			mWindow.setGravity(Gravity.BOTTOM);
			
			// A null listener hides the row with GONE, so it takes no space and the remaining rows
			// close up.
			if (null == mOptOneListener) {
				mWindow.findViewById(R.id.LayoutBottomDialog$txt_option01).setVisibility(View.GONE);
			} else {
				TextView txtOption01 = (TextView)mWindow.findViewById(R.id.LayoutBottomDialog$txt_option01);
				txtOption01.setText(mOptOneListener.getOptName());
				txtOption01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The guard is redundant here because this listener is attached only when
						// the field was non-null, but it keeps the click harmless.
						if (null != mOptOneListener) {
							mOptOneListener.onClick();
						}
						
						mDialog.dismiss();
					}
				});
			}
			
			if (null == mOptTwoListener) {
				mWindow.findViewById(R.id.LayoutBottomDialog$txt_option02).setVisibility(View.GONE);
			} else {
				TextView txtOption02 = (TextView)mWindow.findViewById(R.id.LayoutBottomDialog$txt_option02);
				txtOption02.setText(mOptTwoListener.getOptName());
				txtOption02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (null != mOptTwoListener) {
							mOptTwoListener.onClick();
						}
						
						mDialog.dismiss();
					}
				});
			}
			
			if (null != mNegativeListener) {
				TextView txtNegative = (TextView)mWindow.findViewById(R.id.LayoutBottomDialog$txt_negative);
				txtNegative.setText(mNegativeListener.getOptName());
				txtNegative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (null != mNegativeListener) {
							mNegativeListener.onClick();
						}
						
						mDialog.dismiss();
					}
				});
			} else {
				mWindow.findViewById(R.id.LayoutBottomDialog$txt_negative).setVisibility(View.GONE);
			}
			
			// The cancel row has no caller hook; tapping it only dismisses, which still restores
			// brightness through the dismiss listener.
			mWindow.findViewById(R.id.LayoutBottomDialog$txt_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mDialog) {
						mDialog.dismiss();
					}
				}
			});
		}
	}
}
