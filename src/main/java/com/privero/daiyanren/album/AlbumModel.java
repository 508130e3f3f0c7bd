/*
 * Holds one image folder as a name and a mutable list of photos, and is passed whole between
 * activities as a Serializable.
 */
package com.privero.daiyanren.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册（MediaStore 中的一个图片文件夹）：名称及其中的图片，按最新在前排列。
 * 整个对象经 Intent 在 AlbumActivity 与 PhotoActivity 之间传递（AlbumConstants.KEY_ALBUM）。
 */
public class AlbumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 相册名（文件夹名） */
	private String name;

	/** 相册中的图片，第一张作为封面 */
	private List<PhotoModel> bitList = new ArrayList<PhotoModel>();

	public AlbumModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, not a copy. AlbumActivity adds photos to it directly.
	 */
	public List<PhotoModel> getBitList() {
		return bitList;
	}
}
