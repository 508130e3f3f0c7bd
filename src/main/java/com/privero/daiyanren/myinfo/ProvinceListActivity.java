/*
 * Lets the user pick a province from the local database and then a city in CityListActivity,
 * returning the chosen city to the caller. The chosen-city object arrives as an extra, gets the
 * tapped province id, and goes to the city list. It is replaced by whatever that screen returns
 * OK. onResume reopens the DAO and rebuilds the adapter, and onStop closes the DAO.
 * getChosenCityInfo exposes the current choice to AreaAdapter through its listener.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.databases.DaoTableProvinceInfo;
import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.ProvinceInfo;

/**
 * 
 * Description: 省份选择页面
 */
public class ProvinceListActivity extends BaseChildActivity implements AreaAdapter.StatusListener{

	/**
	 * Shared between this screen, the city list it opens, and AreaAdapter through
	 * getChosenCityInfo.
	 */
	private CityInfo mChosenCityInfo;
	
	private ListView mListView;
	
	private DaoTableProvinceInfo mDao;
	private AreaAdapter mAdapter;
	
	private final static int REQ_CITY_LIST = 1;
	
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
		// The caller must pass a CityInfo here, because a province tap calls setProvinceId on it.
		mChosenCityInfo = (CityInfo)getIntent().getSerializableExtra(CityInfo.class.getName());
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.province_list);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow always returns RESULT_CANCELED with no data.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		//设置列表
		mListView = (ListView)findViewById(R.id.ActivityArea$listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ProvinceInfo provinceInfo = (ProvinceInfo)mAdapter.getItem(position);
				// The province id is written before the city list opens, so it stays set even if
				// that screen is cancelled.
				mChosenCityInfo.setProvinceId(provinceInfo.getId()); 

				Intent intent = new Intent(ProvinceListActivity.this, CityListActivity.class);
				intent.putExtra(ProvinceInfo.class.getName(), provinceInfo);
				intent.putExtra(CityInfo.class.getName(), mChosenCityInfo);
				startActivityForResult(intent, REQ_CITY_LIST);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The DAO is opened here and closed in onStop, so each resume reopens it and rebuilds the
		// adapter from a fresh query; the cursor and DAO of the resume before are closed first.
		if(mAdapter != null){
			mAdapter.getCursor().close();
		}
		if(mDao != null){
			mDao.closeDao();
		}
		mDao = new DaoTableProvinceInfo(this);
		mListView.setAdapter(mAdapter = new AreaAdapter(this, mDao.queryAll(), false, true));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mDao != null){
			mDao.closeDao();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case REQ_CITY_LIST: //城市列表
				if(RESULT_OK == resultCode && data != null){ //返回成功，退出
					// The returned CityInfo replaces the local one and is forwarded unchanged to
					// this screen's caller.
					mChosenCityInfo = (CityInfo)data.getSerializableExtra(CityInfo.class.getName());
					
					Intent intent = getIntent();
					intent.putExtra(CityInfo.class.getName(), mChosenCityInfo);
					setResult(RESULT_OK, intent);
					
					finish();
				}else{ //取消选择
					// A cancelled city pick redraws the rows so they reflect the province id
					// written on the tap.
					mAdapter.notifyDataSetChanged();
				}
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return ProvinceListActivity.class.getName();
	}

	@Override
	public CityInfo getChosenCityInfo() {
		return mChosenCityInfo;
	}
	
}
