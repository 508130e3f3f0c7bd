/*
 * Holds one image as its MediaStore id and a selection flag that can change. It is serializable,
 * so it can travel inside an AlbumModel.
 */
package com.privero.daiyanren.album;

import java.io.Serializable;

/**
 * 相册中的一张图片：MediaStore 中的图片 ID 及是否被选中
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** MediaStore.Images.Media._ID */
	private int photoID;

	/** 是否选中 */
	private boolean isSelect;

	/**
	 * A new photo starts unselected, because isSelect defaults to false.
	 */
	public PhotoModel(int photoID) {
		this.photoID = photoID;
	}

	public int getPhotoID() {
		return photoID;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
