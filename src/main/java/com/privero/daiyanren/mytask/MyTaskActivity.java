/*
 * Shows the user's tasks in three paged lists (unfinished, not passed and passed), one per
 * ViewFlipper child, switched by the three center title buttons. Each tab owns a TabHolder that
 * fetches pages by GET, parses them into MyTaskResult and fills its rows. The activity keeps
 * per-tab counts and the summary hint. Tapping a row opens MyTaskDetailActivity, whose result
 * marks, removes or re-photographs that row in the visible tab through the StatusListener methods.
 * The unfinished tab reloads on its next start after another tab's count grows, and a timer
 * redraws the visible list every 30 seconds while resumed.
 */
package com.privero.daiyanren.mytask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.privero.daiyanren.home.TodoTaskCountRequest;
import com.privero.daiyanren.models.MyTaskInfo;
import com.privero.daiyanren.mytask.result.MyTaskResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyTaskActivity extends BaseActivity implements MyTaskListAdapter.StatusListener {

    /**
     * Tab values double as ViewFlipper child indices in tabSwitch, so they must match the order of
     * the children in the layout.
     */
    private static final int TAB_UNFINISH = 0;
    private static final int TAB_NOTPASS = 1;
    private static final int TAB_PASSED = 2;
    //待上传-->审核、拒绝-->审核
    private static final  int WAITUPLOAD_TO_REVIEW= 1;
    private static final  int REJECTED_TO_REVIEW= 2;

    /**
     * Index, within the visible tab's rows, of the row last opened; being static, every instance
     * of this activity reads and writes the same value.
     */
    private static int currentPosition = 0;
    private ViewFlipper mViewFlipper;
    private TextView mTxtHint;
    private int mCurrentTab;
    /**
     * Redraw loop: each run notifies only the visible tab's adapter and reposts itself 30000 ms
     * later, so it keeps going until onPause removes it.
     */
    private Handler mTimerHandler = new Handler();
    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            switch (mCurrentTab) {
                case TAB_UNFINISH:
                    mHolderUnfinish.notifyDataSetChanged();
                    break;
                case TAB_NOTPASS:
                    mHolderUnpass.notifyDataSetChanged();
                    break;
                case TAB_PASSED:
                    mHolderPassed.notifyDataSetChanged();
                    break;
            }
            mTimerHandler.postDelayed(this, 30000);
        }
    };
    private TabHolder mHolderUnfinish;
    private TabHolder mHolderUnpass;
    private TabHolder mHolderPassed;
    /**
     * Set on REJECTED_TO_REVIEW or when the not-passed or passed count grows between two
     * refreshes; the unfinished tab's next start reloads page 1 and clears it.
     */
    private boolean unfinishRefresh = false;

    //存储未完成任务的个数
    private int unfinishCount = -1;

    //存储未通过任务的个数
    private int notpassCount = -1;

    //存储已完成任务的个数
    private int passedCount = -1;
    //默认情况下未完成待完成任务为0
    private String unfinishHint = "共0项未完成任务!";
    /**
     * Hints start with the zero text and are replaced once a refresh reports a count; -1 in the
     * count fields means no count has been loaded yet.
     */
    private String notpassHint = "共0项未通过任务!";
    private String passedHint = "共0项完成任务!";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is read and requestCode is not checked, so any child started for a result
        // from here is handled as the task detail screen.
        if (resultCode == Activity.RESULT_OK) {
            int stateCode = data.getIntExtra("STATE_CODE", 0);		//状态码
            // The row stays in place with status REVIEWING and the unfinished count drops by one,
            // e.g. 4 becomes 3, whichever tab is visible.
            if (stateCode == WAITUPLOAD_TO_REVIEW) {
                changeStatus(currentPosition,  TaskStatusConstants.REVIEWING);
                setUnfinishHint(unfinishCount - 1);
            } else if (stateCode == REJECTED_TO_REVIEW) {
                // The row leaves the visible tab's list, and the unfinished tab is flagged so its
                // next start reloads page 1.
                deleteTask(currentPosition);
                unfinishRefresh = true;
            }
            // A returned photo URL, when present, is written into the row at currentPosition of
            // the visible tab.
            String uploadPhotoUrlLocal = data.getStringExtra("uploadPhotoUrl");
           if(uploadPhotoUrlLocal!=null){
        	   changePhotoUrl(currentPosition, uploadPhotoUrlLocal);
           }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainPage(true);
        // The holders call findViewById and tabSwitch uses mViewFlipper, so the content view and
        // widgets must be set by the time super.onCreate returns; the unfinished tab is shown and
        // loaded first.
        mHolderUnfinish = new TabHolder(TAB_UNFINISH);
        mHolderUnpass = new TabHolder(TAB_NOTPASS);
        mHolderPassed = new TabHolder(TAB_PASSED);
        tabSwitch(TAB_UNFINISH);
    }

    @Override
    protected void onResume() {
        // The first redraw comes 500 ms after resuming and then one every 30 s; onPause removes
        // the pending run, so nothing redraws while paused.
        mTimerHandler.postDelayed(mTimer, 500);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mTimerHandler.removeCallbacks(mTimer);
        super.onPause();
    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_my_task);
    }

    @Override
    protected void processExtra() {

    }

    private View mEmptyHint;

    @Override
    protected void initWidgets() {
        // One empty-hint view serves all three tabs, so each holder re-evaluates it when it starts
        // and when a request finishes.
        mEmptyHint = findViewById(R.id.LayoutCommonListEmptyHint$hint);
        mLayoutMiddle.setVisibility(View.VISIBLE);
        // The three center title texts act as tab buttons; each click goes through tabSwitch,
        // which also loads that tab if it has no rows.
        mTxtCenterLeft.setText(R.string.my_task_unfinished);
        mTxtCenterLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabSwitch(TAB_UNFINISH);
            }
        });
        mTxtCenterMiddle.setText(R.string.my_task_unpassed);
        mTxtCenterMiddle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabSwitch(TAB_NOTPASS);
            }
        });
        mTxtCenterRight.setText(R.string.my_task_passed);
        mTxtCenterRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabSwitch(TAB_PASSED);
            }
        });

        // The right-side actions and the notice badge of the shared title bar are hidden on this
        // screen.
        mLayoutRight.setVisibility(View.GONE);
        mImgRight01.setVisibility(View.GONE);
        mTxtRight01.setVisibility(View.GONE);
        mImgRight02.setVisibility(View.GONE);

        mLayoutNotice.setVisibility(View.GONE);
        mTxtUnread.setVisibility(View.GONE);

        mViewFlipper = (ViewFlipper) findViewById(R.id.ActivityMyTask$viewFlipper);
        mTxtHint = (TextView)findViewById(R.id.ActivityMyTask$txt_task_summary);
    }

    /**
     * 切换标签
     *
     * @param currentTab
     */
    private void tabSwitch(int currentTab) {
        // mCurrentTab is set first because start() and the hint setters read it to decide which
        // text to show and whether the unfinished reload applies.
        mCurrentTab = currentTab;
        mViewFlipper.setDisplayedChild(currentTab);
        switch (currentTab) {
            case TAB_UNFINISH:
                // The _on background marks the active button. Separator line one shows only on the
                // passed tab and line two only on the unfinished tab.
                mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l_on);
                mTxtCenterMiddle.setBackgroundResource(R.drawable.chfra_btn_m);
                mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r);
                // start loads page 1 only when this tab has no rows yet, or for the unfinished tab
                // when a reload is flagged, so switching back keeps the rows already loaded.
                mHolderUnfinish.start();
                mTxtHint.setText(unfinishHint);
                mSeperateLineOne.setVisibility(View.GONE);
                mSeperateLineTwo.setVisibility(View.VISIBLE);
                break;
            case TAB_NOTPASS:
                mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l);
                mTxtCenterMiddle.setBackgroundResource(R.drawable.chfra_btn_m_on);
                mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r);
                mHolderUnpass.start();
                mTxtHint.setText(notpassHint);
                mSeperateLineOne.setVisibility(View.GONE);
                mSeperateLineTwo.setVisibility(View.GONE);
                break;
            case TAB_PASSED:
                mTxtCenterLeft.setBackgroundResource(R.drawable.chfra_btn_l);
                mTxtCenterMiddle.setBackgroundResource(R.drawable.chfra_btn_m);
                mTxtCenterRight.setBackgroundResource(R.drawable.chfra_btn_r_on);
                mHolderPassed.start();
                mTxtHint.setText(passedHint);
                mSeperateLineOne.setVisibility(View.VISIBLE);
                mSeperateLineTwo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected String getActivityName() {
        return MyTaskActivity.class.getName();
    }

    /**
     * StatusListener callback, also used by onActivityResult. Position indexes the visible tab's
     * rows, and only the stored status changes here, so the row is redrawn at the next notify,
     * such as the timer's.
     */
    @Override
    public void changeStatus(int position, int status) {
        switch (mCurrentTab) {
            case TAB_UNFINISH:
                mHolderUnfinish.setStatus(position, status);
                break;
            case TAB_NOTPASS:
                mHolderUnpass.setStatus(position, status);
                break;
            case TAB_PASSED:
                mHolderPassed.setStatus(position, status);
                break;
        }
    }

    /**
     * Like changeStatus, only the stored value changes; the new photo appears at the next adapter
     * notify.
     */
    @Override
    public void changePhotoUrl(int position, String photoUrl) {
        switch (mCurrentTab) {
            case TAB_UNFINISH:
                mHolderUnfinish.setPhotoUrl(position, photoUrl);
                break;
            case TAB_NOTPASS:
                mHolderUnpass.setPhotoUrl(position, photoUrl);
                break;
            case TAB_PASSED:
                mHolderPassed.setPhotoUrl(position, photoUrl);
                break;
        }
    }
    
    /**
     * Removes the row and redraws at once. For the unfinished and not-passed tabs the count drops
     * by one, e.g. 3 becomes 2.
     */
    @Override
    public void deleteTask(int position) {
        switch (mCurrentTab) {
            case TAB_UNFINISH:
                mHolderUnfinish.deleteTask(position);
                mHolderUnfinish.notifyDataSetChanged();
                setUnfinishHint(unfinishCount - 1);
                break;
            case TAB_NOTPASS:
                mHolderUnpass.deleteTask(position);
                mHolderUnpass.notifyDataSetChanged();
                setNotpassHint(notpassCount - 1);
                break;
            case TAB_PASSED:
                mHolderPassed.deleteTask(position);
                mHolderPassed.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 设置未完成提示信息
     *
     * @param unfinishCount 未完成任务个数
     */
    private void setUnfinishHint(int unfinishCount) {
        // Stores the count and rebuilds the text. Any value at or below zero gets the zero text,
        // such as -2 after decrementing the initial -1 before the first load.
        this.unfinishCount = unfinishCount;
        if (unfinishCount > 0) {
            unfinishHint = "共" + unfinishCount + "项未完成任务,请尽快完成!";
        } else {
            unfinishHint = "共0项未完成任务!";
        }
        // While another tab is visible only the stored text changes; tabSwitch shows it on the
        // next switch.
        if (mCurrentTab == TAB_UNFINISH) {
            mTxtHint.setText(unfinishHint);
        }
    }

    /**
     * 设置未通过提示信息
     *
     * @param notpassCount 未通过任务个数
     */
    private void setNotpassHint(int notpassCount) {
        // Growth between two known counts flags the unfinished tab for reload, e.g. 2 to 3. The
        // first load from -1 never sets the flag, and neither does a decrease such as the one
        // after deleteTask.
        if (this.notpassCount != -1 && this.notpassCount < notpassCount) {
            unfinishRefresh = true;
        }
        this.notpassCount = notpassCount;
        if (notpassCount > 0) {
            notpassHint = "共" + notpassCount + "项未通过任务,请尽快完成!";
        } else {
            notpassHint = "共0项未通过任务!";
        }
        if (mCurrentTab == TAB_NOTPASS) {
            mTxtHint.setText(notpassHint);
        }
    }

    /**
     * 标签处理器
     */
    class TabHolder {
        /**
         * Per-tab state: the list view, its rows and adapter, the latest request and the next page
         * to fetch. phPageIndex starts at 1, becomes 2 after a non-empty refresh and grows by one
         * on each successful load more.
         */
        private int phTabIndex;
        private int phPageIndex = 1;
        private XListView phListView;
        private AsyncTask<?, ?, ?> phCurrenTask;
        private List<MyTaskInfo> phMyTaskList;
        private MyTaskListAdapter phAdapter;

        /** 每页数量 **/
        public static final int PAGE_NUMBER = 10;

        /**
         * 构造器
         *
         * @param tabIndex 为未完成、未通过、已完成
         */
        public TabHolder(int tabIndex) {
            // Only the three tab constants are accepted; any other index throws before a list view
            // is looked up.
            if (tabIndex == TAB_UNFINISH || TAB_NOTPASS == tabIndex || TAB_PASSED == tabIndex) {
                phTabIndex = tabIndex;
            } else {
                throw new RuntimeException(TabHolder.class.getName() + "初始化失败");
            }
            if (phTabIndex == TAB_UNFINISH) {
                phListView = (XListView) findViewById(R.id.ActivityMyTask$xlv_unfinish);
            } else if (phTabIndex == TAB_NOTPASS) {
                phListView = (XListView) findViewById(R.id.ActivityMyTask$xlv_notpass);
            } else {
                phListView = (XListView) findViewById(R.id.ActivityMyTask$xlv_passed);
            }
            // The holder edits phMyTaskList in place and then notifies the adapter built from it,
            // instead of giving the adapter a new list.
            phMyTaskList = new ArrayList<MyTaskInfo>();
            phAdapter = new MyTaskListAdapter(MyTaskActivity.this, phMyTaskList);
            phListView.setAdapter(phAdapter);
            phListView.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    // Pull actions cancel any unfinished request of this tab before starting the
                    // next one; refresh asks for page 1, and load more asks for phPageIndex.
                    if (phCurrenTask != null && phCurrenTask.getStatus() != AsyncTask.Status.FINISHED) {
                        phCurrenTask.cancel(true);
                    }
                    phCurrenTask = getData(true);
                }

                @Override
                public void onLoadMore() {
                    if (phCurrenTask != null && phCurrenTask.getStatus() != AsyncTask.Status.FINISHED) {
                        phCurrenTask.cancel(true);
                    }
                    phCurrenTask = getData(false);
                }
            });
            phListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions from the list view are one above the row index, so position 1
                    // opens row 0; that index is kept in currentPosition for onActivityResult.
                    MyTaskInfo myTaskInfo = phMyTaskList.get(position - 1);
                    Intent intent = new Intent(MyTaskActivity.this, MyTaskDetailActivity.class);
                    intent.putExtra(MyTaskInfo.class.getName(), myTaskInfo);
                    currentPosition = position - 1;
                    MyTaskActivity.this.startActivityForResult(intent, 0);
                }
            });
            // Load more is off from the start; only the refresh callback turns it on.
            phListView.setPullLoadEnable(false);
        }

        /**
         * 启动
         */
        public void start() {
            // The shared empty hint is set from this tab's current rows before any request, since
            // another tab may have left it in the other state.
            displayEmptyHint();
            if (phMyTaskList.size() == 0) {
                showLoadingDialog();
                phCurrenTask = getData(true);
            }
            // The flag is cleared as soon as it is acted on, so one reload answers any number of
            // earlier flag settings.
            if (mCurrentTab == TAB_UNFINISH && unfinishRefresh) {
                unfinishRefresh = false;
                showLoadingDialog();
                phCurrenTask = getData(true);
            }
        }

        private void displayEmptyHint()
        {
            if (phMyTaskList.size() == 0)
            {
                mEmptyHint.setVisibility(View.VISIBLE);
            } else
            {
                mEmptyHint.setVisibility(View.GONE);
            }
        }

        /**
         * 刷新列表
         */
        public void notifyDataSetChanged() {
            if (phAdapter != null) {
                phAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 设置特定位置任务的状态
         *
         * @param position
         * @param status
         */
        public void setStatus(int position, int status) {
            // Only the stored status changes; the caller relies on a later notify to redraw the
            // row.
            phMyTaskList.get(position).setStatus(status);
            //更改小红点
            new TodoTaskCountRequest(MyTaskActivity.this.getApplicationContext()).queryTodoTaskCount();

        }

        /**
         * 设置特定位置任务的photoUrl
         *
         * @param position
         * @param photoUrl
         */
        public void setPhotoUrl(int position, String photoUrl) {
            phMyTaskList.get(position).setPhotoUrl(photoUrl);
        }
        
        /**
         * 删除特定位置的任务
         *
         * @param position 任务在列表中的位置
         */
        public void deleteTask(int position) {
            // The activity's deleteTask redraws and lowers the count after this returns.
            phMyTaskList.remove(position);
            //更改小红点
            new TodoTaskCountRequest(MyTaskActivity.this.getApplicationContext()).queryTodoTaskCount();
        }




        /**
         * 获取任务列表数据
         *
         * @param isOnRefresh 是否为刷新操作
         * @return AyncTask
         */
        private AsyncTask<Object, Object, Object> getData(boolean isOnRefresh) {
            // Refresh always asks for page 1 and load more for phPageIndex; the page size is
            // PAGE_NUMBER, 10, in both cases.
            int requestPageNumber = 1;
            if (isOnRefresh) {
                requestPageNumber = 1;
            } else {
                requestPageNumber = phPageIndex;
            }

            //RequestDataUrl
            String requestUrl = "";
            // The URL builder is chosen by phTabIndex rather than the visible tab, so a response
            // that arrives after a tab switch still fills this holder's list.
            if (phTabIndex == TAB_UNFINISH) {
                requestUrl = RequestData.getMyUnfinishedTaskListByPaging(requestPageNumber, TabHolder.PAGE_NUMBER);
            } else if (phTabIndex == TAB_NOTPASS) {
                requestUrl = RequestData.getMyNotpassTaskListByPaging(requestPageNumber, TabHolder.PAGE_NUMBER);
            } else {
                requestUrl = RequestData.getMyPassedTaskListByPaging(requestPageNumber, TabHolder.PAGE_NUMBER);
            }
            // 请求数据并获取信息
            return new RequestDao(new CallbackDao() {

                @Override
                public void finish(boolean isOnRefresh) {
                	
                    // Re-checks the empty hint against the rows as they stand, then stops the pull
                    // animation that matches the request type and hides the dialog.
                    displayEmptyHint();
                    
                    if (isOnRefresh) {
                        phListView.stopRefresh();
                    } else {
                        phListView.stopLoadMore();
                    }
                    hideLoadingDialog();
                }

                @Override
                public void callback(Object responseJson, boolean isOnRefresh) {
                    // Only a result that ResponseData.responseOK accepts changes state; otherwise
                    // the error is shown, and rows, counts and page index stay as they were.
                    MyTaskResult myTaskResultLocal = JsonUtils.parseToJavaBean(responseJson,
                            MyTaskResult.class);
                    if (ResponseData.responseOK(myTaskResultLocal)) {
                        if (isOnRefresh) {
                            // Counts and hints are updated only on refresh; load more leaves them
                            // alone.
                            if (phTabIndex == TAB_UNFINISH) {
                                setUnfinishHint(myTaskResultLocal.getCount());
                                //更改小红点
                                new TodoTaskCountRequest(MyTaskActivity.this.getApplicationContext()).queryTodoTaskCount();
                            } else if (phTabIndex == TAB_NOTPASS) {
                                setNotpassHint(myTaskResultLocal.getCount());
                                //更改小红点
                                new TodoTaskCountRequest(MyTaskActivity.this.getApplicationContext()).queryTodoTaskCount();
                            } else {
                                // Same growth rule as setNotpassHint: a known passed count that
                                // rises, e.g. 5 to 6, flags the unfinished tab. Unlike the other
                                // hints, this text has no zero special case.
                                if (passedCount != -1 && passedCount < myTaskResultLocal.getCount()) {
                                    unfinishRefresh = true;
                                }
                                passedCount = myTaskResultLocal.getCount();
                                passedHint = "共" + passedCount + "项完成任务!";
                                if (mCurrentTab == TAB_PASSED) {
                                    mTxtHint.setText(passedHint);
                                }
                            }
                            // An empty first page clears the rows and ends paging until a refresh
                            // returns a full page.
                            if (myTaskResultLocal.getMyTaskList().size() == 0) {
                                phMyTaskList.clear();
                                // phPageIndex is left as it is here; only the next non-empty
                                // refresh resets it to 2.
                                phAdapter.notifyDataSetChanged();
                                phListView.setPullLoadEnable(false);
                            } else {
                                // Page 1 is now loaded, so the next load more asks for page 2; the
                                // rows are replaced, not appended.
                                phPageIndex = 2;
                                phListView.setVisibility(View.VISIBLE);
                                phMyTaskList.clear();
                                phMyTaskList.addAll(myTaskResultLocal.getMyTaskList());
                                phAdapter.notifyDataSetChanged();
                                // 设置刷新时间
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
                                String currentDateString = dateFormat.format(new Date());
                                // Stamps the pull header with the local time of this non-empty
                                // refresh, in month-day hour:minute:second form.
                                phListView.setRefreshTime(currentDateString);
                                // A page of 10 or more rows enables load more, and a shorter one
                                // such as 7 rows keeps it off.
                                if (myTaskResultLocal.getMyTaskList().size() >= MyTaskActivity.TabHolder.PAGE_NUMBER) {
                                    phListView.setPullLoadEnable(true);
                                } else {
                                    phListView.setPullLoadEnable(false);
                                }
                            }
                        } else {
                            // Only a successful load more advances the page, so after an error the
                            // next attempt asks for the same page. For example, page 2 returning 4
                            // rows sets the index to 3 and turns load more off.
                            phPageIndex++;
                            phListView.setVisibility(View.VISIBLE);
                            phMyTaskList.addAll(myTaskResultLocal.getMyTaskList());
                            phAdapter.notifyDataSetChanged();
                            if (myTaskResultLocal.getMyTaskList().size() < MyTaskActivity.TabHolder.PAGE_NUMBER) {
                                phListView.setPullLoadEnable(false);
                            }
                        }
                    } else {
                        ResponseData.showErrorMessage(MyTaskActivity.this, myTaskResultLocal);
                    }
                }

                @Override
                public void noResponse(boolean isOnRefresh) {
                    // Only a message is shown; the rows and page index stay unchanged.
                    ResponseData.showNoResponseMessage(MyTaskActivity.this);
                }

            }).requestDataByGet(MyTaskActivity.this, requestUrl, isOnRefresh);
        }
    }
}
