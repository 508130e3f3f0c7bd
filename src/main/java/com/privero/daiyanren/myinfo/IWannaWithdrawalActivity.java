/*
 * Shows the member's withdrawable balance and saved bank card and Alipay accounts, and opens the
 * withdrawal, account-editing and history screens. onCreate fires two GET requests whose callbacks
 * fill the balance text and the shared info object. The account section stays hidden until the
 * account query succeeds. info is the one copy of both accounts: it is sent to the withdrawal and
 * bank screens, and onActivityResult merges their results back into it. A withdrawal result either
 * updates the balance text or, when it is cancelled with a logOut flag, passes that flag to this
 * screen's caller and closes this screen.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.LoginUtil;
import com.privero.daiyanren.models.BankCardAndAlipayInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.BankCardAndAlipayResult;
import com.privero.daiyanren.myinfo.result.MyPackageResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;

/***
 * fileName:IWannaWithdrawalActivity.java
 * 
 * className:IWannaWithdrawalActivity
 *    
 * function: “我要提现”
 */
public class IWannaWithdrawalActivity extends BaseChildActivity{
	/**
	 * Container for both account rows; it stays GONE until the account query returns success, so a
	 * failed query never shows blank rows.
	 */
	private View mBankNAlipay;

	// 当前账户信息
	private UserInfo mLoginUser;
	/**
	 * Holds the withdrawable balance as text; the withdraw button parses it back into a double, so
	 * it must hold a number when clicked.
	 */
	private TextView mTxtUnwithdrawaledIncome;
	
	private View mIconAddBank;
	private View mIconAddAlipay;
	private View mExistBank;
	private View mExistAlipay;

	/**
	 * Request codes that onActivityResult uses to tell which child screen has returned.
	 */
	private static final int REQ_BANKCARD = 1;
	private static final int REQ_ALIPAY = 2;
	private static final int REQ_WITHDRAWL = 3;


