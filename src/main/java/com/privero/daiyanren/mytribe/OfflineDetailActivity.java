/*
 * Shows one tribe member's summary and that member's full list of detail records grouped by time.
 * The member comes from the intent extra that MyTribeActivity puts under the class name, and both
 * initWidgets and getTribeDetail read it from mMyTribeInfo. onCreate starts one GET for every
 * record, and a successful answer replaces mTribeDetailInfos. The records are then flattened into
 * section and item rows in mItems, which the adapter shows.
 */
package com.privero.daiyanren.mytribe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.MyTribeInfo;
import com.privero.daiyanren.models.TribeDetailInfo;
import com.privero.daiyanren.mytribe.result.TribeDetailResult;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.widgets.CircularImage;
import com.privero.daiyanren.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class OfflineDetailActivity extends BaseChildActivity {

	private PinnedSectionListView mListView;

	/**
	 * Records as the server returned them; mItems is the flattened list built from them, whose
	 * object is handed to the adapter, so it is cleared and refilled rather than replaced.
	 */
	private List<TribeDetailInfo> mTribeDetailInfos = new ArrayList<TribeDetailInfo>();
	private List<Item> mItems = new ArrayList<Item>();
	private OfflineDetailListAdapter mAdapter;
	private MyTribeInfo mMyTribeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTribeDetail();
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_offline_detail);
	}

	@Override
	protected void processExtra() {
		// The extra key is the class name, the same key MyTribeActivity uses when it starts this
		// screen.
		mMyTribeInfo = (MyTribeInfo) getIntent().getSerializableExtra(MyTribeInfo.class.getName());
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.offline_detail);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineDetailActivity.this.finish();
			}
		});
		//显示用户头像
		ImageUtil.showImageBoy(mMyTribeInfo.getHeadPicture(), (CircularImage)findViewById(R.id.ActivityOfflineDetail$img_avatar), 0, null);
		String txtName = "";
		// A WeChat name that is null or empty falls back to the telephone number, as in the member
		// list rows.
		if(null != mMyTribeInfo.getWechatName() && !"".equals(mMyTribeInfo.getWechatName())){
			txtName = mMyTribeInfo.getWechatName();
		}else{
			txtName = mMyTribeInfo.getTelephone();
		}
		((TextView)findViewById(R.id.ActivityOfflineDetail$txt_name)).setText(txtName);
		((TextView)findViewById(R.id.ActivityOfflineDetail$txt_total)).setText(mMyTribeInfo.getRecordCount()+"");
		((TextView)findViewById(R.id.ActivityOfflineDetail$txt_pay)).setText(""+mMyTribeInfo.getTotalIncome()+"");
		
		mListView=(PinnedSectionListView)findViewById(R.id.ActivityOfflineDetail$listview);
		mAdapter = new OfflineDetailListAdapter(this,mItems);
		mListView.setAdapter(mAdapter);
	}
    
	private void getTribeDetail() {		
		RequestDao dao = new RequestDao(new CallbackDao() {
			@Override
			public void finish(boolean isOnRefresh) {
			};

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				TribeDetailResult result = JsonUtils.parseToJavaBean(responseJson, TribeDetailResult.class);
				
				if (!ResponseData.responseOK(result)) {
					ResponseData.showErrorMessage(OfflineDetailActivity.this, result);
				} else {
					// Clearing before adding keeps a repeated answer from duplicating records.
					mTribeDetailInfos.clear();
					// an answer without a list (no records) leaves it empty
					if (result.getTribeDetailList() != null) {
						mTribeDetailInfos.addAll(result.getTribeDetailList());
					}
					
					// The rows are rebuilt from scratch so they always mirror mTribeDetailInfos
					// exactly.
					mItems.clear();
					tribeDetailInfos2Items();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

		});
		int index = 1;
		// Asks for page 1 with Integer.MAX_VALUE as the page size so all of the member's records
		// arrive in a single answer.
		dao.requestDataByGet(this, RequestData.getTribeDetailListByPaging(mMyTribeInfo.getConsumerId(), index, Integer.MAX_VALUE), true);
	}
	/**
	 * Walks the records in order and adds a section row each time a record's time differs from the
	 * previous record's, followed by the record's item row. Times A, A, B give SECTION A, ITEM,
	 * ITEM, SECTION B, ITEM; a time that comes back after a different one starts a new section,
	 * because only neighbours are compared.
	 */
	private void tribeDetailInfos2Items() {
		int len = mTribeDetailInfos.size();
		String sectionTag = "";
		
		for (int i = 0; i < len; ++i) {
			
			if (sectionTag.equals(mTribeDetailInfos.get(i).getTime())) {
				mItems.add(new Item(Item.ITEM, "", mTribeDetailInfos.get(i)));
			} else {
				sectionTag = mTribeDetailInfos.get(i).getTime();
				mItems.add(new Item(Item.SECTION, sectionTag, null));
				mItems.add(new Item(Item.ITEM, "", mTribeDetailInfos.get(i)));
			}
		}
	}
	
	/**
	 * One row of the pinned-section list: section rows carry the time tag and a null info, item
	 * rows carry a record and an empty tag.
	 */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public final int type;
		public final String sectionTag;
		public final TribeDetailInfo info;
		
		public int sectionPosition;
		
		public int listPosition;
		
		public Item(int type, String sectionTag, TribeDetailInfo info) {
			this.type = type;
			this.sectionTag = sectionTag;
			this.info = info;
		}
		
		@Override
		public String toString() {
			return info.toString();
		}
	}
	
	@Override
	protected String getActivityName() {
		return OfflineDetailActivity.class.getName();
	}

}
