/*
 * Shows the logged-in user's wallet figures and sends verified users on to a withdrawal screen.
 * queryWallet fetches the wallet from the server on creation and fills five text views with the
 * returned amounts. The withdraw button reads the withdrawable amount back from its text view and
 * passes it to WithdrawalActivity. When that screen returns OK the wallet is fetched again. When
 * it returns cancelled with a logOut flag, the flag is passed up to this screen's own caller and
 * the screen closes.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.LoginUtil;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.MyPackageResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;

/**
 * 
 * Description: 我的部落包
 */
public class MyWalletActivity extends BaseChildActivity {
	
	/**
	 * Read in processExtra; the withdraw button uses its verified flag to choose between
	 * withdrawing and opening the profile detail page.
	 */
	private UserInfo mLoginUser;				//登录用户信息
	
	/**
	 * Request code for WithdrawalActivity; onActivityResult matches on it.
	 */
	private final static int REQ_WITHDRAWL = 1;	//提现
	
	//====================== widgets =========================
	
	private TextView mTxtTotalIncome;			//累计收益
	private TextView mTxtPersonalIncome;		//个人业绩
	private TextView mTxtTribeIncome;			//部落业绩
	private TextView mTxtWithdrawaledIncome;	//已提现业绩
	/**
	 * Besides showing the amount, this text is the source of the canWithdrawl extra, so it must
	 * hold a parsable number when the withdraw button is tapped.
	 */
	private TextView mTxtUnwithdrawaledIncome;	//可提现业绩
	
	//=========================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wallet loads once here and again only after a withdrawal returns OK.
		queryWallet(); 											//查询钱包
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	protected void processExtra() {
		mLoginUser = LoginUtil.getLoginUserInfo(this);
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.my_wallet);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mTxtTotalIncome = (TextView)findViewById(R.id.ActivityMyWallet$txt_totalIncome);
		mTxtPersonalIncome = (TextView)findViewById(R.id.ActivityMyWallet$txt_personalIncome);
		mTxtTribeIncome = (TextView)findViewById(R.id.ActivityMyWallet$txt_tribeIncome);
		mTxtWithdrawaledIncome = (TextView)findViewById(R.id.ActivityMyWallet$txt_withdrawaledIncome);
		mTxtUnwithdrawaledIncome = (TextView)findViewById(R.id.ActivityMyWallet$txt_unwithdrawaledIncome);
		
		//提现按钮
		findViewById(R.id.ActivityMyWallet$txt_withdrawal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断是否已认证
				if(mLoginUser.isFansIsVerified()){ //已认证
					Intent intent = new Intent(MyWalletActivity.this, WithdrawalActivity.class);
					// The displayed text is parsed back into a double, so text "12.5" is sent as
					// 12.5.
					intent.putExtra("canWithdrawl", Double.parseDouble(mTxtUnwithdrawaledIncome.getText().toString()));
					startActivityForResult(intent, REQ_WITHDRAWL);
				}else{ //未认证
					// Unverified users get a hint and the detail page opens without awaiting a
					// result, so the wallet is not reloaded afterwards.
					MethodUtil.showToast(MyWalletActivity.this, R.string.my_wallet_fans_count_unverify_hint);
					Intent intent = new Intent(MyWalletActivity.this, MyInfoDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case REQ_WITHDRAWL: 				//提现
				// Data is reloaded only when the result is OK and carries an intent.
				if(RESULT_OK == resultCode && data != null){
					//提现完成后，重新请求个人财包数据
					queryWallet();
				}
				
				//退出
				if(resultCode == RESULT_CANCELED && data != null){
					// The logOut flag is copied onto this activity's own intent and returned as
					// RESULT_CANCELED, so the caller receives the same signal and can log out in
					// turn.
					boolean logOut = data.getBooleanExtra("logOut", false);
					if(logOut){ //退出登录
						Intent intent = getIntent();
						intent.putExtra("logOut", true);
						setResult(RESULT_CANCELED, intent);
						
						finish();
					}
				}
			break;
		}
		// The base class sees every result, including request codes not handled in the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected String getActivityName() {
		return MyWalletActivity.class.getName();
	}

	/**
	 * Description: 请求我的钱包
	 */
	private void queryWallet() {
		new RequestDao(new CallbackDao(){

			@Override
			public void noResponse(boolean isOnResume) {
				ResponseData.showNoResponseMessage(MyWalletActivity.this);
			}

			@Override
			public void finish(boolean isOnResume) {
				hideLoadingDialog();
			}

			@Override
			public void callback(Object responseResult, boolean isOnResume) throws Exception {
				MyPackageResult result = JsonUtils.parseToJavaBean(responseResult, MyPackageResult.class);
				if(!ResponseData.responseOK(result)){ //请求失败
					// On a failed response the server's error is shown and the earlier figures
					// stay on screen.
					ResponseData.showErrorMessage(MyWalletActivity.this, result);
					return;
				}
				
				//设置数据
				mTxtTotalIncome.setText(result.getTotal() + "");
				mTxtPersonalIncome.setText(result.getSelfEarned() + "");
				mTxtTribeIncome.setText(result.getChildrenEarned() + "");
				mTxtWithdrawaledIncome.setText(result.getWithdrawlAmount() + "");
				mTxtUnwithdrawaledIncome.setText(result.getCanWithdrawl() + "");
			}
		}).requestDataByGet(this, RequestData.getMyPackage(), true);
		
		// The dialog is shown after the request is issued and hidden by the finish callback.
		showLoadingDialog();
	}
}
