/*
 * Lets the user choose a withdrawal account type and one of four preset amounts, then passes the
 * amount and type to InputPasswordActivity. Account labels live in accountMap, built from the
 * BankCardAndAlipayInfo passed in the extras, or from a server query when none is passed. The
 * account is picked in WithdrawalListActivity; a new type reloads the four amount boxes and
 * selects the first. A successful withdrawal result updates the available balance, and that
 * balance, or a logout flag, is handed back to the caller when this screen closes.
 */
package com.privero.daiyanren.myinfo;

import android.app.Activity;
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
import com.privero.daiyanren.models.BankCardAndAlipayInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.BankCardAndAlipayResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WithdrawalActivity extends BaseChildActivity{
	
	/**
	 * Request codes separate the account-picker result from the withdrawal result in
	 * onActivityResult.
	 */
	private static final int REQ_ACCOUNT = 1;
	private static final int REQ_WITHDRAWAL = 2;
	
	/**
	 * Preset amounts per account type, four each, one for every amount box; withdrawlTypeChange
	 * copies the matching set into the boxes.
	 */
	private static final int[] cellphoneAmount = {20, 30, 50, 100};
	private static final int[] bankCardAmount = {50, 100, 200, 500};
	private static final int[] alipayAmount = {10, 20, 30, 50};
	
	private TextView mAmountAvailable;
	private TextView mAccount;
	// 可提现金额
	private double canWithdrawl;
	// 当前选择的提现金额
	private double currentAmount;
	private TextView mTxtAmount1;
	private TextView mTxtAmount2;
	private TextView mTxtAmount3;
	private TextView mTxtAmount4;
	private UserInfo mLoginUser;
	/**
	 * Starts as cancelled and becomes RESULT_OK only after a successful withdrawal, so leaving
	 * without one returns no new balance.
	 */
	private int mResultCode = Activity.RESULT_CANCELED;
	private BankCardAndAlipayInfo info;
	// 当前选用的账户，默认使用手机，0-手机，1-银行卡，2-支付宝
	private int currentType = WithdrawlType.RECHARGE_CELLPHONE;
	/**
	 * Maps account type to its display label; the cellphone entry is always added, while the bank
	 * card and Alipay entries appear only when that account is known.
	 */
	private Map<Integer, String> accountMap = new HashMap<Integer, String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_withdrawal);
	}

	@Override
	protected void processExtra() {
		// The balance defaults to 0 when the caller passes none.
		canWithdrawl = getIntent().getDoubleExtra("canWithdrawl", 0);
		info = (BankCardAndAlipayInfo) getIntent().getSerializableExtra("bankCardAndAlipayInfo");
		// With no account info passed in, it is fetched; the reply fills accountMap later, so the
		// bank and Alipay entries appear only after it arrives.
		if(info == null) {
			// 未传入银行卡账户信息，这里需要查询该信息
			queryBankCardAndAlipayAccount();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result reuses the launching intent, so it carries the caller's extras, with
		// canWithdrawl overwritten by the new balance only after a successful withdrawal; the
		// header back button does the same.
		Intent intent = getIntent();
		if(mResultCode == Activity.RESULT_OK) {
			intent.putExtra("canWithdrawl", canWithdrawl);
		}
		setResult(mResultCode, intent);
		finish();
	}

	@Override
	protected void initWidgets() {
		mLoginUser = LoginUtil.getLoginUserInfo(this);
		// 默认使用手机提现
		accountMap.put(WithdrawlType.RECHARGE_CELLPHONE, "手机("+mLoginUser.getAccount()+")");
		if(info != null) {
			String receiptAccount = info.getReceiptAccount();
			if(!StringUtil.isNull(receiptAccount)) {
				receiptAccount = receiptAccount.replace(" ", "");
				// Spaces are stripped before taking the last four characters, so "6222 0000 1234"
				// becomes "622200001234" and the label ends with "1234".
				String suffix = receiptAccount.substring(receiptAccount.length() - 4, receiptAccount.length());  
				String showstr = info.getBankName()+"(尾号"+suffix+")";
				accountMap.put(WithdrawlType.BANK_CARD_TRANSFER, showstr);
			}
			String alipayAccount = info.getAlipayAccount();
			if(!StringUtil.isNull(alipayAccount)) {
				accountMap.put(WithdrawlType.ALIPAY, "支付宝("+alipayAccount+")");
			}
		}
		
		mTxtTitle.setText(R.string.withdrawal);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				if(mResultCode == Activity.RESULT_OK) {
					intent.putExtra("canWithdrawl", canWithdrawl);
				}
				setResult(mResultCode, intent);
				finish();
			}
		});
		
		mAmountAvailable = (TextView) findViewById(R.id.ActivityWithdrawal$txt_amount_available);
		mAmountAvailable.setText(canWithdrawl + "");
		mAccount = (TextView) findViewById(R.id.ActivityWithdrawal$txt_account);
		// The screen opens on the cellphone account, matching the default currentType.
		mAccount.setText(accountMap.get(WithdrawlType.RECHARGE_CELLPHONE));
		findViewById(R.id.ActivityWithdrawal$rl_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawalActivity.this, WithdrawalListActivity.class);
				// The map is passed as a Serializable extra together with the current type, so the
				// list screen can show the labels and mark the current choice.
				intent.putExtra("accountMap", (Serializable)accountMap);
				intent.putExtra("selectType", currentType);
				startActivityForResult(intent, REQ_ACCOUNT);
			}
		});
		mTxtAmount1 = (TextView) findViewById(R.id.ActivityWithdrawal$txt_amount_1);
		mTxtAmount1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectAmount(1);
			}
		});
		// The initial amount is read from the first box's layout text, so a first tap on box 1
		// matches currentAmount and leaves the styling untouched.
		currentAmount = Double.parseDouble(mTxtAmount1.getText().toString());
		mTxtAmount2 = (TextView) findViewById(R.id.ActivityWithdrawal$txt_amount_2);
		mTxtAmount2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectAmount(2);
			}
		});
		mTxtAmount3 = (TextView) findViewById(R.id.ActivityWithdrawal$txt_amount_3);
		mTxtAmount3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectAmount(3);
			}
		});
		mTxtAmount4 = (TextView) findViewById(R.id.ActivityWithdrawal$txt_amount_4);
		mTxtAmount4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectAmount(4);
			}
		});
		
		findViewById(R.id.ActivityWithdrawal$txt_nextStep).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Amounts above the available balance are refused with a toast before the password
				// screen is opened.
				if(currentAmount > canWithdrawl) {
					MethodUtil.showToast(WithdrawalActivity.this, "提现金额超出余额");
					return;
				}
				Intent intent = new Intent(WithdrawalActivity.this, InputPasswordActivity.class);
				intent.putExtra("amount", currentAmount);
				intent.putExtra("type", currentType);
				startActivityForResult(intent, REQ_WITHDRAWAL);
			}
		});
	}
	
	private void setSelectAmount(int position) {
		setSelectAmount(position, false);
	}
	
	/**
	 * Reads the chosen box's number and highlights it only when it differs from currentAmount or
	 * typeChange forces it. Example: with cellphone amounts, picking box 3 sets 50; after
	 * switching to bank card, box 1 also reads 50, so without the forced flag box 3 would stay
	 * highlighted.
	 */
	private void setSelectAmount(int position, boolean typeChange) {
		switch (position) {
		case 1:
			double amount = Double.parseDouble(mTxtAmount1.getText().toString());
			if(currentAmount != amount || typeChange) {
				currentAmount = amount;
				mTxtAmount1.setBackgroundResource(R.drawable.common_selector_green);
				mTxtAmount2.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount3.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount4.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount1.setTextColor(getResources().getColor(R.color.wallet_white));
				mTxtAmount2.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount3.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount4.setTextColor(getResources().getColor(R.color.wallet_black));
			}
			break;
		case 2:
			amount = Double.parseDouble(mTxtAmount2.getText().toString());
			if(currentAmount != amount || typeChange) {
				currentAmount = amount;
				mTxtAmount2.setBackgroundResource(R.drawable.common_selector_green);
				mTxtAmount1.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount3.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount4.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount2.setTextColor(getResources().getColor(R.color.wallet_white));
				mTxtAmount1.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount3.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount4.setTextColor(getResources().getColor(R.color.wallet_black));
			}
			break;
		case 3:
			amount = Double.parseDouble(mTxtAmount3.getText().toString());
			if(currentAmount != amount || typeChange) {
				currentAmount = amount;
				mTxtAmount3.setBackgroundResource(R.drawable.common_selector_green);
				mTxtAmount1.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount2.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount4.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount3.setTextColor(getResources().getColor(R.color.wallet_white));
				mTxtAmount1.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount2.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount4.setTextColor(getResources().getColor(R.color.wallet_black));
			}
			
			break;
		case 4:
			amount = Double.parseDouble(mTxtAmount4.getText().toString());
			if(currentAmount != amount || typeChange) {
				currentAmount = amount;
				mTxtAmount4.setBackgroundResource(R.drawable.common_selector_green);
				mTxtAmount1.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount2.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount3.setBackgroundResource(R.drawable.bg_rectangle_white);
				mTxtAmount4.setTextColor(getResources().getColor(R.color.wallet_white));
				mTxtAmount1.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount2.setTextColor(getResources().getColor(R.color.wallet_black));
				mTxtAmount3.setTextColor(getResources().getColor(R.color.wallet_black));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the current type's four preset amounts into the boxes, then forces selection of box 1
	 * so currentAmount and the highlight match the new values.
	 */
	private void withdrawlTypeChange() {
		switch (currentType) {
		case WithdrawlType.RECHARGE_CELLPHONE: // 手机提现
			mTxtAmount1.setText(cellphoneAmount[0]+"");
			mTxtAmount2.setText(cellphoneAmount[1]+"");
			mTxtAmount3.setText(cellphoneAmount[2]+"");
			mTxtAmount4.setText(cellphoneAmount[3]+"");
			break;
		case WithdrawlType.BANK_CARD_TRANSFER: // 银行卡提现
			mTxtAmount1.setText(bankCardAmount[0]+"");
			mTxtAmount2.setText(bankCardAmount[1]+"");
			mTxtAmount3.setText(bankCardAmount[2]+"");
			mTxtAmount4.setText(bankCardAmount[3]+"");
			break;
		case WithdrawlType.ALIPAY: // 支付宝提现
			mTxtAmount1.setText(alipayAmount[0]+"");
			mTxtAmount2.setText(alipayAmount[1]+"");
			mTxtAmount3.setText(alipayAmount[2]+"");
			mTxtAmount4.setText(alipayAmount[3]+"");
			break;
		default:
			break;
		}
		setSelectAmount(1, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_ACCOUNT:
			if(Activity.RESULT_OK == resultCode && data != null) {
				// A missing type defaults to 0; the label and amounts are rebuilt only when the
				// type really changes.
				int selectType = data.getIntExtra("selectType", 0);
				if(currentType != selectType) {
					currentType = selectType;
					mAccount.setText(accountMap.get(currentType));
					withdrawlTypeChange();
				}
			}
			break;
		case REQ_WITHDRAWAL:
			if(Activity.RESULT_OK == resultCode && data != null) {
				// Marks the screen's own result as OK and takes the new balance from the password
				// screen, defaulting to 0 if it is absent.
				mResultCode = Activity.RESULT_OK;
				canWithdrawl = data.getDoubleExtra("canWithdrawl", 0);
				mAmountAvailable.setText(canWithdrawl + "");
			}
			// 下一页面要求退出登录时，把标志传回并关闭本页面
			if(Activity.RESULT_CANCELED == resultCode && data != null) {
				boolean logOut = data.getBooleanExtra("logOut", false);
				if(logOut) {
					// The logout flag is passed back on the launching intent with RESULT_CANCELED,
					// and the screen closes at once.
					Intent intent = getIntent();
					intent.putExtra("logOut", true);
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void queryBankCardAndAlipayAccount() {
    	// Fetches the saved bank card and Alipay accounts; noResponse does nothing, and finish
    	// hides the loading dialog shown after the request is sent.
    	RequestDao request = new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				
				
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				hideLoadingDialog();
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				BankCardAndAlipayResult result = JsonUtils
						.parseToJavaBean(responseJson, BankCardAndAlipayResult.class);
				if (ResponseData.responseOK(result)) {
					// Only a successful reply replaces info and adds labels; a failed one leaves
					// just the cellphone entry.
					info = result.getBankCardAndAlipayInfo();
					String receiptAccount = info.getReceiptAccount();
					if (!StringUtil.isNull(receiptAccount)) {
						receiptAccount = receiptAccount.replace(" ", "");
						String suffix = receiptAccount.substring(receiptAccount.length() - 4, receiptAccount.length());
						String showstr = info.getBankName() + "(尾号" + suffix + ")";
						accountMap.put(WithdrawlType.BANK_CARD_TRANSFER, showstr);
					}
					String alipayAccount = info.getAlipayAccount();
					if (!StringUtil.isNull(alipayAccount)) {
						accountMap.put(WithdrawlType.ALIPAY, "支付宝(" + alipayAccount + ")");
					}
				}
			}
		});
		request.requestDataByGet(this, RequestData.getBankCardAndAlipayInfo(), true);
		showLoadingDialog();
	}

	@Override
	protected String getActivityName() {
		return WithdrawalActivity.class.getName();
	}

}
