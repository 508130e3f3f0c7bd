/*
 * Hosts four child activities under a bottom tab bar, where each tab is described by parallel
 * arrays indexed by tab position. The tab-change listener keeps the icons, title colors, state and
 * preTab in step with the selected tab. switchActivity selects a tab by state and hands any state
 * it doesn't own to an enclosing ActivitySwitchListener. onCreate registers this group with every
 * child class so that children can reach it, and activity results are passed down to the child
 * that is showing. Closing the screen with back takes two presses close together.
 */
package com.privero.daiyanren.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseActivity;
import com.privero.daiyanren.myinfo.MyInfoActivity;
import com.privero.daiyanren.mytask.MyTaskActivity;
import com.privero.daiyanren.mytribe.MyTribeActivity;
import com.privero.daiyanren.taskcenter.TaskCenterActivity;

import java.util.Map;

/**
 * 
 * 功能说明：首页父类界面
 */
public class MainHomeActivityGroup extends ActivityGroup implements OnActivityForResultListener, ActivitySwitchListener{
	
	private TabHost tabHost;
	
	private ActivitySwitchListener parent;
	
	// current tab state
	private TabState state = TabState.TASKCENTER;

	// all tab tags
	private final String TABSTRS[] = new String[] {"taskcenter",
			"mytask", "mytribe", "myinfo"};

	// all tab state
	private final TabState STATES[] = new TabState[] {
			TabState.TASKCENTER, TabState.MYTASK, TabState.MYTRIBE,
			TabState.MYINFO };
	
	/**
	 * TABSTRS, STATES, CONTENTS, TITLEIDS and VISIBLE share one order: index i in each describes
	 * the same tab.
	 */
	private final Class<?> CONTENTS[]
			= new Class[] {
			TaskCenterActivity.class, MyTaskActivity.class, MyTribeActivity.class, MyInfoActivity.class };
	
	private final int TITLEIDS[] = new int[] {
			R.string.tab_task_center,
			R.string.tab_my_task,
			R.string.tab_my_tribe,
			R.string.tab_my_info};
	
