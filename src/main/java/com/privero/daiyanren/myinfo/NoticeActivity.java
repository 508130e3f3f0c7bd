/*
 * Lists the user's notices, marks them read when tapped, and reports the remaining unread count
 * back to the caller. queryNoticeList replaces the list contents on creation. The list object is
 * shared with NoticeAdapter. Tapping an unread notice fires a silent mark-read request and opens
 * the detail page at once without waiting. A successful reply flips the notice's read flag and
 * decrements unreadNum. Both the title-bar back arrow and the system back return unreadNum with
 * RESULT_OK.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.NoticeInfo;
import com.privero.daiyanren.myinfo.result.NoticeListResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * Description: 通知
 */
public class NoticeActivity extends BaseChildActivity{

	/**
	 * Starts from the caller's extra and drops by one per confirmed mark-read; it is what the
	 * caller gets back.
	 */
	private int unreadNum;
	
	/**
	 * The same instance is handed to the adapter, so it is only changed in place and never
	 * reassigned.
	 */
	private List<NoticeInfo> mNoticeList = new ArrayList<NoticeInfo>();
	
	private NoticeAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryNoticeList();
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_notice);
	}

	@Override
	protected void processExtra() {
		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no count.
		unreadNum = intent.getIntExtra("unreadNum", 0);
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors the back-arrow handler so the system back also reports the updated count.
		Intent intent = getIntent();
		intent.putExtra("unreadNum", unreadNum);
		setResult(RESULT_OK, intent);
		
		super.onBackPressed();
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.notice);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("unreadNum", unreadNum);
				setResult(RESULT_OK, intent);
				
				finish();
			}
		});
		
		//设置列表
		SwipeListView listView = (SwipeListView)findViewById(R.id.ActivityNotice$listview);
		listView.setSwipeMode(0);
		listView.setSwipeActionLeft(3);
		listView.setOffsetLeft(0);
		listView.setAnimationTime(0);
		listView.setSwipeOpenOnLongPress(false);
		
		// The adapter receives mNoticeList itself, so clearing and refilling it plus
		// notifyDataSetChanged is enough to refresh rows.
		listView.setAdapter(mAdapter = new NoticeAdapter(this, mNoticeList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeInfo notice = mNoticeList.get(position);
				// Only unread notices trigger a request; the detail page opens right away, before
				// any reply arrives.
				if(!notice.getIsReaded()){ //未读，标记已读
					markRead(notice);
				}
				
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				// The notice object itself is passed, keyed by its class name.
				intent.putExtra(NoticeInfo.class.getName(), notice);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Description: 查询通知列表
	 */
	private void queryNoticeList() {
		new RequestDao(new CallbackDao(){

			@Override
			public void noResponse(boolean isOnResume) {
				ResponseData.showNoResponseMessage(NoticeActivity.this);
			}

			@Override
			public void finish(boolean isOnResume) {
				hideLoadingDialog();
			}

			@Override
			public void callback(Object responseResult, boolean isOnResume) throws Exception {
				NoticeListResult result = JsonUtils.parseToJavaBean(responseResult, NoticeListResult.class);
				if(!ResponseData.responseOK(result)){ //请求失败
					ResponseData.showErrorMessage(NoticeActivity.this, result);
					return;
				}
				
				//更新数据
				mNoticeList.clear();
				mNoticeList.addAll(result.getResultList());
				mAdapter.notifyDataSetChanged();
			}
		}).requestDataByGet(this, RequestData.getNoticeList(), true);
		
		showLoadingDialog();
	}
	
	/**
	 * Description: 标记消息已读
	 */
	private void markRead(final NoticeInfo notice) {
		// Runs with no dialog and no messages; a failed or missing reply leaves the notice unread,
		// and it will be tried again on the next tap.
		new RequestDao(new CallbackDao() {
			@Override
			public void noResponse(boolean isOnResume) {
			}
			
			@Override
			public void finish(boolean isOnResume) {
			}
			
			@Override
			public void callback(Object responseResult, boolean isOnResume) throws Exception {
				CommonResult result = JsonUtils.parseToJavaBean(responseResult, CommonResult.class);
				// a second reply for a notice already marked read counts nothing again
				if(ResponseData.responseOK(result) && !notice.getIsReaded()){ //请求成功
					notice.setIsReaded(true);
					mAdapter.notifyDataSetChanged();
					unreadNum --;
				}  
			}
		}).requestDataByPost(this, RequestData.postMarkNoticeReaded(notice.getId()), new JSONObject(), true);
	}

	@Override
	protected String getActivityName() {
		return NoticeActivity.class.getName();
	}
}
