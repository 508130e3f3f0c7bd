/*
 * Shows tasks in two tabs, all tasks and grabbable tasks, switched by two header buttons and a
 * ViewFlipper, together with a banner tip and an unread-notice badge. Each tab is a TabHolder that
 * owns its XListView, adapter, task list and page index. Showing or refreshing a tab first asks
 * the server for the shared-count limit to set canGrab, then reloads page 1 through a new adapter
 * built with that flag, and load-more appends later pages. canGrab and canGrabChange are shared by
 * both holders, so a change found by one tab makes the other reload when it is next shown.
 */
package com.privero.daiyanren.taskcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.Task;
import com.privero.daiyanren.myinfo.NoticeActivity;
import com.privero.daiyanren.taskcenter.result.BannerTipResult;
import com.privero.daiyanren.taskcenter.result.MaxSharedCountResult;
import com.privero.daiyanren.taskcenter.result.TaskCenterResult;
import com.privero.daiyanren.taskcenter.result.UnreadNoticeCountResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskCenterActivity extends BaseActivity{
	/**
	 * Request code for the task detail screen opened from a row; a RESULT_OK reply for it reloads
	 * the tab currently shown.
	 */
	private final static int REQ_GRAB=1;
	/**
	 * Tab indices double as ViewFlipper child indices, so the all-tasks list must be child 0 and
	 * the grab list child 1.
	 */
	private final static int TAB_ALL=0,TAB_GRAB=1;
    
    private ViewFlipper mViewFlipper;
    
    private TabHolder mHolderAll,mHolderGrab;
    
    /**tab切换时canGrab是否发生变化*/
    private boolean canGrabChange;
    /**是否可以抢单*/
    private boolean canGrab;
    
    /**
     * Index of the visible tab; it stays -1 until the first tabSwitch, and while it is -1
     * onActivityResult reloads nothing.
     */
    private int CURRENT_TAB=-1;
    
    private View mEmptyHint;
    private TextView mTxtHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainPage(true);
        
        // Both holders look up their list views by id, so the layout must already be in place.
        // Each starts with canGrab still false, and that value stays in its adapter until a
        // refresh builds a new one.
        mHolderAll=new TabHolder(TAB_ALL);
        mHolderGrab=new TabHolder(TAB_GRAB);
        
        refreshBannerTip();
        
        // The first tab's list is empty here, so start() runs the initial load.
        tabSwitch(TAB_ALL);
    }
    
    @Override
    protected void onResume(){
    	// Runs on every resume, so the badge is queried again after returning from NoticeActivity
    	// or any other screen.
    	queryUnreadNoticeCount();
    	super.onResume();
    }
    
    @Override
    protected void doSetContentView() {
    	setContentView(R.layout.activity_task_center);
    }

    @Override
    protected void processExtra() {
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case REQ_GRAB:
				if(resultCode==RESULT_OK){
					// This flag stays true until the next start() on either tab, so the tab not
					// shown now also reloads when the user switches to it.
					canGrabChange=true;
					showLoadingDialog();
					switch(CURRENT_TAB){
					case TAB_ALL:
						mHolderAll.refreshData();
						break;
					case TAB_GRAB:
						mHolderGrab.refreshData();
						break;
					default:
						break;
					}
				}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    protected void initWidgets() {
    	//init empty-hint
    	mEmptyHint=findViewById(R.id.LayoutCommonListEmptyHint$hint);
    	// The empty hint is shared by both tabs; TabHolder.displayEmptyHint shows or hides it for
    	// whichever tab was shown or loaded last.
    	mEmptyHint.setVisibility(View.GONE);
    	
        //init middle
        mLayoutMiddle.setVisibility(View.VISIBLE);
        
        mTxtCenterLeft.setText(R.string.task_center_total);
        mTxtCenterLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tabSwitch(TAB_ALL);
            }
        });
        
        mTxtCenterRight.setText(R.string.task_center_grab_enable);
        mTxtCenterRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tabSwitch(TAB_GRAB);
            }
        });
        
        mTxtCenterMiddle.setVisibility(View.GONE);
        
        //init right
        mLayoutRight.setVisibility(View.VISIBLE);
        
        mImgRight01.setVisibility(View.GONE);
        mTxtRight01.setVisibility(View.GONE);
        
        mImgRight02.setVisibility(View.GONE);
        
        mLayoutNotice.setVisibility(View.VISIBLE);
        mLayoutNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskCenterActivity.this,NoticeActivity.class);
				startActivity(intent);
			}
        	
        });
        // Placeholder until queryUnreadNoticeCount either sets a count or hides the badge.
        mTxtUnread.setText("0");
        
        // refreshBannerTip writes the server's tip into this view.
        mTxtHint=(TextView)findViewById(R.id.ActivityTaskCenter$grab_status_hint);
        
        //init view-flipper
        mViewFlipper=(ViewFlipper)findViewById(R.id.ActivityTaskCenter$viewFlipper);
    }
    
    private void tabSwitch(int tabIndex) {
    	CURRENT_TAB=tabIndex;
        mViewFlipper.setDisplayedChild(tabIndex);
        switch(tabIndex){
        case TAB_ALL:
            mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l_on);
            mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r);
            // start() reloads only when the tab's list is empty or canGrab has changed; otherwise
            // the cached rows are shown as they are.
            mHolderAll.start();
            break;
        case TAB_GRAB:
            mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l);
            mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r_on);
            mHolderGrab.start();
            break;
        }
    }
    
    private void refreshBannerTip(){
    	new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				// Only a successful response changes the text; on a failure or no response the
				// previous tip stays.
				BannerTipResult res=JsonUtils.parseToJavaBean(responseJson, BannerTipResult.class);
	        	if(ResponseData.responseOK(res)){
	        		mTxtHint.setText(res.getBannerTip());
	        	}
			}

		}).requestDataByGet(TaskCenterActivity.this, RequestData.getBannerTip(), true);
    }

    /**
     * 查询未读信息数目
     */
    private void queryUnreadNoticeCount(){
    	new RequestDao(new CallbackDao() {
			@Override
			public void noResponse(boolean isOnRefresh) {
				mTxtUnread.setVisibility(View.GONE);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				UnreadNoticeCountResult res=JsonUtils.parseToJavaBean(responseJson, UnreadNoticeCountResult.class);
	        	if(!ResponseData.responseOK(res)){
					ResponseData.showErrorMessage(TaskCenterActivity.this, res);
					mTxtUnread.setVisibility(View.GONE);
	        	}else{
	        		// The count is stored on the activity. Zero or a negative value hides the
	        		// badge, while a count of 3 shows "3".
	        		mUnreadNum = res.getUnreadNoticeCount();
	        		if(mUnreadNum<=0){
	        			mTxtUnread.setVisibility(View.GONE);
	        		}else{
	        			mTxtUnread.setText(mUnreadNum + "");
	        			mTxtUnread.setVisibility(View.VISIBLE);
	        		}
	        	}
			}
		}).requestDataByGet(TaskCenterActivity.this, RequestData.getUnreadNoticeCount(), true);
    }
    
    /* ======= 抽取重复 ======= */
    
    class TabHolder{
    	/**
    	 * Page size sent to the server, and also the test for the last page: a page with fewer
    	 * tasks than this turns load-more off.
    	 */
    	public final static int PAGE_NUMBER=10;
    	private int phTabIndex;
    	
    	private XListView phListView;
        private TaskCenterListAdapter phAdapter;
        private List<Task> phTaskList;
        /**
         * Next page to fetch on load-more. A successful non-empty refresh resets it to 2, because
         * refresh always loads page 1.
         */
        private int phPageIndex=1;
        /**
         * Last list request started, kept so that refresh and load-more can cancel one still in
         * flight before starting another.
         */
        private AsyncTask<?, ?, ?> phCurrenTask;
        
		public TabHolder(int tabIndex){
        	// Only the two known tab indices are accepted; any other value throws.
        	if(tabIndex!=TAB_ALL && TAB_GRAB!=tabIndex){
        		throw new RuntimeException(TabHolder.class.getName()+"初始化失败");
        	}
        	phTabIndex=tabIndex;
        	phListView=(XListView)findViewById(phTabIndex==TAB_ALL?R.id.ActivityTaskCenter$xlv_all:R.id.ActivityTaskCenter$xlv_grab);
        	phAdapter=new TaskCenterListAdapter(TaskCenterActivity.this, phTaskList=new ArrayList<Task>(), canGrab);
        	phListView.setAdapter(phAdapter);
        	
        	phListView.setXListViewListener(new XListView.IXListViewListener() {
        		
        		@Override
        		public void onRefresh() {
        			// refreshData does not load the list at once: it first rechecks canGrab and
        			// only then requests page 1.
        			if(phCurrenTask!=null && phCurrenTask.getStatus()!= AsyncTask.Status.FINISHED){
        				phCurrenTask.cancel(true);
        			}
        			refreshData();
        		}
        		
        		@Override
        		public void onLoadMore() {
        			if(phCurrenTask!=null && phCurrenTask.getStatus()!= AsyncTask.Status.FINISHED){
    					phCurrenTask.cancel(true);
    				}
        			phCurrenTask=getData(false);
        		}
        	});
        	
        	phListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view,
            			int position, long id) {
            		Intent intent=new Intent(TaskCenterActivity.this, TaskDetailActivity.class);
    		        // Position 0 is not a task row, so position-1 indexes phTaskList. The detail
    		        // screen's result comes back to onActivityResult under REQ_GRAB.
    		        intent.putExtra(Task.class.getName(), phTaskList.get(position-1));
    		        startActivityForResult(intent, REQ_GRAB);
            	}
            });
        	
        	// Load-more stays off until a refresh returns a full page.
        	phListView.setPullLoadEnable(false);
        }
        
        /**
         * 开始显示当前Tab
         */
        public void start(){
        	displayEmptyHint();
        	// The flag is cleared before reloading, so later tab switches do not reload again
        	// unless a new change is found.
        	if(phTaskList.size()==0||canGrabChange){
        		canGrabChange=false;
        		refreshData();
        		showLoadingDialog();
        	}
        }
        
        /**
         * 显示空白提示
         */
        private void displayEmptyHint(){
        	if(phTaskList.size()==0){
        		mEmptyHint.setVisibility(View.VISIBLE);
        	}else{
        		mEmptyHint.setVisibility(View.GONE);
        	}
        }
        
        /**
         * 刷新当前数据
         */
        private void refreshData(){
        	// Two requests run in sequence: the shared-count check first, then, from its finish,
        	// the task list.
        	new RequestDao(new CallbackDao() {
    			
    			@Override
    			public void noResponse(boolean isOnRefresh) {
    			}
    			
    			// The list request is started before the adapter is swapped. Its callback reads
    			// phTaskList and phAdapter only when the response is handled, so the tasks land in
    			// the new list built here, and that adapter carries the canGrab value just
    			// computed.
    			@Override
    			public void finish(boolean isOnRefresh) {
    				//1刷新提示
    				refreshBannerTip();
    				
    				//2加载当前Tab
    				phCurrenTask=getData(true);
    				
    				//用新的列表和适配器替换旧数据
    	        	phListView.setAdapter(phAdapter=new TaskCenterListAdapter(TaskCenterActivity.this, phTaskList=new ArrayList<Task>(), canGrab));
    			}
    			
    			@Override
    			public void callback(Object responseJson, boolean isOnRefresh){
    				MaxSharedCountResult res=JsonUtils.parseToJavaBean(responseJson, MaxSharedCountResult.class);
    	        	if(ResponseData.responseOK(res)){
    	        		// Grabbing is open while today's count is below the maximum: a maximum of
    	        		// 5 with 5 shared today gives false, and 5 with 4 gives true.
    	        		boolean canGrab=res.getMaxSharedCount()>res.getTodaySharedCount();
    	        		// XOR is true only when the value flipped. Going from true to false sets
    	        		// canGrabChange; a change still waiting for the other tab (a grab) stays set.
    	        		canGrabChange=(TaskCenterActivity.this.canGrab^canGrab)||canGrabChange;
    	        		// The field is overwritten only after the XOR above has compared it with
    	        		// the old value.
    	        		TaskCenterActivity.this.canGrab=canGrab;
    	        	}
    			}
    		}).requestDataByGet(TaskCenterActivity.this, RequestData.getMaxSharedCount(), true);
        }
        
        /**
         * 加载当前Tab数据
         * @param isOnRefresh true：刷新；false：加载更多
         */
        private AsyncTask<Object, Object, Object> getData(boolean isOnRefresh){
        	// Returns the AsyncTask so that the caller can cancel it. Refresh asks for page 1 and
        	// load-more asks for phPageIndex; the callbacks below test their own isOnRefresh
        	// parameter, which shadows this method's parameter.
        	return new RequestDao(new CallbackDao() {
				
				@Override
				public void finish(boolean isOnRefresh) {
					// Wrap-up work: update the empty hint, stop whichever pull indicator was
					// active, and close the loading dialog.
					displayEmptyHint();
					
					if(isOnRefresh){
						phListView.stopRefresh();
					}else{
						phListView.stopLoadMore();
					}
					hideLoadingDialog();
				}
				
				@Override
				public void callback(Object responseJson, boolean isOnRefresh){
					TaskCenterResult res=JsonUtils.parseToJavaBean(responseJson, TaskCenterResult.class);
		        	if(!ResponseData.responseOK(res)){
		        		if(isOnRefresh){
		        			if(phTaskList.size()>0){
		        			}
		        		}
		        		ResponseData.showErrorMessage(TaskCenterActivity.this, res);
		        	}else{
		        		if(isOnRefresh){
		        			phListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		        			// An empty first page clears the list and turns load-more off; finish
		        			// then shows the empty hint.
		        			if(res.getTaskList().size()==0){
		        				phTaskList.clear();
		        				phListView.setPullLoadEnable(false);
		        			}else{
		        				// Example: a refresh returns 10 tasks, so phPageIndex becomes 2
		        				// and load-more is on because 10 >= PAGE_NUMBER. Load-more then
		        				// fetches page 2 and gets 4 tasks, so phPageIndex becomes 3 and
		        				// load-more turns off.
		        				phPageIndex=2;
				        		phListView.setVisibility(View.VISIBLE);
		        				
		        				phTaskList.clear();
		        				phTaskList.addAll(res.getTaskList());
		        				phAdapter.notifyDataSetChanged();
		        				phListView.setPullLoadEnable(res.getTaskList().size()>=PAGE_NUMBER?true:false);
		        			}
		        		}else{
		        			// The page index moves on only after a successful page, so a failed
		        			// load-more asks for the same page again.
		        			phPageIndex++;
			        		phListView.setVisibility(View.VISIBLE);
		        			
		        			phTaskList.addAll(res.getTaskList());
		        			phAdapter.notifyDataSetChanged();
		        			if(res.getTaskList().size()<PAGE_NUMBER){
		        				phListView.setPullLoadEnable(false);
		        			}
		        		}
		        	}
				}
				
				@Override
				public void noResponse(boolean isOnRefresh) {
					if(isOnRefresh){
            			if(phTaskList.size()>0){
            			}
            		}
					// With no response only a message is shown; the list and the page index stay
					// as they were.
					ResponseData.showNoResponseMessage(TaskCenterActivity.this);
				}
			}).requestDataByGet(TaskCenterActivity.this, phTabIndex==TAB_ALL? 
					RequestData.getAllTaskListByPaging(isOnRefresh? 1 : phPageIndex, PAGE_NUMBER)
					: RequestData.getAvailableTaskListByPaging(isOnRefresh? 1 : phPageIndex, PAGE_NUMBER)
					, isOnRefresh);
        }
        
    }

    @Override
    protected String getActivityName() {
        return TaskCenterActivity.class.getName();
    }
}
