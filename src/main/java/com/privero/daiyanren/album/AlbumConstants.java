package com.privero.daiyanren.album;

import com.privero.daiyanren.R;

/**
 * 相册模块 常量
 */
public class AlbumConstants {

	/** Activity 跳转 */
	// jump2相册
	public static final int JUMP_2_ALBUM = 0X3001;

	// jump2摄像头
	public static final int JUMP_2_CAMERA = 0X3002;

	// jump2单个图片
	public static final int JUMP_2_PHOTO = 0X3003;

	// jump2大图查看
	public static final int JUMP_2_PHOTOSHOW = 0X3004;

	// jump2上传里面的图片预览
	public static final int JUMP_2_UPLOADPIC = 0X3005;

	// Intent 携带的键：相册
	public static final String KEY_ALBUM = "key_album";

	public static final String KEY_PICTURE_URL = "picture_url";
	
	/** 是否显示删除按钮 */
	public static final String KEY_SHOW_DELETE_BTN = "show_delete_btn";
	
	/** 是否显示添加按钮 */
	public static final String KEY_SHOW_ADD_BTN = "show_add_btn";
	
	/** 是否可以多选 */
	public static final String CHOOSE_ALBUM_MULTIPLE = "choose_album_multiple";
	
	/** Intent 携带的键：图片 URI */
	public static final String KEY_PHOTO_URI = "key_photo_uri";

	/** Intent 携带的键：图片路径 */
	public static final String KEY_PHOTO_PATH = "key_photo_path";

	/** Intent 携带的键：图片来源 */
	public static final String KEY_PICTURE_FROM = "is_picture_from";

	/** 图片来源，本地（按 ID） */
	public static final int FROM_LOCAL_ID = 1;

	/** 图片来源，本地（按路径） */
	public static final int FROM_LOCAL_PATH = 2;

	/** 图片来源，来自网络 */
	public static final int FROM_NETWORK = 3;
	
	/** 添加按钮图片 */
	public static final int RES_DRAWABLE_ADD = R.drawable.index_img_add;
	
}
