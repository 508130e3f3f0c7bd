/*
 * Lets the user pick one position from a list passed in by the caller and returns it. processExtra
 * reads the list and the current choice, and initWidgets hands both to PositionAdapter. A tap
 * returns the chosen item as RESULT_OK under the PositionInfo class name key; the back button
 * returns RESULT_CANCELED with no data.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.models.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/***
 * fileName:JobListActivity.java
 * 
 * className:JobListActivity
 * 
 * function: “职位选择”
 */
public class JobListActivity extends BaseChildActivity {
	private List<PositionInfo> mPositionInfoList = new ArrayList<PositionInfo>();
	private ListView mListView;
	private PositionAdapter mAdapter;
	private PositionInfo mSelectedPositionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		// Reuses the area list layout, whose ListView id is looked up below.
		setContentView(R.layout.activity_area);
	}

	@Override
	protected void processExtra() {
		// Replaces the empty initial list with the caller's extra through an unchecked cast.
		mPositionInfoList = (List<PositionInfo>) getIntent()
				.getSerializableExtra("positionList");
		mSelectedPositionInfo = (PositionInfo) getIntent()
				.getSerializableExtra(PositionInfo.class.getName());
	}

	@Override
	protected void initWidgets() {

		mTxtTitle.setText(R.string.position_list);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reusing the starting intent means the result also carries positionList, and the
				// new choice overwrites the old one under the same key.
				Intent intent = getIntent();
				intent.putExtra(PositionInfo.class.getName(),
						(PositionInfo) parent.getAdapter().getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mListView.setAdapter(mAdapter = new PositionAdapter(this,
				mPositionInfoList, mSelectedPositionInfo));
	}

	@Override
	protected String getActivityName() {
		return JobListActivity.class.getName();
	}

}
