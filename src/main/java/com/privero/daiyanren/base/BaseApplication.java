/*
 * Application object for the process: it sets up the image loader once at start and holds one map
 * of download tasks by string key, which any holder of the application can read or replace.
 */
package com.privero.daiyanren.base;

import com.privero.daiyanren.business.DownloadTask;
import com.privero.daiyanren.business.DownloadTaskHelper;
import com.privero.daiyanren.utils.ImageUtil;
import com.baidu.frontia.FrontiaApplication;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends FrontiaApplication implements DownloadTaskHelper {

	private Map<String, DownloadTask> mDownloadMap = new HashMap<String, DownloadTask>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		ImageUtil.initImageLoader(this, "");
	}

	@Override
	public Map<String, DownloadTask> getDownloadMap() {
		return mDownloadMap;
	}

	@Override
	public void setDownloadMap(Map<String, DownloadTask> downloadMap) {
		this.mDownloadMap = downloadMap;
	}

}
