/*
 * Binds each member in the list it shares with MyTribeActivity to a row showing rank, name, total
 * income, avatar and an arrow. Because the activity holds the same list object, the activity
 * changes its contents and then calls notifyDataSetChanged for the rows to follow. Row child views
 * are looked up once per inflated row and reused through a ViewHolder stored as the view tag.
 */
package com.privero.daiyanren.mytribe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.MyTribeInfo;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.widgets.CircularImage;

import java.util.List;

public class MyTribeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyTribeInfo> mTribeInfos;
	public MyTribeListAdapter(Context context,List<MyTribeInfo> tribeInfos) {
		mInflater = LayoutInflater.from(context);
		this.mTribeInfos = tribeInfos;
	}
	@Override
	public int getCount() {
		return mTribeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mTribeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the member's consumer id, not the position.
		return mTribeInfos.get(position).getConsumerId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only when there is no recycled row; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_tribe_list, null);
			holder = new ViewHolder();
			holder.ranking = (TextView) convertView.findViewById(R.id.ItemMyTribeList$txt_ranking);
			holder.name = (TextView) convertView.findViewById(R.id.ItemMyTribeList$txt_name);
			holder.total = (TextView) convertView.findViewById(R.id.ItemMyTribeList$txt_total);
			holder.tribeImg = (CircularImage) convertView.findViewById(R.id.ItemMyTribeList$tribe_img);
			holder.goAhead = (ImageView) convertView.findViewById(R.id.ItemMyTribeList$img_goAhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTribeInfo tribeInfo = mTribeInfos.get(position);
		// Indexes 0 to 2 show medal images with empty text; from index 3 the text is the 1-based
		// rank, e.g. index 3 shows "4". Every branch sets both text and background, because a
		// recycled row keeps whatever the previous row set.
		if(position == 0){
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.my_tribe_one);
		} else if(1==position){
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.my_tribe_two);
		} else if(2 == position){
			holder.ranking.setText("");
			holder.ranking.setBackgroundResource(R.drawable.my_tribe_three);
		} else {
			holder.ranking.setText(position+1+"");
			holder.ranking.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// A WeChat name that is null or empty falls back to the telephone number.
		if(tribeInfo.getWechatName() !=null && !"".equals(tribeInfo.getWechatName())){
			holder.name.setText(tribeInfo.getWechatName());
		}else{
			holder.name.setText(tribeInfo.getTelephone());
		}
		
		holder.total.setText(""+tribeInfo.getTotalIncome());
		// Every row uses the boy placeholder avatar.
		ImageUtil.showImageBoy(tribeInfo.getHeadPicture(), holder.tribeImg, 0, null);
		// A zero income hides the arrow while keeping its space, matching the activity, which
		// opens the detail screen only for a positive income.
		if(tribeInfo.getTotalIncome().signum()== 0)
		{
			holder.goAhead.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.goAhead.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView ranking;
		CircularImage tribeImg;
		TextView name;
		TextView total;
		ImageView goAhead;
	}

}
