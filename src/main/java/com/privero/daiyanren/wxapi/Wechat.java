/*
 * Builds WeChat share requests and hands them to the OpenSDK API that the constructor creates and
 * registers, which every later call on the instance shares. sendWebPage and sendText each wrap
 * their content in a WXMediaMessage, cut its texts to the SDK's length limits with limit, tag the
 * request with buildTransaction, choose the friend or moments scene and pass the request to
 * sendReq. sendWebPage also fetches a thumbnail through getThumb and shrinks it with toThumbData.
 * That thumbnail is optional: if neither step yields data, the page is shared without one.
 */
package com.privero.daiyanren.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privero.daiyanren.R;
import com.privero.daiyanren.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信（WeChat OpenSDK）：分享网页、发送文字、打开微信。
 * sendWebPage 会在调用线程下载缩略图，须在后台线程调用。
 * 各方法返回 SDK 的结果：微信未安装或签名校验失败时为 false，不做其他提示。
 */
public class Wechat {

	/** 微信开放平台分配的 AppID（占位符，发布前替换为正式值） */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/** 缩略图边长（像素） */
	private static final int THUMB_SIZE = 150;

	/** 下载缩略图的超时（毫秒） */
	private static final int TIMEOUT = 10000;

	private Context mContext;

	private IWXAPI mApi;

	public Wechat(Context context) {
		// Only the application context is kept; getThumb later uses it to load the fallback
		// drawable.
		mContext = context.getApplicationContext();
		mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		// Registration happens once, here, before any method of this instance can send.
		mApi.registerApp(APP_ID);
	}

	/**
	 * 功能介绍：分享网页
	 * @param url 网页地址
	 * @param title 标题（同时作为描述）
	 * @param thumbUrl 缩略图地址；取不到时使用默认缩略图
	 * @param timeline true 分享到朋友圈，false 发送给好友
	 * @return 是否已交给微信
	 */
	public boolean sendWebPage(String url, String title, String thumbUrl, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The same title fills both fields, each cut to its own limit.
		msg.title = limit(title, WXMediaMessage.TITLE_LENGTH_LIMIT);
		msg.description = limit(title, WXMediaMessage.DESCRIPTION_LENGTH_LIMIT);
		Bitmap thumb = getThumb(thumbUrl);
		// getThumb returns null only when both the download and the bundled drawable fail to
		// decode.
		if (null != thumb) {
			// toThumbData may return null, and the message then goes out without a thumbnail.
			msg.thumbData = toThumbData(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is the type followed by the current time in milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return mApi.sendReq(req);
	}

	/**
	 * 功能介绍：发送文字
	 * @param timeline true 发到朋友圈，false 发送给好友
	 * @return 是否已交给微信
	 */
	public boolean sendText(String text, boolean timeline) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObject);
		// Only the preview description is cut; the text object keeps the full text.
		msg.description = limit(text, WXMediaMessage.DESCRIPTION_LENGTH_LIMIT);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return mApi.sendReq(req);
	}

	/**
	 * 功能介绍：打开微信
	 * @return 是否已打开
	 */
	public boolean open() {
		return mApi.openWXApp();
	}

	/**
	 * 功能介绍：下载缩略图并缩放到 THUMB_SIZE 见方；失败时用默认图片
	 */
	private Bitmap getThumb(String thumbUrl) {
		Bitmap bitmap = null;
		// The download is skipped when StringUtil.isNull reports the URL as empty, and the default
		// drawable is used instead.
		if (!StringUtil.isNull(thumbUrl)) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(thumbUrl).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				InputStream in = connection.getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, which also leads to the
					// default drawable.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != connection) {
					connection.disconnect();
				}
			}
		}
		if (null == bitmap) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.send_music_thumb);
		}
		if (null == bitmap) {
			return null;
		}
		// The image is stretched to 150 by 150 whatever its aspect ratio.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		// createScaledBitmap can hand back the same object, and recycling it then would recycle
		// the returned thumbnail.
		if (thumb != bitmap) {
			bitmap.recycle();
		}
		return thumb;
	}

	/**
	 * 功能介绍：压缩为 JPEG，不超过微信的缩略图大小限制
	 */
	private byte[] toThumbData(Bitmap bitmap) {
		byte[] data;
		// The quality steps through 90, 70, 50, 30 and 10, so at most five attempts are made;
		// after the attempt at 10 it becomes -10 and the loop ends.
		int quality = 90;
		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			quality -= 20;
		} while (data.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
		// The thumbnail is recycled here, so the caller must not use the bitmap afterwards.
		bitmap.recycle();
		return data.length > WXMediaMessage.THUMB_LENGTH_LIMIT ? null : data;
	}

	/**
	 * A null text passes through; "abcdef" with length 4 becomes "abcd".
	 */
	private static String limit(String text, int length) {
		if (null == text || text.length() <= length) {
			return text;
		}
		return text.substring(0, length);
	}

	private static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}
}