	/**
	 * Bank and Alipay details shared by every handler here; it starts empty and is replaced by the
	 * server copy or by the bank screen's result.
	 */
	private BankCardAndAlipayInfo info = new BankCardAndAlipayInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two requests are independent; only the account query shows and later hides the
		// loading dialog.
		queryWallet();
		queryBankCardAndAlipayAccount();
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_i_wanna_withdrawal);
	}

	@Override
	protected void processExtra() {
		// Read once when extras are processed; the withdraw button tests its verification flag.
		mLoginUser = LoginUtil.getLoginUserInfo(this);
	}

	@Override
	protected void initWidgets() {
		mBankNAlipay = findViewById(R.id.ActivityIWannaWithdrawal$ll_bank_and_alipay);
		mBankNAlipay.setVisibility(View.GONE);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTxtTitle.setText(R.string.i_wanna_withdrawal);
		mTxtRight2.setText(R.string.i_wanna_withdrawal_detail);
		mTxtRight2.setVisibility(View.VISIBLE);
		mTxtRight2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IWannaWithdrawalActivity.this,
						WithdrawalHistoryActivity.class);
				startActivity(intent);
			}
		});
		mTxtUnwithdrawaledIncome = (TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_unwithdrawaledIncome);// 未提现收益
		findViewById(R.id.ActivityIWannaWithdrawal$rl).setOnClickListener(
				new View.OnClickListener() {// 立即提现

					@Override
					public void onClick(View v) {
						// Unverified members get a hint and are sent to the profile detail screen
						// instead of to withdrawal.
						if (mLoginUser.isFansIsVerified()) {
							Intent intent = new Intent(
									IWannaWithdrawalActivity.this,
									WithdrawalActivity.class);
							// The displayed balance is passed on as the limit; for example, text
							// written from a double such as 100.0 parses back to 100.0.
							intent.putExtra("canWithdrawl", Double.parseDouble(mTxtUnwithdrawaledIncome.getText().toString()));
							intent.putExtra("bankCardAndAlipayInfo", info);
							// Started for a result so that the REQ_WITHDRAWL case can refresh the
							// balance or pass on a logout.
							startActivityForResult(intent, REQ_WITHDRAWL);
						} else {
							MethodUtil.showToast(IWannaWithdrawalActivity.this, R.string.my_wallet_fans_count_unverify_hint);
							Intent intent = new Intent(IWannaWithdrawalActivity.this, MyInfoDetailActivity.class);
							startActivity(intent);
						}
					}

				});

		findViewById(R.id.ActivityIWannaWithdrawal$rl_bank).setOnClickListener(
				new View.OnClickListener() {// 添加银行卡账户

					@Override
					public void onClick(View v) {
						goToAddBankInfoActivity();
					}

				});

		findViewById(R.id.ActivityIWannaWithdrawal$rl_alipay)
				.setOnClickListener(new View.OnClickListener() {// 添加支付宝账户

							@Override
							public void onClick(View v) {
								goToAddAlipayInfoActivity();
							}

						});

		mIconAddBank = findViewById(R.id.ActivityIWannaWithdrawal$inc_add_bank);
		mIconAddBank.setVisibility(View.GONE);
		mIconAddAlipay = findViewById(R.id.ActivityIWannaWithdrawal$inc_add_alipay);
		mIconAddAlipay.setVisibility(View.GONE);
		mExistBank = findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_exist);
		mExistAlipay = findViewById(R.id.ActivityIWannaWithdrawal$txt_account_alipay_exist);

	}

	/*
	 * 跳转到银行信息添加页
	 */
	private void goToAddBankInfoActivity() {
		Intent intent = new Intent(this, AddBankInfoActivity.class);
		// The whole info object goes to the bank screen, which returns a replacement under the
		// same key.
		intent.putExtra("bankInfo", info);
		startActivityForResult(intent, REQ_BANKCARD);
	}

	/*
	 * 跳转到支付宝信息添加页
	 */
	private void goToAddAlipayInfoActivity() {
		Intent intent = new Intent(this, AddAlipayInfoActivity.class);
		// Only the Alipay account string is sent, and only a string comes back.
		intent.putExtra("alipayAccount", info.getAlipayAccount());
		startActivityForResult(intent, REQ_ALIPAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_BANKCARD:
			if (RESULT_OK == resultCode && data != null) {
				// The returned object replaces info entirely, so the Alipay account is saved first
				// and put back; without this a bank edit would drop it.
				String alipayAccount = info.getAlipayAccount();
				info = ((BankCardAndAlipayInfo) data
						.getSerializableExtra("bankInfo"));
				info.setAlipayAccount(alipayAccount);
				// Shows the filled bank row and hides the add prompt, the same switch the account
				// query makes for a non-empty bank name.
				mExistBank.setVisibility(View.VISIBLE);
				findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_add)
				.setVisibility(View.GONE);
				((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_name)).setText(info.getBankName());
				((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_account)).setText(info.getReceiptAccount());
			}
			break;

		case REQ_ALIPAY:
			if (RESULT_OK == resultCode && data != null) {
				String alipayAccount = data.getStringExtra("alipayAccount");
				// Only the Alipay field changes; the bank details already in info are kept.
				info.setAlipayAccount(alipayAccount);
				mExistAlipay.setVisibility(View.VISIBLE);
				findViewById(
						R.id.ActivityIWannaWithdrawal$txt_account_alipay_add)
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_alipay_account)).setText(info.getAlipayAccount());
			}
			break;
			
		case REQ_WITHDRAWL:
			if(RESULT_OK == resultCode && data != null){
				// Defaults to 0.0 when the extra is missing; the new balance is shown as its
				// double text, for example 250.0.
				double canWithdrawl = data.getDoubleExtra("canWithdrawl", 0.0);
				mTxtUnwithdrawaledIncome.setText(canWithdrawl + "");
			}
			
			// A cancelled result carrying logOut=true is forwarded to this screen's caller by
			// reusing the starting intent, and then this screen closes too; a cancel without the
			// flag changes nothing.
			if ( resultCode == RESULT_CANCELED && data != null ) {
				boolean logOut = data.getBooleanExtra("logOut", false);
				if( logOut ) {
					Intent intent = getIntent();
					intent.putExtra("logOut", true);
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
		// Base handling runs after the local cases, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void queryWallet() {
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				MyPackageResult mr = JsonUtils.parseToJavaBean(responseJson,
						MyPackageResult.class);
				// On failure the server error is shown and the balance text is left as it was.
				if (!ResponseData.responseOK(mr)) {
					ResponseData.showErrorMessage(
							IWannaWithdrawalActivity.this, mr);

				} else {
					mTxtUnwithdrawaledIncome.setText(""+ mr.getCanWithdrawl()); // 当前累计可提现收益
				}
			}
		});
		requestDao.requestDataByGet(this, RequestData.getMyPackage(), true);
	}

	/**
	 * 查询银行卡和支付宝信息
	 */
	private void queryBankCardAndAlipayAccount() {
		// Paired with hideLoadingDialog in the finish callback below.
		showLoadingDialog();
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

			@Override
			public void finish(boolean isOnRefresh) {
				hideLoadingDialog();
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				BankCardAndAlipayResult bcar = JsonUtils.parseToJavaBean(
						responseJson, BankCardAndAlipayResult.class);
				if (!ResponseData.responseOK(bcar)) {
					ResponseData.showErrorMessage(
							IWannaWithdrawalActivity.this, bcar);

				} else {
					// The server copy becomes the shared info used by later clicks and results.
					info = bcar.getBankCardAndAlipayInfo();
					// An empty or null bank name counts as no bank card: the filled row is hidden
					// and the add prompt is left as laid out.
					if (TextUtils.isEmpty(info.getBankName())) {
						mExistBank.setVisibility(View.GONE);
					}else{
						mExistBank.setVisibility(View.VISIBLE);
						findViewById(
								R.id.ActivityIWannaWithdrawal$txt_account_bank_add)
								.setVisibility(View.GONE);
						((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_name)).setText(info.getBankName());
						((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_bank_account)).setText(info.getReceiptAccount());
					}
					
					
					// The same rule applies to Alipay: an empty or null account means none is
					// saved.
					if (TextUtils.isEmpty(info.getAlipayAccount())) {
						mExistAlipay.setVisibility(View.GONE);
					}else{
						mExistAlipay.setVisibility(View.VISIBLE);
						findViewById(
								R.id.ActivityIWannaWithdrawal$txt_account_alipay_add)
								.setVisibility(View.GONE);
						((TextView) findViewById(R.id.ActivityIWannaWithdrawal$txt_account_alipay_account)).setText(info.getAlipayAccount());
					}
					
					// Shown only after a successful reply, whatever the two checks above found.
					mBankNAlipay.setVisibility(View.VISIBLE);
				}
			}
		});
		requestDao.requestDataByGet(this, RequestData.getBankCardAndAlipayInfo(), true);
	}

	@Override
	protected String getActivityName() {
		return IWannaWithdrawalActivity.class.getName();
	}
}
