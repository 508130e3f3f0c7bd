/*
 * Lets the user pick one withdrawal account type from a list and returns the choice to the caller.
 * processExtra reads the type-to-label map and the current type from the intent. initWidgets
 * builds the adapter from them, so the map must already be read. Tapping a row returns its key
 * under "selectType" with RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;

import java.util.Map;

public class WithdrawalListActivity extends BaseChildActivity {
	
	private ListView 					mListView;
	private WithdrawalListAdapter 		mAdapter;
	private int 						mSelectedType;
	private Map<Integer, String>        mWithdrawalMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_area);
	}

	@Override
	protected void processExtra() {
		Intent intent = getIntent();
		mWithdrawalMap = (Map<Integer, String>) intent.getSerializableExtra("accountMap");
		// With no "selectType" extra, the current type is 0.
		mSelectedType = intent.getIntExtra("selectType", 0);
		
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.withdrawal_list);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.ActivityArea$listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = getIntent();
				// The adapter's item is the map key, not the label, so the caller receives the
				// type number.
				intent.putExtra("selectType", ((Integer) parent.getAdapter().getItem(position)).intValue());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		mListView.setAdapter(mAdapter = new WithdrawalListAdapter(this, mWithdrawalMap, mSelectedType));
	}

	@Override
	protected String getActivityName() {
		return WithdrawalListActivity.class.getName();
	}


}
