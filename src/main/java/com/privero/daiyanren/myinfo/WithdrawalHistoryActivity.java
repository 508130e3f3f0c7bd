/*
 * Shows withdrawal history records in a paged list that supports pull-to-refresh and load-more.
 * The activity builds one TabHolder and starts it. The holder owns the list, its adapter and the
 * current request. Each refresh or load-more cancels any unfinished request and sends a new GET
 * through RequestDao. Its callbacks stop the list's indicator, replace or append rows, and decide
 * whether load-more stays enabled.
 */
package com.privero.daiyanren.myinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.WithdrawalHistoryInfo;
import com.privero.daiyanren.myinfo.result.WithdrawalHistoryResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WithdrawalHistoryActivity extends BaseChildActivity{
	
	private static final int TAB_ALL = 0;
	private TabHolder mHolderAll;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// TabHolder looks up its views in its constructor, so it is created only after
		// super.onCreate and needs the layout to be set by then.
		mHolderAll = new TabHolder(TAB_ALL);
		
		tabSwitch(TAB_ALL);
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_withdrawal_history);
	}

	@Override
	protected void processExtra() {
		
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.withdrawal_history);
		
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Only TAB_ALL has a holder; any other index falls through the switch and does nothing.
	 */
	private void tabSwitch(int currentTab) {

		switch (currentTab) {
		case TAB_ALL:
			mHolderAll.start();
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return WithdrawalHistoryActivity.class.getName();
	}
	
	
	/**
	 * phPageIndex is the next page that load-more asks for, and phCurrenTask is the request in
	 * flight. phList is the same list object the adapter shows, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	class TabHolder {
		/**
		 * Page size sent with every request; a response shorter than this means there are no
		 * further pages.
		 */
		public static final int PAGE_NUMBER = 10;

		private int phTabIndex;
		private AsyncTask<?, ?, ?> phCurrenTask;
		private List<WithdrawalHistoryInfo> phList;
		private WithdrawalHistoryAdapter phAdapter;
		private View phEmptyHint;

		private int phPageIndex = 1;
		private XListView phListView;

		/**
		 * Throws for any index other than TAB_ALL, so getData always builds its request from
		 * getWithdrawalHistoryList.
		 */
		public TabHolder(int tabIndex) {
			if (tabIndex != TAB_ALL)
				throw new RuntimeException(TabHolder.class.getName()
						+ "初始化失败");

			phTabIndex = tabIndex;
			phEmptyHint = findViewById(R.id.LayoutCommonListEmptyHint$hint);
			phListView = (XListView) findViewById(R.id.ActivityWithdrawalHistory$listview);
			phList = new ArrayList<WithdrawalHistoryInfo>();
			phAdapter = new WithdrawalHistoryAdapter(WithdrawalHistoryActivity.this, phList);
			phListView.setAdapter(phAdapter);

			phListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// An unfinished earlier request is cancelled, so only one request per holder
					// runs at a time.
					if (phCurrenTask != null && phCurrenTask.getStatus() != AsyncTask.Status.FINISHED)
						phCurrenTask.cancel(true);
					phCurrenTask = getData(true);
				}

				@Override
				public void onLoadMore() {
					if (phCurrenTask != null ) {
						if( phCurrenTask.getStatus() != AsyncTask.Status.FINISHED)
							phCurrenTask.cancel(true);
					}
					phCurrenTask = getData(false);
				}
			});
			
			phListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			// Load-more stays off until a refresh returns a full page.
			phListView.setPullLoadEnable(false);
		}

		/**
		 * Fetches only while nothing is loaded, showing the empty hint and a loading dialog until
		 * the first response arrives.
		 */
		public void start() {
			if (phList.size() == 0) {
				phEmptyHint.setVisibility(View.VISIBLE);
				showLoadingDialog();
				phCurrenTask = getData(true);
			}
		}

		/**
		 * A refresh always asks for page 1 and a load-more for phPageIndex; RequestDao hands the
		 * flag back to each callback.
		 */
		private AsyncTask<Object, Object, Object> getData(boolean isOnRefresh) {
			return new RequestDao(new CallbackDao() {
				@Override
				public void finish(boolean isOnRefresh) {
					if (isOnRefresh)
						phListView.stopRefresh();
					else
						phListView.stopLoadMore();
					hideLoadingDialog();
				}

				@Override
				public void callback(Object responseJson, boolean isOnRefresh) {
					WithdrawalHistoryResult result = JsonUtils.parseToJavaBean(responseJson, WithdrawalHistoryResult.class);
					// On a failed response the rows already shown are kept; after a refresh the
					// empty hint appears only if no rows remain.
					if (!ResponseData.responseOK(result)) {
						if (isOnRefresh) {
							if (phList.size() == 0) {
								phEmptyHint.setVisibility(View.VISIBLE);
							} else {
								phEmptyHint.setVisibility(View.GONE);
							}
						}
						ResponseData.showErrorMessage(WithdrawalHistoryActivity.this, result);
						return;
					}
					if (isOnRefresh) {
						phListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
						if (result.getWithdrawalHistoryList().size() == 0) { 
							phList.clear();
							phAdapter.notifyDataSetChanged();
							phListView.setPullLoadEnable(false);
							phEmptyHint.setVisibility(View.VISIBLE);
						} else {
							phEmptyHint.setVisibility(View.GONE);
							// Page 1 is loaded, so the next load-more asks for page 2. Example: a
							// refresh returning 10 rows enables load-more; a load-more that then
							// returns 4 rows raises phPageIndex to 3, leaves 14 rows and turns
							// load-more off.
							phPageIndex = 2;
							phListView.setVisibility(View.VISIBLE);
							phList.clear();
							phList.addAll(result.getWithdrawalHistoryList());
							phAdapter.notifyDataSetChanged();
							phListView.setPullLoadEnable(result.getWithdrawalHistoryList().size() >= PAGE_NUMBER ? true : false);
						}
					} else {
						// The index advances only after a successful load-more, so a failed one
						// asks for the same page again.
						phPageIndex++;
						phListView.setVisibility(View.VISIBLE);
						phList.addAll(result.getWithdrawalHistoryList());
						phAdapter.notifyDataSetChanged();
						if (result.getWithdrawalHistoryList().size() < PAGE_NUMBER)
							phListView.setPullLoadEnable(false);
					}
				}

				@Override
				public void noResponse(boolean isOnRefresh) {
					if (isOnRefresh) {
						if (phList.size() == 0) {
							phEmptyHint.setVisibility(View.VISIBLE);
						} else {
							phEmptyHint.setVisibility(View.GONE);
						}
					}
					ResponseData.showNoResponseMessage(WithdrawalHistoryActivity.this);
				}
			}).requestDataByGet(WithdrawalHistoryActivity.this, 
					phTabIndex == TAB_ALL ? RequestData.getWithdrawalHistoryList(isOnRefresh ? 1 : phPageIndex, PAGE_NUMBER) : "", 
					isOnRefresh
			);
		}
	}
}
