/*
 * Binds withdrawal history records to list rows, each showing the record's type, amount, time and
 * status in four text views. The adapter reads straight from the list passed to its constructor.
 * Its owner changes rows by mutating that list and then calling notifyDataSetChanged.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.WithdrawalHistoryInfo;

import java.util.List;

public class WithdrawalHistoryAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<WithdrawalHistoryInfo> mWithdrawalHistoryList;
	
	public WithdrawalHistoryAdapter(Context context, List<WithdrawalHistoryInfo> withdrawalHistoryList) {
		this.mInflater = LayoutInflater.from(context);
		mWithdrawalHistoryList = withdrawalHistoryList;
	}
	
	@Override
	public int getCount() {
		return mWithdrawalHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWithdrawalHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its ViewHolder in the view's tag, so the four findViewById lookups run
	 * only when a row is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_withdrawal_history, null);
			holder = new ViewHolder();
			holder.account = (TextView) convertView.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalAccount);
			holder.amount  = (TextView) convertView.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalAmount);
			holder.time    = (TextView) convertView.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalTime);
			holder.status  = (TextView) convertView.findViewById(R.id.ItemWithdrawalHistory$txt_withdrawalStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithdrawalHistoryInfo info = mWithdrawalHistoryList.get(position);
		holder.account.setText(info.getType());
		holder.time.setText(info.getWithdrawalTime());
		// The amount is turned into a String before it is set, rather than passed to setText as a
		// number.
		holder.amount.setText(info.getAmount() + "");
		holder.status.setText(info.getStatus());
		return convertView;
	}
	
	class ViewHolder {
		TextView account;
		TextView amount;
		TextView time;
		TextView status;
	}
}
