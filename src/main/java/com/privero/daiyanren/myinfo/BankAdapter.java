package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privero.daiyanren.R;

import java.util.List;

/**
 * Lists bank names and marks the one equal to the chosen bank. getItem returns the name.
 */
public class BankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> mBankList;

	/** The chosen bank; null when none is chosen, so no row is marked. */
	private String mSelectedBank;

	public BankAdapter(Context context, List<String> bankList, String selectedBank) {
		mInflater = LayoutInflater.from(context);
		mBankList = bankList;
		mSelectedBank = selectedBank;
	}

	@Override
	public int getCount() {
		return mBankList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows reuse the city row of the area lists: a name and a chosen mark.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_area_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.ItemArea$txt_name);
			viewHolder.chosen = convertView.findViewById(R.id.ItemArea$img_chosen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String bank = mBankList.get(position);
		viewHolder.name.setText(bank);
		// Set on every bind because a recycled row keeps the previous row's state.
		viewHolder.chosen.setVisibility(bank.equals(mSelectedBank) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		View chosen;
	}
}