	private final int VISIBLE[] = new int[] {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
	
	/**
	 * Two entries per tab: 2*i is the normal icon and 2*i+1 the selected one, so tab 2 uses
	 * entries 4 and 5.
	 */
	private final int ICOIDS[] = new int[] {
			R.drawable.tab_task_center,
			R.drawable.tab_task_center_on,
			R.drawable.tab_my_task,
			R.drawable.tab_my_task_on,
			R.drawable.tab_my_tribe,
			R.drawable.tab_my_tribe_on,
			R.drawable.tab_my_info,
			R.drawable.tab_my_info_on,
	};
	
	private int preTab = 0;	// 记住上次tab选择位置
	
	/**
	 * tab is a position in the tab widget. The text is always set, but a count of zero or less
	 * hides the badge; for example setCount(1, 3) shows "3" on the second tab.
	 */
	public void setCount(int tab,int count){
		TextView countView=(TextView) tabHost.getTabWidget().getChildAt(tab).findViewById(R.id.count);
		countView.setText(count+"");
		if(count<=0){
			countView.setVisibility(View.INVISIBLE);
		}
		else{
			countView.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initParent();
		initLayout();
		
		BaseActivity.MainActivityListener listener = new BaseActivity.MainActivityListener() {
			
			@Override
			public ActivityGroup getMainActivity() {
				return MainHomeActivityGroup.this;
			}
		};
		
		// The same listener goes to every child class through a static setter, so any child, or
		// helper code, can reach this group.
		TaskCenterActivity.setOnMainActivityListener(listener);
		MyTaskActivity.setOnMainActivityListener(listener);
		MyTribeActivity.setOnMainActivityListener(listener);
		MyInfoActivity.setOnMainActivityListener(listener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the child that is showing receives the result, and only if it implements the
		// listener interface.
		Activity curActivity = getLocalActivityManager().getCurrentActivity();
		if(curActivity instanceof OnActivityForResultListener) {
			((OnActivityForResultListener)curActivity).onActivityForResult(
					requestCode, resultCode, data);
		}
	}

	private long lastBackTime = 0;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent key) {
		boolean ret = false;
		if(key.getKeyCode() == KeyEvent.KEYCODE_BACK &&
			key.getAction() == KeyEvent.ACTION_DOWN) {
			// Time is kept in whole seconds, so the window depends on truncation. Presses at 10.9
			// s and 12.1 s give 12 - 10 = 2 and don't exit, while presses at 10.0 s and 11.9 s
			// give 1 and do.
			long now = System.currentTimeMillis() / 1000;
			if(now - lastBackTime < 2) {
				// 退出程序
				finish();
			}
			else {
				Toast.makeText(
						getApplicationContext(),
						"再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
			}
						
			// Updated on every press, including the one that exits.
			lastBackTime = now;
			// Consumes the back press, so the default back handling never runs.
			ret = true;
		}
		else {
			ret = super.dispatchKeyEvent(key);
		}
		
		return ret;
	}

	/**
	 * 说明：初始化父类界面（忽略）
	 */
	private void initParent() {
		if(getParent() instanceof ActivitySwitchListener) {
			parent = (ActivitySwitchListener)getParent();
		}
	}
	
	/**
	 * 说明：加载底部tab项
	 */
	private void initLayout() {
		tabHost = (TabHost) findViewById(R.id.main_tabhost);
		// Setup with the local activity manager is required for tabs whose content is an Intent.
		tabHost.setup(getLocalActivityManager());
		for(int i = 0; i < TABSTRS.length; ++i) {
			tabHost.addTab(tabHost.newTabSpec(TABSTRS[i])
					.setIndicator(getTabView(i))
					.setContent(getContentIntent(i))
					);
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_bottom_bg);
		}
		
		//init first view
		tabHost.getTabWidget().getChildAt(0).findViewById(R.id.icon).setBackgroundResource(ICOIDS[1]);
		((TextView)(tabHost.getTabWidget().getChildAt(0).findViewById(R.id.title))).setTextColor(getResources().getColor(R.color.tab_blue));
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				for(int i = 0; i < TABSTRS.length; ++i) {
					// Matches by tag; the matching tab gets the selected icon and blue title, and
					// every other tab is reset to normal and gray.
					if(tabId.equals(TABSTRS[i])) {
						tabHost.getTabWidget().getChildAt(i).findViewById(R.id.icon).setBackgroundResource(ICOIDS[2*i+1]);
						((TextView)(tabHost.getTabWidget().getChildAt(i).findViewById(R.id.title))).setTextColor(getResources().getColor(R.color.tab_blue));
						state = STATES[i];
						preTab = i;
					}
					else {
						tabHost.getTabWidget().getChildAt(i).findViewById(R.id.icon).setBackgroundResource(ICOIDS[2*i]);
						((TextView)(tabHost.getTabWidget().getChildAt(i).findViewById(R.id.title))).setTextColor(getResources().getColor(R.color.tab_gray));
					}
				}
			}
		});
	}
	
	private void changeToTab(int tab) {
		tabHost.setCurrentTabByTag(TABSTRS[tab]);
	}
	
	/**
	 * Each call inflates a new indicator that starts with the unselected icon; the badge starts
	 * hidden because every VISIBLE entry is INVISIBLE.
	 */
	private View getTabView(int i) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null);
		ImageView image = (ImageView) v.findViewById(R.id.icon);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView count=(TextView) v.findViewById(R.id.count);
		image.setBackgroundResource(ICOIDS[2*i]);
		title.setText(TITLEIDS[i]);
		count.setVisibility(VISIBLE[i]);
		return v;
	}
	
	private Intent getContentIntent(int i) {
		return new Intent(this, CONTENTS[i]);
	}

	@Override
	public void onActivityForResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int cur = 0;
		// If state isn't one of the four tab states, cur ends equal to STATES.length and nothing
		// is forwarded.
		for(cur = 0; cur < STATES.length; ++cur) {
			if(STATES[cur] == state) {
				break;
			}
		}
		
		if(cur < STATES.length) {
			// Looks up the child by the tag it was started under, which is also its tab tag.
			Activity activity = this.getLocalActivityManager().getActivity(TABSTRS[cur]);
			if(activity instanceof OnActivityForResultListener) {
				((OnActivityForResultListener)activity).onActivityForResult(
						requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void switchActivity(TabState tabState, Map<String, Object> param) {
		int tab = 0;
		for(tab = 0; tab < STATES.length; ++tab) {
			if(STATES[tab] == tabState) {
				break;
			}
		}
		
		if(tab < STATES.length) {
			// When the tab actually changes, the change listener also updates the icons and sets
			// state.
			tabHost.setCurrentTabByTag(TABSTRS[tab]);
			state = STATES[tab];
		}
		else {
			// States with no tab here, such as LEFT or CHANGING, go to the enclosing listener, or
			// are dropped when there is none.
			if(parent != null) {
				parent.switchActivity(tabState, param);
			}
		}
	}

	@Override
	public TabState getCurrentState() {
		return state;
	}
}
