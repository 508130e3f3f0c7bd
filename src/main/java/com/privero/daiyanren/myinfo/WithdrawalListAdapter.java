/*
 * Lists the labels of a type-to-label map and marks the row whose key equals the selected type.
 * The constructor copies the keys and the values into two lists so rows can be found by position.
 * getItem returns the key at a position, and getView shows the value at that same position.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privero.daiyanren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WithdrawalListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Map<Integer, String> mWithdrawalList;
	private int mSelectedType;
	List<Integer> keyList;
	List<String>  valueList;
	
	public WithdrawalListAdapter(Context context, Map<Integer, String> withdrawalList, int selectedType) {
		mInflater = LayoutInflater.from(context);
		mWithdrawalList = withdrawalList;
		mSelectedType = selectedType;
		// These lists are copies made here, so later changes to the map do not reach them.
		keyList = new ArrayList<Integer>(mWithdrawalList.keySet());
		valueList = new ArrayList<String>(mWithdrawalList.values());
	}

	@Override
	public int getCount() {
		return mWithdrawalList.size();
	}

	@Override
	public Object getItem(int position) {
		return keyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_position, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ItemPosition$txt_name);
			holder.chosen = convertView.findViewById(R.id.ItemPosition$img_chosen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(valueList.get(position));
		// The Integer key is unboxed and compared by value with mSelectedType, so only a matching
		// row shows the chosen mark.
		holder.chosen.setVisibility((keyList.get(position) == mSelectedType ? View.VISIBLE : View.GONE));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		View chosen;
	}
}
