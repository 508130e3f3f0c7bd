/*
 * Binds a list of notices to rows that show a title, a display date and an unread dot. The list is
 * held by reference, so whoever owns it must call notifyDataSetChanged after changing it. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.NoticeInfo;

import java.util.List;

public class NoticeAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	
	/**
	 * Not copied; the count and rows always follow the caller's list.
	 */
	private List<NoticeInfo> mNoticeList;
	
	public NoticeAdapter(Context context, List<NoticeInfo> noticeList) {
		mInflater = LayoutInflater.from(context);
		mNoticeList = noticeList;
	}

	@Override
	public int getCount() {
		return mNoticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(view == null){ //新建布局
			// Inflated without a parent, so the row's own layout parameters from item_notice are
			// not applied against the list.
			view = mInflater.inflate(R.layout.item_notice, null);
			viewHolder = new ViewHolder();
			viewHolder.point = (ImageView)view.findViewById(R.id.ItemNotice$point);
			viewHolder.name = (TextView)view.findViewById(R.id.ItemNotice$txt_title);
			viewHolder.time = (TextView)view.findViewById(R.id.ItemNotice$txt_time);
			view.setTag(viewHolder);
		}else{ //复用布局
			// A recycled view already carries its holder, so no lookups are repeated.
			viewHolder = (ViewHolder)view.getTag();
		}
		
		NoticeInfo noticeInfo = mNoticeList.get(position);
		// INVISIBLE rather than GONE keeps the dot's space, so titles stay aligned whether a
		// notice is read or not.
		viewHolder.point.setVisibility(noticeInfo.getIsReaded() ? View.INVISIBLE : View.VISIBLE);
		viewHolder.name.setText(noticeInfo.getTitle());
		viewHolder.time.setText(noticeInfo.getDisplayDate());
		
		return view;
	}
	
	class ViewHolder{
		RelativeLayout delete;
		ImageView point;
		TextView name;
		TextView time;
	}
}
