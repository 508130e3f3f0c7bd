/*
 * Shows the logged-in user's tribe: a header with avatar, nickname, grade, invite code, total
 * income and member count, above a paged member list fetched through RequestDao GET requests.
 * onCreate requests page one, and onResume requests the personal info that fills the header.
 * Pull-to-refresh reloads page one and refreshes only the two totals, and load-more fetches the
 * page in mPageIndex. mCurrentTask tracks the one outstanding list request so a new one cancels it
 * first. Header values are cached in static fields shared by every instance of this activity, and
 * later calls compare against them to skip redundant redraws.
 */
package com.privero.daiyanren.mytribe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.LoginUtil;
import com.privero.daiyanren.models.MyTribeInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.mytribe.result.MyTribeResult;
import com.privero.daiyanren.mytribe.result.TribePersonalInfoResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.widgets.CircularImage;
import com.privero.daiyanren.widgets.XListView;
import com.privero.daiyanren.wxapi.Wechat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的部落
 * @explain MyTribeActivity.java
 */
public class MyTribeActivity extends BaseActivity{
	/**
	 * Static, so these cached header values outlive one activity instance and are compared on the
	 * next onResume or refresh to decide whether a view must be redrawn.
	 */
	private static String recommandCode;
	private static String headPicture;
	private static double totalTribute;
	private static int totalMember;
	protected AsyncTask<?, ?, ?> mCurrentTask;
	private XListView mXListView;
	private MyTribeListAdapter mAdapter;
	private List<MyTribeInfo> mMyTribeInfos = new ArrayList<MyTribeInfo>();
	/**
	 * Next page to request on load-more: refreshLayout sets it to 2 after page one replaces the
	 * list, and each successful load-more raises it by one, e.g. 2 to 3.
	 */
	private int mPageIndex = 1;
	/**
	 * Page size; a page with fewer entries than this means the end of the list, which turns
	 * load-more off.
	 */
	private int mPageNumber = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setMainPage(true);
		requestMyTribeList();
	}
	
	@Override
	protected void onResume() {
		// Requests the header data each time the screen returns to the foreground; the checks
		// below redraw the avatar and invite code only when the login user's values differ from
		// the cached ones.
		queryMyInfo();
		super.onResume();
		UserInfo user = LoginUtil.getLoginUserInfo(this);
		//判断保存的用户头像是否发生变化，变化才重新显示
		if (!StringUtil.isEqual(headPicture, user.getHeadPicture())){
			headPicture = user.getHeadPicture();
			//显示用户头像
			if(user.getGender() !=null && !user.getGender().equals("0")){
				ImageUtil.showImageGirl(user.getHeadPicture(), (CircularImage)findViewById(R.id.ActivityMyTribe$avatar), 0, null);
			}else{
				ImageUtil.showImageBoy(user.getHeadPicture(), (CircularImage)findViewById(R.id.ActivityMyTribe$avatar), 0, null);
			}
		}
		if (!StringUtil.isEqual(recommandCode, user.getRecommandCode())){
			recommandCode = user.getRecommandCode();
			((TextView)findViewById(R.id.ActivityMyTribe$inviteCode)).setText(recommandCode);
		}
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_my_tribe);
	}

	@Override
	protected void processExtra() {
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText(R.string.my_tribe);
		mLayoutRight.setVisibility(View.VISIBLE);
		mImgRight01.setVisibility(View.GONE);
		mTxtRight01.setText(R.string.my_tribe_invite_friend);
		mTxtRight01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteWechatFriends();
			}
		});
		mImgRight02.setVisibility(View.GONE);
		mLayoutNotice.setVisibility(View.GONE);
		mAdapter = new MyTribeListAdapter(this,mMyTribeInfos);
		mXListView = (XListView)findViewById(R.id.ActivityMyTribe$xlv);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Cancels a list request that has not finished so mCurrentTask only ever tracks
				// the newest one; the refresh also asks for the totals again.
				if(mCurrentTask != null && mCurrentTask.getStatus() != AsyncTask.Status.FINISHED)
				{
					mCurrentTask.cancel(true);
				}
				mCurrentTask = getData(true);
				updateMyInfo();
			}

			@Override
			public void onLoadMore() {
				if(mCurrentTask != null && mCurrentTask.getStatus() != AsyncTask.Status.FINISHED)
				{
					mCurrentTask.cancel(true);
				}
				mCurrentTask = getData(false);
			}
		});
		// Load-more stays off until a refresh returns a full page of mPageNumber entries.
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The clicked position is one above the data index, so position 1 reads
				// mMyTribeInfos index 0; only members with a positive total income open the detail
				// screen, which receives the member as a Serializable extra keyed by the class
				// name.
				MyTribeInfo info = mMyTribeInfos.get(position-1);
				if(info.getTotalIncome().signum()>0) {
					Intent intent = new Intent(MyTribeActivity.this, OfflineDetailActivity.class);
					intent.putExtra(MyTribeInfo.class.getName(), mMyTribeInfos.get(position-1));
					startActivity(intent);
				}
			}
		});
	}
    
    /**
     * 请求数据
     */
	private void requestMyTribeList() {		
		mCurrentTask = getData(true);
	}

	/**
	 * Requests page 1 on refresh or mPageIndex otherwise, each of mPageNumber entries, and returns
	 * the task so it can be cancelled; the callback replaces the list on refresh and appends on
	 * load-more.
	 */
	protected AsyncTask<Object, Object, Object> getData(final boolean isOnRefresh) {
		RequestDao dao = new RequestDao(new CallbackDao() {
			@Override
			public void finish(boolean isOnRefresh) {
				onLoadEnd(isOnRefresh);
			};

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) {
				MyTribeResult result = JsonUtils.parseToJavaBean(responseJson, MyTribeResult.class);

				if (!ResponseData.responseOK(result)) {
					ResponseData.showErrorMessage(MyTribeActivity.this, result);
				} else {
					if(isOnRefresh)
						{
							// With a page size of 10, a refresh returning 0 entries empties the
							// list, 7 entries replace it and turn load-more off, and 10 replace it
							// and turn load-more on.
							if(result.getMyTribeList().size()== 0)
							{
								mMyTribeInfos.clear();
								mAdapter.notifyDataSetChanged();
							}
							else if(result.getMyTribeList().size() < mPageNumber)
							{
								refreshLayout(result, false);
							}
							else
							{
								refreshLayout(result, true);
							}
						}else{
						// Load-more appends the page after the current rows; a short page, e.g. 4
						// of 10, turns load-more off because no further page exists.
						mPageIndex++;
						mXListView.setVisibility(View.VISIBLE);
						mMyTribeInfos.addAll(result.getMyTribeList());
						mAdapter.notifyDataSetChanged();
						if(result.getMyTribeList().size() < mPageNumber)
						{
							mXListView.setPullLoadEnable(false);
						}
					}
				}
			}

			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(MyTribeActivity.this);
			}
		});
		// A refresh always asks for page 1, whatever mPageIndex holds.
		int index = mPageIndex;
		if(isOnRefresh)
			index = 1;
		return dao.requestDataByGet(this, RequestData.getMyTribeListByPaging(index, mPageNumber), isOnRefresh);
	}
	
	/**
	 * Replaces the list with page one, sets the next page to 2, stamps the refresh time as
	 * month-day hour:minute:second in the default locale, and sets load-more as the caller
	 * decided.
	 */
	private void refreshLayout(MyTribeResult result,boolean isCanLoadMore)
    {
    	mPageIndex = 2;
		mXListView.setVisibility(View.VISIBLE);
		mMyTribeInfos.clear();
		mMyTribeInfos.addAll(result.getMyTribeList());
		mAdapter.notifyDataSetChanged();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
		mXListView.setRefreshTime(df.format(new Date()));
		mXListView.setPullLoadEnable(isCanLoadMore);
    }
	
	/**
	 * Stops the header spinner after a refresh or the footer spinner after a load-more, matching
	 * the kind of request that ended.
	 */
	private void onLoadEnd(boolean isOnRefresh)
	{
		if(isOnRefresh)
		{
			mXListView.stopRefresh();
		}
		else
		{
			mXListView.stopLoadMore();
		}
	}

	/**
	 * 邀请微信好友
	 */
	private void inviteWechatFriends() {
		// 生成邀请语
		UserInfo user = LoginUtil.getLoginUserInfo(this);
		// The invite text is the first hint, then the user's recommend code, then the second hint.
		final String text = new StringBuilder(
				getString(R.string.my_tribe_invite_friends_hint1)).append(
				user.getRecommandCode()).append(getString(R.string.my_tribe_invite_friends_hint2)).toString();
		// The WeChat send runs on a new thread, with the finished text captured as a final local.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Wechat(MyTribeActivity.this).sendText(text, false);
			}
		});
		thread.start();
	}
	/**
	 * 显示用户头像和部落信息
	 */
	private void queryMyInfo(){
		// On failure or no response the tribe info block and list header are hidden; on success
		// the avatar, invite code and totals are cached in the static fields and the header is
		// filled from the login user and the result.
		RequestDao dao = new RequestDao(new CallbackDao(){
			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				TribePersonalInfoResult result = JsonUtils.parseToJavaBean(responseJson, TribePersonalInfoResult.class);
				
				if (!ResponseData.responseOK(result)) {
					findViewById(R.id.ActivityMyTribe$rl_tribeInfo).setVisibility(View.GONE);
					findViewById(R.id.ActivityMyTribe$xlvHeader).setVisibility(View.GONE);
					ResponseData.showErrorMessage(MyTribeActivity.this, result);
				} else {
						//更新用户的推荐码
						UserInfo loginUserInfo = LoginUtil.getLoginUserInfo(MyTribeActivity.this);
						// Caching these values here lets the next onResume skip redrawing an
						// unchanged avatar or invite code; the nickname shown below falls back to
						// the account when the WeChat nickname is empty.
						headPicture = loginUserInfo.getHeadPicture();
						totalTribute = result.getTotalTribute();
						totalMember = result.getTotalMember();
						
						recommandCode = loginUserInfo.getRecommandCode();
						
						//显示用户头像
						if(loginUserInfo.getGender() !=null && !loginUserInfo.getGender().equals("0"))
						{
							ImageUtil.showImageGirl(headPicture, (CircularImage)findViewById(R.id.ActivityMyTribe$avatar), 0, null);
						}
						else
						{
							ImageUtil.showImageBoy(headPicture, (CircularImage)findViewById(R.id.ActivityMyTribe$avatar), 0, null);
						}
						//昵称
						((TextView)findViewById(R.id.ActivityMyTribe$name)).setText(TextUtils.isEmpty(loginUserInfo.getWechatNickname())?loginUserInfo.getAccount():loginUserInfo.getWechatNickname());
						// 部落等级 
						((TextView)findViewById(R.id.ActivityMyTribe$level)).setText(result.getGrade());
						// 邀请码
						((TextView)findViewById(R.id.ActivityMyTribe$inviteCode)).setText(recommandCode);
						// 提成额
						((TextView)findViewById(R.id.ActivityMyTribe$income)).setText(totalTribute+"元");
						//总计
						((TextView)findViewById(R.id.ActivityMyTribe$txt_total)).setText(totalMember+"");
						//显示布局
						findViewById(R.id.ActivityMyTribe$rl_tribeInfo).setVisibility(View.VISIBLE);
						findViewById(R.id.ActivityMyTribe$xlvHeader).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void finish(boolean isOnRefresh) {
				
			}

			@Override
			public void noResponse(boolean isOnRefresh) {
				findViewById(R.id.ActivityMyTribe$rl_tribeInfo).setVisibility(View.GONE);
				findViewById(R.id.ActivityMyTribe$xlvHeader).setVisibility(View.GONE);
			}			
		});
		//获取我的部落个人信息
		dao.requestDataByGet(this, RequestData.getTribePersonalInfo(), true);
	}
	
	/**
	 * 重新刷新数据
	 */
	private void updateMyInfo(){
		// Rewrites the income and member count only when they differ from the cached values, then
		// updates the cache, e.g. a cached 12.5 and a new 15.0 redraws the income as 15.0元.
		RequestDao dao = new RequestDao(new CallbackDao(){
			@Override
			public void callback(Object responseJson, boolean isOnRefresh)
					throws Exception {
				TribePersonalInfoResult result = JsonUtils.parseToJavaBean(responseJson, TribePersonalInfoResult.class);
				// a failed answer leaves the totals shown and cached as they are
				if (!ResponseData.responseOK(result)) {
					return;
				}
				//刷新我的提成额
				if(totalTribute != result.getTotalTribute()){
					((TextView)findViewById(R.id.ActivityMyTribe$income)).setText(result.getTotalTribute()+"元");
					totalTribute = result.getTotalTribute();
				}
				// 刷新总条数
				if(totalMember != result.getTotalMember())
				{
					((TextView)findViewById(R.id.ActivityMyTribe$txt_total)).setText(result.getTotalMember()+"");
					totalMember = result.getTotalMember();
				}
			}
			@Override
			public void finish(boolean isOnRefresh) {
				
			}
			@Override
			public void noResponse(boolean isOnRefresh) {
				
			}			
		});
		//获取我的部落个人信息
		dao.requestDataByGet(this, RequestData.getTribePersonalInfo(), true);
		
	}

	@Override
	protected String getActivityName() {
		return MyTribeActivity.class.getName();
	}

}
