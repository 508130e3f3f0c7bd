/*
 * Shows the device's image folders as a grid and hands the chosen folder to PhotoActivity, then
 * passes PhotoActivity's choice back to its own caller. initWidgets wires the views, creates the
 * adapter and then calls loadAlbums, which reads MediaStore once and fills mAlbumList.
 * AlbumAdapter only reads mAlbumList, so the list and the adapter share that state. Each cell's
 * cover thumbnail is fetched from MediaStore when the cell is bound. A photo result returns to the
 * caller through onActivityResult.
 */
package com.privero.daiyanren.album;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：列出手机中的图片文件夹（MediaStore），点击进入 PhotoActivity 选图。
 * 选中后以 RESULT_OK 返回调用方，图片路径在 AlbumConstants.KEY_PHOTO_PATH（"key_photo_path"），
 * URI 在 AlbumConstants.KEY_PHOTO_URI；多选（AlbumConstants.CHOOSE_ALBUM_MULTIPLE）时返回
 * AlbumConstants.KEY_ALBUM 中的相册。返回键或标题栏返回按钮为 RESULT_CANCELED。
 */
public class AlbumActivity extends AlbumCommonActivity {

	/** 是否可以多选，原样传给 PhotoActivity */
	private boolean isChooseMultiple;

	/**
	 * The same GridView resource shows the albums; the photo grid in this shared layout stays
	 * hidden here.
	 */
	private GridView mGvAlbum;

	private AlbumAdapter mAdapter;

	/**
	 * Filled only by loadAlbums. Both the adapter and the click handler index into it, so a
	 * position in the grid is a position in this list.
	 */
	private List<AlbumModel> mAlbumList = new ArrayList<AlbumModel>();

	@Override
	protected void processExtra() {
		// Defaults to single choice when the caller sets no flag.
		isChooseMultiple = getIntent().getBooleanExtra(
				AlbumConstants.CHOOSE_ALBUM_MULTIPLE, false);
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.personal_info_jump_album);
		// The title-bar back button cancels the whole picker, not just this screen.
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// 布局与 PhotoActivity 共用，此处只显示相册网格
		findViewById(R.id.ActivityCommonAlbum$gv_photo).setVisibility(View.GONE);

		mGvAlbum = (GridView) findViewById(R.id.ActivityCommonAlbum$gv_album);
		mGvAlbum.setVisibility(View.VISIBLE);
		// The adapter must exist before loadAlbums runs at the end of this method, because
		// loadAlbums calls mAdapter.notifyDataSetChanged().
		mGvAlbum.setAdapter(mAdapter = new AlbumAdapter());
		mGvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AlbumActivity.this, PhotoActivity.class);
				// The whole AlbumModel goes through the Intent as a Serializable, with every
				// PhotoModel in it.
				intent.putExtra(AlbumConstants.KEY_ALBUM, mAlbumList.get(position));
				intent.putExtra(AlbumConstants.CHOOSE_ALBUM_MULTIPLE, isChooseMultiple);
				startActivityForResult(intent, AlbumConstants.JUMP_2_PHOTO);
			}
		});

		loadAlbums();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled PhotoActivity, or a result with no data, fails this test, so the album list
		// stays open.
		super.onActivityResult(requestCode, resultCode, data);
		// PhotoActivity 取消（返回）时留在相册列表
		if (AlbumConstants.JUMP_2_PHOTO == requestCode && RESULT_OK == resultCode
				&& null != data) {
			// The caller's own launch Intent is reused as the result, so the caller gets back any
			// extras it sent, plus the photo keys.
			Intent intent = getIntent();
			if (isChooseMultiple) {
				intent.putExtra(AlbumConstants.KEY_ALBUM,
						data.getSerializableExtra(AlbumConstants.KEY_ALBUM));
			} else {
				intent.putExtra(AlbumConstants.KEY_PHOTO_PATH,
						data.getStringExtra(AlbumConstants.KEY_PHOTO_PATH));
				intent.putExtra(AlbumConstants.KEY_PHOTO_URI,
						data.getStringExtra(AlbumConstants.KEY_PHOTO_URI));
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 功能介绍：从 MediaStore 读取全部图片，按文件夹分组，最新的图片及其文件夹在前。
	 * 无法读取（无权限、无存储）时列表为空。
	 */
	private void loadAlbums() {
		// A LinkedHashMap keeps albums in first-seen order. Rows arrive newest first, so the album
		// holding the newest image comes first.
		Map<String, AlbumModel> albums = new LinkedHashMap<String, AlbumModel>();
		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (null != cursor) {
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String name = cursor.getString(bucketNameIndex);
					if (null == name) {
						name = "";
					}
					String bucketId = cursor.getString(bucketIdIndex);
					// The folder name is the fallback key when the bucket id is missing. Two such
					// folders with the same name merge into one album.
					String key = null == bucketId ? name : bucketId;
					AlbumModel album = albums.get(key);
					if (null == album) {
						album = new AlbumModel(name);
						albums.put(key, album);
					}
					// Rows are sorted by DATE_MODIFIED descending, so index 0 of each album is its
					// newest image. That image becomes the cover.
					album.getBitList().add(new PhotoModel(cursor.getInt(idIndex)));
				}
			}
		} catch (Exception e) {
			// If reading fails part-way, the albums read so far are still shown below.
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		// Clearing first keeps a repeated load from doubling the list.
		mAlbumList.clear();
		mAlbumList.addAll(albums.values());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected String getActivityName() {
		return AlbumActivity.class.getName();
	}

	/**
	 * 相册网格：封面（第一张图片的缩略图）及“名称(数量)”
	 */
	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlbumList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids follow the list order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.item_album, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
				holder.name = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AlbumModel album = mAlbumList.get(position);
			// Example: the folder "Camera" with 12 images reads "Camera(12)".
			holder.name.setText(album.getName() + "(" + album.getBitList().size() + ")");
			Bitmap cover = null;
			if (!album.getBitList().isEmpty()) {
				// The thumbnail is looked up again on every bind, with no caching here. The call
				// can return null, and that case is handled below.
				cover = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						album.getBitList().get(0).getPhotoID(),
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
			}
			if (null == cover) {
				holder.image.setImageResource(R.drawable.bg_nopic);
			} else {
				holder.image.setImageBitmap(cover);
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's two views in the cell's tag, so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
