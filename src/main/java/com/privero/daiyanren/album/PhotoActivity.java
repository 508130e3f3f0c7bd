/*
 * Shows the photos of one album in a grid and lets the user pick one or several. The album arrives
 * as a serialized extra, and each tap flips a photo's select flag in that model so the adapter can
 * redraw from it. In single mode the first pick returns the photo's content URI and file path and
 * closes the page. In multiple mode a counter tracks the picks, and the done button returns the
 * whole album with its flags.
 */
package com.privero.daiyanren.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.privero.daiyanren.R;

public class PhotoActivity extends AlbumCommonActivity {

	private AlbumModel album;

	private PhotoAdapter adapterPhoto;

	private GridView gvPhoto;
	private boolean isChooseMultiple;
	/**
	 * Number of selected photos shown in tv; it is only kept in multiple mode.
	 */
	private int chooseNum = 0;
	private TextView tv;
	private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (album.getBitList().get(position).isSelect()) {
				album.getBitList().get(position).setSelect(false);
				if (isChooseMultiple) {
					chooseNum--;
					tv.setText(chooseNum + "");
				}
			} else {
				album.getBitList().get(position).setSelect(true);
				if (isChooseMultiple) {
					chooseNum++;
					tv.setText(chooseNum + "");
				} else {
					// The launching intent is reused as the result and carries the photo's path
					// and URI back with RESULT_OK; deselecting in single mode only clears the
					// flag.
					Intent intent = getIntent();
					String photoUriString = uriID2UriString(album.getBitList()
							.get(position).getPhotoID());
					String photoPath = uriID2Path(album.getBitList()
							.get(position).getPhotoID());
					intent.putExtra(AlbumConstants.KEY_PHOTO_PATH, photoPath);
					intent.putExtra(AlbumConstants.KEY_PHOTO_URI,
							photoUriString);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
			adapterPhoto.notifyDataSetChanged();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		isChooseMultiple = getIntent().getBooleanExtra(
				AlbumConstants.CHOOSE_ALBUM_MULTIPLE, false);
		// The base onCreate already ran initWidgets before this flag was read, so it runs again
		// here to rebuild the grid and header in the requested mode.
		initWidgets();

	}

	@Override
	protected void initWidgets() {
		album = (AlbumModel) getIntent().getExtras().get(
				AlbumConstants.KEY_ALBUM);

		gvPhoto = (GridView) findViewById(R.id.ActivityCommonAlbum$gv_photo);

		adapterPhoto = new PhotoAdapter(this, album, isChooseMultiple, gvPhoto);
		gvPhoto.setAdapter(adapterPhoto);
		gvPhoto.setOnItemClickListener(photoItemClickListener);
		mTxtTitle.setText(album.getName());
		mTxtRight2.setText(R.string.album_done);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isChooseMultiple) {
			// The count starts from flags already set; for example, an album with 3 of 10 photos
			// preselected shows 3.
			for (int i = 0; i < album.getBitList().size(); i++) {
				if (album.getBitList().get(i).isSelect())
					chooseNum++;
			}

			tv = (TextView) findViewById(R.id.photo_album_chooseNum);
			tv.setText(chooseNum + "");
			mTxtRight2.setVisibility(View.VISIBLE);
			mTxtRight2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(AlbumConstants.KEY_ALBUM, album);
					Intent intent = getIntent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
		} else {
			mTxtRight2.setVisibility(View.GONE);
		}

	}

	private String uriID2Path(int id) {
		String photoUriString = uriID2UriString(id);
		Uri photoUri = Uri.parse(photoUriString);
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity, and the DATA column of the first row is
		// the file path on storage.
		Cursor cursor = managedQuery(photoUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	private String uriID2UriString(int id) {
		String photoUriString = "content://media" + "/external/images/media/" + id;
		return photoUriString;
	}
	
}
