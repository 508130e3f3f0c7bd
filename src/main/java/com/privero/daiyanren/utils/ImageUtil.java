/*
 * Sets up the Universal-Image-Loader singleton and displays images through it with a fallback
 * drawable and optional rounded corners. Every show call goes to the ImageLoader singleton that
 * initImageLoader configures. The three public show methods differ only in the fallback drawable
 * they pass to the shared private showImage. dp2px converts density-independent pixels to screen
 * pixels.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.privero.daiyanren.R;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageUtil {

	/**
	 * 初始化图片加载器，cacheDir 为空时使用默认的缓存目录
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		// With no cache directory name the builder keeps the library's default disc cache;
		// otherwise an unlimited-size cache goes in a directory of that name from
		// StorageUtils.getOwnCacheDirectory.
		if (!StringUtil.isNull(cacheDir)) {
			builder.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, cacheDir)));
		}
		ImageLoader.getInstance().init(builder.build());
	}

	/** 显示图片，无图时显示默认图片 */
	public static void showImageNullPicture(String url, ImageView imageView, int roundPixels, ImageLoadingListener listener) {
		showImage(url, imageView, R.drawable.bg_nopic, roundPixels, listener);
	}

	/** 显示头像，无图时显示男性默认头像 */
	public static void showImageBoy(String url, ImageView imageView, int roundPixels, ImageLoadingListener listener) {
		showImage(url, imageView, R.drawable.default_avatar_male, roundPixels, listener);
	}

	/** 显示头像，无图时显示女性默认头像 */
	public static void showImageGirl(String url, ImageView imageView, int roundPixels, ImageLoadingListener listener) {
		showImage(url, imageView, R.drawable.default_avatar_female, roundPixels, listener);
	}

	private static void showImage(String url, ImageView imageView, int defaultImage, int roundPixels, ImageLoadingListener listener) {
		// One drawable serves as loading stub, empty-URL image and failure image, and images are
		// cached in memory and on disc. A roundPixels of 0 or below picks the plain displayer, so
		// showImageBoy(url, v, 8, l) rounds corners by 8 pixels while 0 draws them square.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory().cacheOnDisc()
				.displayer(roundPixels > 0 ? new RoundedBitmapDisplayer(roundPixels) : new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 is 15.0, plus
		// 0.5, truncated to 15; 3 dp is 4.5, plus 0.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
