package com.privero.daiyanren.taskcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.utils.ImageUtil;

import java.util.List;

/**
 * Shows the task images of a URL list in a grid (item_image). getItem returns the URL.
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * Implemented by the hosting Context to give the side of a square cell in pixels. If the
	 * context does not implement it, or gives 0 or less, a cell keeps the size of its layout.
	 */
	public static interface StatusListener {
		public int getItemWidth();
	}

	private LayoutInflater mInflater;

	private List<String> mImageUrls;

	private StatusListener mListener;

	public ImageAdapter(Context context, List<String> imageUrls) {
		mInflater = LayoutInflater.from(context);
		// A null list (for example from a failed request) shows an empty grid.
		mImageUrls = imageUrls;
		if (context instanceof StatusListener) {
			mListener = (StatusListener) context;
		}
	}

	@Override
	public int getCount() {
		return null == mImageUrls ? 0 : mImageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_image, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.ItemImage$img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The width is read on every bind, since the grid may not be laid out yet when the first
		// rows are built.
		int width = null == mListener ? 0 : mListener.getItemWidth();
		if (width > 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}
		ImageUtil.showImageNullPicture(mImageUrls.get(position), holder.img, 0, null);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
