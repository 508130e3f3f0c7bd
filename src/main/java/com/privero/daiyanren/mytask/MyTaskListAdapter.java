/*
 * Binds a list of MyTaskInfo records to rows that show a title, a picture, a status hint and, for
 * timed statuses, an hours:minutes countdown to the task's deadline. Each getView call picks the
 * row's look from the task's status code and compares its deadline with TimeUtil's current
 * timestamp. An expired WAITUPLOAD or REJECTED row sends one PUT for its consumedHistoryId. When
 * the server replies, the hosting Context, if it implements StatusListener, is asked to delete the
 * row. An expired NOPIC task is changed in place to WAITUPLOAD with its upload deadline, so the
 * adapter mutates the caller's own task objects.
 */
package com.privero.daiyanren.mytask;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.models.MyTaskInfo;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.utils.TimeUtil;
import com.privero.daiyanren.widgets.CircularImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 *  我的任务Adapter
 */
public class MyTaskListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference; getCount, getItem and the delete lookup all read it
	 * live.
	 */
	private List<MyTaskInfo> mTasks;
	/**
	 * Null when the Context does not implement StatusListener; expired rows then still send their
	 * PUT but are never removed.
	 */
	private StatusListener mListener;
	/** Expired rows whose recycle request has gone out; a row is recycled once, however often it is bound. */
	private Set<MyTaskInfo> mRecycled = new HashSet<MyTaskInfo>();
	
	/**
	 * Callbacks to the host, keyed by list position; only deleteTask is called from this class.
	 */
	public interface StatusListener{
		void changeStatus(int position,int status);
		void deleteTask(int position);
		void changePhotoUrl(int position, String photoUrl);
	}

	public MyTaskListAdapter(Context context, List<MyTaskInfo> tasks) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mTasks = tasks;
		if(context instanceof StatusListener){
			mListener = (StatusListener)context;
		}
	}

	@Override
	public int getCount() {
		return mTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return mTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the task's consumedHistoryId, the same id the expiry PUT uses.
		return mTasks.get(position).getConsumedHistoryId();
	}

	@Override
	public int getItemViewType(int position) {
		// ListView does not keep rows of the ignored type for reuse.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row hides the delete label, the seconds field and its divider once, so the
			// countdown shows hours and minutes only; later bindings never show them again.
			convertView = mInflater.inflate(R.layout.item_my_task_list, null);
			holder = new ViewHolder(); // 初始化ViewHolder
			holder.title = (TextView) convertView.findViewById(R.id.ItemMyTaskList$txt_title);
			holder.description = (TextView) convertView.findViewById(R.id.ItemMyTaskList$txt_description);
			holder.timeCountLayout = (LinearLayout) convertView.findViewById(R.id.ItemMyTaskList$ll_timeCount);
			holder.timeHint = (TextView) convertView.findViewById(R.id.ItemMyTaskList$txt_timeLimitHint);
			holder.taskStatusImg = (ImageView) convertView.findViewById(R.id.ItemMyTaskList$taskstatus_img);
			holder.delete = (TextView) convertView.findViewById(R.id.ItemMyTaskList$txt_delete);
			holder.delete.setVisibility(View.GONE);
			holder.unpassReason = (TextView)convertView.findViewById(R.id.ItemMyTaskList$txt_unpassReason);
			holder.taskImg = (CircularImage) convertView.findViewById(R.id.ItemMyTaskList$task_img);
			holder.hh = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_hh);
			holder.dividerHM = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_divider_hm);
			holder.mm = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_mm);
			holder.dividerMS = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_divider_ms);
			holder.ss = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_ss);
			holder.ss.setVisibility(View.GONE);
			holder.dividerSS = (TextView) convertView.findViewById(R.id.LayoutHHMMSS$txt_divider_ss);
			holder.dividerSS.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind数据
		MyTaskInfo task = mTasks.get(position);
		holder.title.setText(task.getTitle());
		// Prefers the source image URL when it is non-null and non-empty, else falls back to
		// imgUrl.
		if(task.getSourceImgurl()!=null&&!task.getSourceImgurl().equals(""))
			ImageUtil.showImageNullPicture(task.getSourceImgurl(), holder.taskImg, 0,null);
		else
			ImageUtil.showImageNullPicture(task.getImgUrl(), holder.taskImg, 0,null);
		
				int status = task.getStatus();
		switch (status) {
		case TaskStatusConstants.WAITUPLOAD:
			// description
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setBackgroundResource(R.drawable.bg_item_my_task_hint_enable);
			holder.description.setText(R.string.my_task_please_upload_pic_quickly);
			holder.unpassReason.setVisibility(View.GONE);
			
			// timeCount
			holder.timeCountLayout.setVisibility(View.VISIBLE);
			holder.timeHint.setVisibility(View.VISIBLE);
			holder.timeHint.setText(R.string.my_task_please_upload_pic_before_deadline);
			// Milliseconds left, where zero still counts as in time; for example, a deadline 90
			// minutes ahead gives 5400000, which TimeUtil splits into hours and minutes.
			long deltaMSWait = task.getDeadline() -TimeUtil.getTimestampMS(mContext);
			if (deltaMSWait >= 0) {
				holder.hh.setText(TimeUtil.getHH(deltaMSWait));
				holder.mm.setText(TimeUtil.getMM(deltaMSWait));
			} else {
				holder.hh.setText("00");
				holder.mm.setText("00");
				// Past the deadline the row shows 00:00 and sends, once, a PUT for this
				// consumedHistoryId. On reply, the host is asked to delete this task's row
				// where it is now, if it is still in the list.
				RequestDao requestDao = new RequestDao(new CallbackDao() {
					@Override
					public void finish(boolean isOnRefresh) {
					}

					@Override
					public void noResponse(boolean isOnRefresh) {
					}

					@Override
					public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
						if(mListener != null && mTasks.contains(task))
							mListener.deleteTask(mTasks.indexOf(task));
					}
				});
				// HashSet.add returns false for a task already present, so only the first expired
				// bind sends the PUT, even though a callback is built on every bind.
				if (mRecycled.add(task))
					requestDao.requestDataByPut(mContext, RequestData.putMyTask(task.getConsumedHistoryId()), new JSONObject(), true);
			}
			break;
		case TaskStatusConstants.NOPIC:
			// description
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setBackgroundResource(R.drawable.bg_item_my_task_hint_disable);
			holder.description.setText(R.string.my_task_can_not_upload_pic_now);
			holder.unpassReason.setVisibility(View.GONE);
			
			// time_count
			holder.taskStatusImg.setVisibility(View.INVISIBLE);
			holder.timeCountLayout.setVisibility(View.VISIBLE);
			holder.timeHint.setVisibility(View.VISIBLE);
			holder.timeHint.setText(R.string.my_task_can_not_upload_pic_until_deadline);
			long deltaMSNopic = task.getDeadline() -TimeUtil.getTimestampMS(mContext);
			if (deltaMSNopic >= 0) {
				holder.hh.setText(TimeUtil.getHH(deltaMSNopic));
				holder.mm.setText(TimeUtil.getMM(deltaMSNopic));
			} else {
				// Once the wait is over, the task object itself moves to WAITUPLOAD with
				// uploadDeadline as its deadline, so the next bind of this row takes the
				// WAITUPLOAD branch; this bind leaves the time fields as they were.
				task.setStatus(TaskStatusConstants.WAITUPLOAD);
				task.setDeadline(task.getUploadDeadline());
			}
			break;
		case TaskStatusConstants.REJECTED:
			// description
			holder.unpassReason.setText("不通过原因："+task.getAuditInfo());
			holder.description.setVisibility(View.GONE);
			
			holder.timeCountLayout.setVisibility(View.VISIBLE);
			holder.timeHint.setVisibility(View.VISIBLE);
			holder.timeHint.setText(R.string.my_task_please_upload_again_before_deadline);
			
			long deltaMS = task.getDeadline() -TimeUtil.getTimestampMS(mContext);
			if (deltaMS >= 0) {
				holder.hh.setText(TimeUtil.getHH(deltaMS));
				holder.mm.setText(TimeUtil.getMM(deltaMS));
			} else {
				holder.hh.setText("00");
				holder.mm.setText("00");
				RequestDao requestDao = new RequestDao(new CallbackDao() {
					@Override
					public void finish(boolean isOnRefresh) {
					}

					@Override
					public void noResponse(boolean isOnRefresh) {
					}

					@Override
					public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
						if(mListener != null && mTasks.contains(task))
							mListener.deleteTask(mTasks.indexOf(task));
					}
				});
				// Shares mRecycled with the WAITUPLOAD branch, so a task is sent at most once,
				// whichever of the two statuses it expired in.
				if (mRecycled.add(task))
					requestDao.requestDataByPut(mContext, RequestData.putMyTask(task.getConsumedHistoryId()), new JSONObject(), true);
			}
			break;
		case TaskStatusConstants.REVIEWING:
			// description
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setBackgroundResource(R.drawable.bg_item_my_task_hint_disable);
			holder.description.setText(R.string.my_task_reviewing_please_wait);
			holder.unpassReason.setVisibility(View.GONE);
			
			// taskStatusImg
			holder.taskStatusImg.setVisibility(View.INVISIBLE);
			
			// time_count
			holder.timeCountLayout.setVisibility(View.GONE);
			break;
		case TaskStatusConstants.COMPLETED:
			// description
			holder.description.setText("获得赏金："+task.getSharedPay()+"元");
			// A transparent colour clears the hint background used by other statuses.
			holder.description.setBackgroundColor(Color.TRANSPARENT);
			holder.description.setTextColor(mContext.getResources().getColor(R.color.orange));
			if(task.getAuditInfo() !=null && !task.getAuditInfo().equals("")){
				holder.unpassReason.setText("注："+task.getAuditInfo());
			}else{
				holder.unpassReason.setVisibility(View.GONE);
			}
			
			holder.timeCountLayout.setVisibility(View.GONE);
			
			holder.timeCountLayout.setVisibility(View.GONE);
			
			// taskStatusImg
			holder.taskStatusImg.setVisibility(View.INVISIBLE);
			
			break;
		}

		return convertView;
	}

	/**
	 * Row views looked up once per inflated row and kept in the row's tag for reuse.
	 */
	class ViewHolder {
		TextView title;
		TextView description;
		TextView timeHint;
		LinearLayout timeCountLayout;
		TextView hh;
		TextView dividerHM;
		TextView mm;
		TextView dividerMS;
		TextView ss;
		TextView dividerSS;

		ImageView taskStatusImg;
		TextView delete;
		CircularImage taskImg;
		TextView unpassReason;
	}
	
	/**
	 * Only delegates to BaseAdapter; callers use it to refresh rows after changing mTasks.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
