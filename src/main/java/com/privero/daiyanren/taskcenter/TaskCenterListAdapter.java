/*
 * Binds Task objects to task-center rows: text fields, a "new" marker, an avatar image and a grab
 * button. The button's label, background and click action depend on the task's state and on the
 * canGrab flag fixed when the adapter is built. Rows are recycled through a ViewHolder kept in the
 * view tag, so each view in the holder is set again on every getView.
 */
package com.privero.daiyanren.taskcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.Task;
import com.privero.daiyanren.utils.ImageUtil;
import com.privero.daiyanren.widgets.CircularImage;

import java.util.List;

/**
 * 任务中心list适配器
 */
public class TaskCenterListAdapter extends BaseAdapter {
	
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference; TaskCenterActivity fills this same list and then calls
     * notifyDataSetChanged.
     */
    private List<Task> mTasks;
    
    /**
     * Fixed for the adapter's lifetime, so a change in grab permission needs a new adapter.
     */
    private boolean canGrab;

    public TaskCenterListAdapter(Context context, List<Task> tasks,boolean canGrab) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTasks = tasks;
        this.canGrab=canGrab;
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
        // Uses the task's own id rather than its position.
        return mTasks.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            // Inflated with no parent, so the root's layout size attributes in the item layout are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_task_center_list, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_title);
            viewHolder.publisherName = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_publisherName);
            viewHolder.isNew = (ImageView) convertView.findViewById(R.id.ItemTaskCenterList$img_new);
            viewHolder.totalShare = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_totalShare);
            viewHolder.unfinishedNum = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_unfinishedNum);
            viewHolder.time = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.ItemTaskCenterList$txt_price);
            viewHolder.avator = (CircularImage) convertView.findViewById(R.id.ItemTaskCenterList$riv_avator);
            viewHolder.grab = (Button) convertView.findViewById(R.id.ItemTaskCenterList$btn_grab);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Task task = mTasks.get(position);
        
        viewHolder.title.setText(task.getTitle());
        viewHolder.publisherName.setText(task.getPublisherName());
        viewHolder.isNew.setVisibility(task.isShowNew()?View.VISIBLE:View.GONE);
        viewHolder.totalShare.setText(task.getTotalShare()+"");
        viewHolder.unfinishedNum.setText(task.getUnfinishedNum()+"");
        viewHolder.time.setText(task.getOnboardTime());
        viewHolder.price.setText(task.getPrice()+"");
        
        // The source image URL is used when it is non-null and non-empty; otherwise the avatar
        // falls back to the task's own image URL.
        if(task.getSourceImgurl() != null && !task.getSourceImgurl().equals("")){
        	ImageUtil.showImageNullPicture(task.getSourceImgurl(), viewHolder.avator, 0, null);
        }else{
        	ImageUtil.showImageNullPicture(task.getImgUrl(), viewHolder.avator, 0, null);
        }
        
        // a recycled row must not keep the click target of an earlier task
        viewHolder.grab.setOnClickListener(null);
        
        // The checks run in a fixed order: ended, then already shared, then no unfinished slots,
        // then grabbable. A task that is both ended and shared shows the ended label. Only exactly
        // zero counts as finished, so any other value goes on to the grab branch.
        if(task.isEnd()){
        	viewHolder.grab.setBackgroundResource(R.drawable.item_task_over);
        	viewHolder.grab.setText(R.string.task_center_grab_end);
        }else{
        	if(task.isHasShared()){
        		viewHolder.grab.setBackgroundResource(R.drawable.item_task_over);
        		viewHolder.grab.setText(R.string.task_center_grab_already);
        	}else{
        		
        		if(task.getUnfinishedNum() == 0){
        			viewHolder.grab.setBackgroundResource(R.drawable.item_task_over);
            		viewHolder.grab.setText(R.string.task_center_grab_finished);
        		}else{
        			viewHolder.grab.setBackgroundResource(R.drawable.item_task_grab);
            		// When grabbing is closed the button keeps the grab background but shows the
            		// tomorrow label and has no click listener.
            		if(canGrab){
            			viewHolder.grab.setText(R.string.task_center_grab_right_now);
            			viewHolder.grab.setOnClickListener(new View.OnClickListener() {
            	            
            	            @Override
            	            public void onClick(View v) {
            	            	// Started with plain startActivity, so no result reaches
            	            	// TaskCenterActivity.onActivityResult, unlike the row click, which
            	            	// uses REQ_GRAB.
            	            	Intent intent=new Intent(mContext, TaskDetailActivity.class);
            			        // The Task goes into the Intent as an extra under its class name,
            			        // so Task must be Serializable or Parcelable.
            			        intent.putExtra(Task.class.getName(), task);
            			        mContext.startActivity(intent);
            	            }
            	        });
            		}else{
            			viewHolder.grab.setText(R.string.task_center_grab_tomorrow);
            		}
        		}
        	}
        }

        return convertView;
    }

    /**
     * Holds the row's views after the first inflate, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView publisherName;
        ImageView isNew;
        TextView totalShare;
        TextView unfinishedNum;
        TextView time;
        TextView price;
        CircularImage avator;
        Button grab;
    }
}
