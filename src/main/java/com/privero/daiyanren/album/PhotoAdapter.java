/*
 * Feeds an album's photos into a grid, one cell per entry in its list, with item IDs equal to
 * positions. Each cell shows a micro thumbnail fetched from the media store by photo ID and a
 * check state copied from the entry's select flag. Calling notifyDataSetChanged after flags change
 * therefore redraws the marks.
 */
package com.privero.daiyanren.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private AlbumModel album;
	private boolean isChooseMultiple;
	private GridView gridview;

	public PhotoAdapter(Context context, AlbumModel album,
			boolean isChooseMultiple, GridView gridview) {
		this.context = context;
		this.album = album;
		this.isChooseMultiple = isChooseMultiple;
		this.gridview = gridview;
	}

	@Override
	public int getCount() {
		return album.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return album.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PhotoGridItem item;

		// New cells get fill-parent params; recycled ones are cast back and refilled.
		if (convertView == null) {
			item = new PhotoGridItem(context, isChooseMultiple);
			item.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT));

		} else {
			item = (PhotoGridItem) convertView;
		}
		// The thumbnail is read on every bind, on the calling thread.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
				album.getBitList().get(position).getPhotoID(),
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		item.SetBitmap(bitmap); 

		item.setChecked(album.getBitList().get(position).isSelect());
		return item;
	}
}
