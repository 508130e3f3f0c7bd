/*
 * Binds position choices to rows that show a name and mark the currently selected position with a
 * check. The selected position is fixed at construction, and each row compares its id with it.
 * Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.PositionInfo;

import java.util.List;

/**
 * 
 * Description: 职位列表供用户选择
 */
public class PositionAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<PositionInfo> mPositionInfoList;
	/**
	 * Must be non-null, because getView reads its id for every row.
	 */
	private PositionInfo mSelectedPositonInfo;	//当前已选择的职位
	
	public PositionAdapter(Context context, List<PositionInfo> positionInfoList, PositionInfo selectedPositionInfo) {
		mInflater = LayoutInflater.from(context);
		mPositionInfoList = positionInfoList;
		mSelectedPositonInfo = selectedPositionInfo;
	}
	
	@Override
	public int getCount() {
		return mPositionInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPositionInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(view == null){
			view = mInflater.inflate(R.layout.item_position, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView)view.findViewById(R.id.ItemPosition$txt_name);
			// Kept as a plain View, since only its visibility is changed.
			viewHolder.chosen = view.findViewById(R.id.ItemPosition$img_chosen);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		viewHolder.name.setText(mPositionInfoList.get(position).getName());
		// Set on every call, because a recycled view may still show the check from another row;
		// GONE also removes the check's space on other rows.
		viewHolder.chosen.setVisibility( //选中对号
				mSelectedPositonInfo.getId() == mPositionInfoList.get(position).getId()
				? View.VISIBLE : View.GONE);
		
		return view;
	}
	
	class ViewHolder{
		TextView name;
		View chosen;
	}
}
