/*
 * Shows an income ranking in two tabs, week and month, each a list held in a ViewFlipper. The
 * header's center-left and center-right texts switch tabs through tabSwitch, which flips to the
 * matching child, marks the chosen button and calls start on that tab's TabHolder. Each TabHolder
 * owns its list view, backing list and adapter, and requests its ranking by GET the first time it
 * is shown while its list is empty. A successful, non-empty response replaces the list contents in
 * place and refreshes the adapter.
 */
package com.privero.daiyanren.myinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.IncomeRankingInfo;
import com.privero.daiyanren.myinfo.result.IncomeRankingResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseChildActivity {

    /**
     * Tab constants double as ViewFlipper child indexes, because tabSwitch passes them to
     * setDisplayedChild, so the layout must hold the week list as child 0 and the month list as
     * child 1.
     */
    private static final int TAB_WEEK = 0;
    private static final int TAB_MONTH = 1;
    private TabHolder mHolderWeek;
    private TabHolder mHolderMonth;
    
    private ViewFlipper mViewFlipper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holders look up their list views and tabSwitch uses mViewFlipper, so these steps run
        // after super.onCreate, when the layout and widgets must already be in place; the week tab
        // is shown and loaded first.
        mHolderWeek = new TabHolder(TAB_WEEK);
        mHolderMonth = new TabHolder(TAB_MONTH);
        tabSwitch(TAB_WEEK);
        
    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_ranking);
    }

    @Override
    protected void processExtra() {

    }

    @Override
    protected void initWidgets() {
        // The title is hidden and the center pair is used as the week/month switcher, with the
        // middle text hidden.
        mTxtTitle.setVisibility(View.GONE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayoutCenter.setVisibility(View.VISIBLE);
        mTxtCenterLeft.setText(R.string.ranking_week);
        mTxtCenterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSwitch(TAB_WEEK);
            }
        });
        
        mTxtCenterMiddle.setVisibility(View.GONE);
        
        mTxtCenterRight.setText(R.string.ranking_month);
        mTxtCenterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSwitch(TAB_MONTH);
            }
        });

        mViewFlipper = (ViewFlipper) findViewById(R.id.ActivityRanking$viewFlipper);
        
    }
    
    /**
     * Flips to the tab, gives the chosen button its "_on" background and the other its plain one,
     * then starts that tab's holder; tapping an already loaded tab shows it again without a new
     * request, since start only fetches while the list is empty.
     */
    private void tabSwitch(int currentTab) {
    	mViewFlipper.setDisplayedChild(currentTab);
    	switch (currentTab) {
		case TAB_WEEK:
			mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l_on);
			mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r);
			mHolderWeek.start();
			break;
		case TAB_MONTH:
			mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l);
			mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r_on);
			mHolderMonth.start();
			break;
		default:
			break;
    	}
    }
    
    /**
     * 每个Tab的相关数据，收益排行列表封装在TabHolder类中
     */
    class TabHolder {
    	
    	/**
    	 * phTabIndex selects both the list view id and which ranking request is sent;
    	 * phRankingList is the same object the adapter reads, so it is changed in place and never
    	 * replaced.
    	 */
    	private int phTabIndex;
    	private SwipeListView phListView;
    	private List<IncomeRankingInfo> phRankingList;
        private RankingAdapter phAdapter;
    	
    	public TabHolder(int tabIndex) {
    		// Only the week or month constant is accepted; any other index throws a
    		// RuntimeException.
    		if(TAB_WEEK != tabIndex && TAB_MONTH != tabIndex) {
    			throw new RuntimeException(TabHolder.class.getName()+"初始化失败");
    		}
    		phTabIndex = tabIndex;
    		phListView = (SwipeListView)findViewById(tabIndex == TAB_WEEK ? R.id.ActivityRanking$xlv_week : R.id.ActivityRanking$xlv_month);
    		phListView.setSwipeMode(0);
       	 	phListView.setSwipeActionLeft(3);
       	 	phListView.setOffsetLeft(0);
       	 	phListView.setAnimationTime(0);
       	 	phListView.setSwipeOpenOnLongPress(false);
       	 	phRankingList = new ArrayList<IncomeRankingInfo>();
	        phAdapter = new RankingAdapter(RankingActivity.this, phRankingList);
	        phListView.setAdapter(phAdapter);
    	}
    	
    	 /**
         * 第一次加载该tab数据时自动显示“正在加载...”
         */
        public void start() {
        	// An empty list means nothing has loaded yet; because an empty response also leaves
        	// the list empty, switching back to such a tab shows the loading dialog and requests
        	// again.
        	if(phRankingList.size() == 0) {
        		showLoadingDialog();
        		getData(true);
        	}
        }
        
        /**
         * Builds a RequestDao with the callback below and sends a GET for the week or month
         * ranking, chosen by phTabIndex; start ignores the returned task.
         */
        private AsyncTask<Object, Object, Object> getData(final boolean isOnRefresh) {
        	
			return new RequestDao(new CallbackDao() {

				@Override
				public void finish(boolean isOnRefresh) {
					// Runs when the request ends and hides the loading dialog that start showed.
					hideLoadingDialog();
				}

				@Override
				public void noResponse(boolean isOnRefresh) {
					ResponseData.showNoResponseMessage(RankingActivity.this);
				}

				@Override
				public void callback(Object responseJson, boolean isOnRefresh) {
					IncomeRankingResult incomeRankingResult = JsonUtils
							.parseToJavaBean(responseJson, IncomeRankingResult.class);

					if (ResponseData.responseOK(incomeRankingResult)) {

						// An empty result clears the list and returns early, so the list view is
						// not made visible and the adapter is not notified.
						if (incomeRankingResult.getResultList().size() == 0) {
							phRankingList.clear();
							return;
						}

						// The list view is made visible only once there are rows to show, then the
						// list contents are swapped and the adapter refreshed.
						phListView.setVisibility(View.VISIBLE);
						phRankingList.clear();
						phRankingList.addAll(incomeRankingResult.getResultList());
						phAdapter.notifyDataSetChanged();
					} else {
						// On a non-OK response the error is shown and the current list is kept
						// unchanged.
						ResponseData.showErrorMessage(RankingActivity.this, incomeRankingResult);
					}

				}

			}).requestDataByGet(RankingActivity.this,
					phTabIndex == TAB_WEEK ? RequestData.getWeekIncomeRanking():RequestData.getMonthIncomeRanking(), isOnRefresh);
		}
        
    }

	@Override
	protected String getActivityName() {
		return RankingActivity.class.getName();
	}

}
