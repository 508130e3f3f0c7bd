/*
 * Small Android helpers: short toasts, a hint text drawn at a fixed smaller size, checks for
 * mounted external storage and an active network, and turning a picked image Uri into the path of
 * an existing file.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import java.io.File;

public class MethodUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 输入框的提示文字，字号比输入的文字小
	 */
	public static CharSequence setHint(String hint) {
		SpannableString ss = new SpannableString(hint);
		// The span covers the whole hint and sets 14 dip, since the second argument makes the size
		// density-independent; text the user types keeps the field's own size.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static boolean hasSDCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 选中图片的绝对路径，文件不存在时返回 null
	 */
	public static String getSelectedFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		// file URIs already carry the path; any other URI, such as a content URI from the gallery,
		// is looked up in the MediaStore DATA column, taking the first row.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// A path that was not found, or names a file that does not exist, yields null, so callers
		// only get paths of existing files.
		return path != null && new File(path).exists() ? path : null;
	}
}
