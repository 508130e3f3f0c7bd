/*
 * Opens PictureViewerActivity to show one picture, whose URL travels in the "picture_url" extra.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.content.Intent;

import com.privero.daiyanren.album.PictureViewerActivity;

public class IntentUtil {
	
	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so a non-Activity context makes startActivity throw.
	 */
	public static void goToPictureViewerActivity(Context context, String pictureUrl) {
		Intent intent = new Intent(context, PictureViewerActivity.class);
		intent.putExtra("picture_url", pictureUrl);
		context.startActivity(intent);
	}
}
