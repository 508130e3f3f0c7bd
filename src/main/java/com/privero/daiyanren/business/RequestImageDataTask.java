/*
 * Uploads one image file together with text fields as a multipart POST on the AsyncTask background
 * thread, then passes the parsed JSON reply into RequestTask's result handling. The constructor
 * stores the URL, file path, field map and callback. onPreExecute can show a non-cancelable
 * progress dialog, doInBackground runs getData, and onPostExecute lets RequestTask dispatch the
 * result before it dismisses the dialog. Any failure, whether in input checks, network, reading or
 * parsing, ends as a null result.
 */
package com.privero.daiyanren.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestImageDataTask extends RequestTask {
	private String TAG = "RequestImageDataTask-->";
	private ProgressDialog progressDlg;
	private String imgPath;
	private boolean isok = false;
	/**
	 * Both onPreExecute and onPostExecute test this flag, so when it is false progressDlg stays
	 * null and is never touched.
	 */
	private boolean iSTips = true;// 默认显示提示

	private Map<String, String> params;

	/**
	 * params has to be non-null, because getData calls toString and keySet on it without a check.
	 */
	public RequestImageDataTask(Context context, String url, String imgPath,
			Map<String, String> params, boolean iSTips, CallbackDao mcallback) {
		this.context = context;
		mCallbackDao = mcallback;
		this.iSTips = iSTips;
		mRequestURL = url;
		this.imgPath = imgPath;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (iSTips) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在上传...");
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return getData();
	}

	@Override
	protected void onPostExecute(Object result) {
		// RequestTask handles the result first, including token recovery or callbacks, and only
		// then is the dialog dismissed.
		super.onPostExecute(result);
		if (iSTips) {
			progressDlg.dismiss();
		}
	}

	private Object getData() {
		if (isCancelled()) {
			return null;
		}
		// A missing path or URL returns null, which RequestTask.onPostExecute reports through
		// noResponse.
		if (imgPath == null || mRequestURL == null || "".equals(mRequestURL)) {
			return null;
		}

		System.out.println("RequestImageDataTask请求地址 --> " + mRequestURL);
		System.out.println("RequestImageDataTask请求参数 --> " + params.toString());

		// With sign starting at 0, the loop test ++sign < 1 is 1 < 1, which is false after the
		// first pass, and both the success and the catch branch break anyway.
		int sign = 0;
		BufferedReader br = null;
		StringBuffer result = null;
		// 只尝试上传一次
		do {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
				// The stored login token is appended as access_token; if reading it throws, the
				// catch below turns that into a null result.
				HttpPost mHttpPost = new HttpPost(addTokenToRequest(mRequestURL));

				FileBody file = new FileBody(new File(imgPath));

				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("file", file);

				// Each map entry becomes a UTF-8 text part named by its key, sent alongside the
				// "file" part.
				Set<String> keySet = params.keySet();
				for (String key : keySet) {
					StringBody stringBody = new StringBody(params.get(key), Charset.forName("UTF-8"));
					reqEntity.addPart(key, stringBody);
				}

				mHttpPost.setEntity(reqEntity);
				mHttpPost.addHeader("Expect", "100-Continue");
				HttpResponse mHttpResponse = mHttpClient
						.execute(mHttpPost);
				HttpEntity resEntity = mHttpResponse.getEntity();
				// Joins the response lines without line breaks, which leaves a JSON body
				// parseable.
				br = new BufferedReader(new InputStreamReader(resEntity
						.getContent(), "UTF-8"));
				result = new StringBuffer();
				String line = br.readLine();
				while (line != null) {
					result.append(line);
					line = br.readLine();
				}
				br.close();
				br = null;
				isok = true;
				break;
			} catch (Exception e) {
				Log.i(TAG, "上传图片和获取上传后返回数据出错...");
				e.printStackTrace();
				break;
			} finally {
				if (br != null) {
					try {
						br.close();
						br = null;
					} catch (IOException e) {
						Log.i(TAG, "关闭br出错...");
						e.printStackTrace();
						break;
					}
				}
			}
		} while (!isok && ++sign < 1);
		// Only a non-empty successful body is parsed; text that is not JSON yields null, the same
		// as a network failure.
		if (isok && result != null && !"".equals(result.toString())) {
			try {
				Log.i(TAG, "result.toString()==" + result.toString());
				JSONObject json = new JSONObject(result.toString());
				return json;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
