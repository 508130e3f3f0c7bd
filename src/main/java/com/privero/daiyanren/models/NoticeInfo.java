/*
 * Holds one notice's id, title, display date, read state and detail-page url. Only the read state
 * can be changed after the object is created.
 */
package com.privero.daiyanren.models;

import java.io.Serializable;

/**
 * 通知，url 为通知详情页的地址
 */
public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String displayDate;
	private boolean isReaded;
	/**
	 * NoticeDetailActivity loads this in a WebView when it is not empty.
	 */
	private String url;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public boolean getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public String getUrl() {
		return url;
	}
}
