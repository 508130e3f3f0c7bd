package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.LoginUtil;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.TotalIncomeResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.SharedPreferencesUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.widgets.CircularImage;

public class MyInfoActivity extends BaseActivity {
	private String headPicture;
	private UserInfo mLoginUser;
	private ImageView mAvatar;
	private TextView mName;
	private RelativeLayout mLayoutMyWallet;
	private TextView mTxtUnreadNum;
	private TextView mTxtGuideNum;
	private ImageView mGuidePoint;
	private SharedPreferencesUtil mUtil;
	private boolean hasReadedGuide;

	private final static int REQ_MORE = 1;// 更多页面
	private final static int REQ_NOTICE = 2;// 信件通知页面
	private final static int REQ_WALLET = 3;// 我的钱包
	private final static int REQ_WITHDRAWAL = 4;//我要提现
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainPage(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTotalIncome();
		if (mUnreadNum <= 0){
			mTxtUnreadNum.setVisibility(View.GONE);
		}else{
			mTxtUnreadNum.setText(new StringBuilder().append(mUnreadNum).toString());
			mTxtUnreadNum.setVisibility(View.VISIBLE);
		}
		mLoginUser = LoginUtil.getLoginUserInfo(this);
		if (!StringUtil.isEqual(headPicture, mLoginUser.getHeadPicture())) {
			headPicture = mLoginUser.getHeadPicture();
			if (mLoginUser.getGender() != null&& !mLoginUser.getGender().equals("0")) {
				ImageUtil.showImageGirl(mLoginUser.getHeadPicture(), mAvatar, 0,null);
			} else {
				ImageUtil.showImageBoy(mLoginUser.getHeadPicture(), mAvatar, 0,null);
			}
		}

		mName.setText(TextUtils.isEmpty(mLoginUser.getWechatNickname()) ? mLoginUser
				.getAccount() : mLoginUser.getWechatNickname());
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_my_info);

	}

	@Override
	protected void processExtra() {

	}

	@Override
	protected void initWidgets() {
		if (mUtil == null) {
			mUtil = new SharedPreferencesUtil(this);
		}
		hasReadedGuide = mUtil.getBoolean("hasreadedguide", false);

		mTxtTitle.setText(R.string.tab_my_info);
		mTxtTitle.setVisibility(View.VISIBLE);
		mAvatar = (CircularImage) findViewById(R.id.ActivityMyInfo$avatar);
		mName = (TextView) findViewById(R.id.ActivityMyInfo$name);

		findViewById(R.id.ActivityMyInfo$rl_info).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoActivity.this,
								MyInfoDetailActivity.class);
						intent.putExtra(UserInfo.class.getName(), mLoginUser);

						startActivity(intent);
					}
				});

		//我的钱包
		mLayoutMyWallet = (RelativeLayout) findViewById(R.id.ActivityMyInfo$rl_myWallet);
		mLayoutMyWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyInfoActivity.this,
						MyWalletActivity.class);
				startActivityForResult(intent, REQ_WALLET);
			}
		});
		
		//我要提现
		findViewById(R.id.ActivityMyInfo$rl_wannaWithdrawal).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this,
						IWannaWithdrawalActivity.class);
				startActivityForResult(intent, REQ_WITHDRAWAL);
			}
		});
		
		//排行榜
		findViewById(R.id.ActivityMyInfo$rl_ranking).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this, RankingActivity.class);
				startActivity(intent);
			}
		});

		//信件通知
		findViewById(R.id.ActivityMyInfo$rl_notice).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoActivity.this,
								NoticeActivity.class);
						intent.putExtra("unreadNum", mUnreadNum);
						startActivityForResult(intent, REQ_NOTICE);
					}
				});
		// 使用用户未读过的信件数量
		mTxtUnreadNum = (TextView) findViewById(R.id.ActivityMyInfo$txt_noticeNum);
		mTxtUnreadNum.setVisibility(View.GONE);
		
		//新手指南
		mTxtGuideNum = (TextView) findViewById(R.id.ActivityMyInfo$txt_guideNum);
		mTxtGuideNum.setVisibility(View.GONE);
		mGuidePoint = (ImageView) findViewById(R.id.ActivityMyInfo$guidePoint);
		if (hasReadedGuide){
			mGuidePoint.setVisibility(View.GONE);
		}
		findViewById(R.id.ActivityMyInfo$rl_guide).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasReadedGuide){
							mUtil.saveBoolean("hasreadedguide", true);
							mGuidePoint.setVisibility(View.GONE);
						}
						Intent intent = new Intent(MyInfoActivity.this,
								NewbieGuideActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.ActivityMyInfo$rl_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyInfoActivity.this,
								MoreActivity.class);
						startActivityForResult(intent, REQ_MORE);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_MORE:
			if (RESULT_OK == resultCode) {// 退出登录
				getOnMainActivityListener().getMainActivity().finish();
				LoginUtil.logout(this);
			}
			break;
		case REQ_NOTICE:
			int unreadNum = data.getIntExtra("unreadNum", 0);
			if (unreadNum >= 0) {
				mUnreadNum = unreadNum;
			}
			break;
		case REQ_WALLET:
		case REQ_WITHDRAWAL:
			if (resultCode == RESULT_CANCELED && data!=null) {
				boolean logOut = data.getBooleanExtra("logOut", false);
				
				if (logOut) {
					
					getOnMainActivityListener().getMainActivity().finish();
					LoginUtil.logout(MyInfoActivity.this);
				}
			}
			break;
		default:
			break;
		}
	}

	private void getTotalIncome() {
		new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				TotalIncomeResult result = JsonUtils.parseToJavaBean(responseJson,
						TotalIncomeResult.class);
				if (!ResponseData.responseOK(result)) {
					ResponseData.showErrorMessage(MyInfoActivity.this, result);
				} else {
					/* 账户的钱总数 */
					((TextView) findViewById(R.id.ActivityMyInfo$txt_totalIncome)).setText(result.getTotal() + "");
				}
			}
		}).requestDataByGet(this, RequestData.getTotalIncome(),
				true);
	}
	
	@Override
	protected String getActivityName(){
		return MyInfoActivity.class.getName();
	}
}
