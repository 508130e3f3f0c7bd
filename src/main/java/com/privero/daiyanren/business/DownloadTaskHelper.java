/*
 * Getter and setter for a map of DownloadTask instances keyed by string.
 */
package com.privero.daiyanren.business;

import java.util.Map;

public interface DownloadTaskHelper {
	public Map<String, DownloadTask> getDownloadMap();

	public void setDownloadMap(Map<String, DownloadTask> map);
}
