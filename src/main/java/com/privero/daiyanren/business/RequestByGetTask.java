/*
 * Sends an HTTP GET on a background thread with Apache DefaultHttpClient, reads the whole reply as
 * UTF-8 and parses it into a JSONObject. The constructor also stores the caller's onRefresh flag
 * in mOnRefresh. doInBackground returns null when cancelled, when the URL is empty, when the
 * request throws or when the body is not valid JSON.
 */
package com.privero.daiyanren.business;

import android.content.Context;

import com.privero.daiyanren.utils.LogMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestByGetTask extends RequestTask {
	/**
	 * 请求要跳转到的地址
	 * 
	 * @param getRequestURL
	 */
	public RequestByGetTask(Context context, String getRequestURL,
			boolean onRefresh, CallbackDao callbackDao) {
		this.context = context;
		this.mCallbackDao = callbackDao;
		this.mRequestURL = getRequestURL;
		this.mOnRefresh = onRefresh;
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = null;
		if (isCancelled()) {
			return json;
		}
		if (this.mRequestURL == null || "".equals(this.mRequestURL)) {
			return json;
		}
		// Only the part before the first '?' is printed, which keeps query parameters out of
		// standard output.
		System.out.println("GET请求地址 --> " + this.mRequestURL.split("\\?")[0]);
		DefaultHttpClient httpClient = null;
		StringBuffer stringResult = null;
		BufferedReader bufferedReader = null;
		// One attempt at most. mDone is set only after the full body is read, so a failed request
		// ends the loop with mDone false.
		for (int connCount = 0; !mDone && connCount < 1; connCount++) {
			try {
				// Begin by setting the connection timeout to 15s
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(httpParameters);
				// Prepare a request object
				HttpGet httpGet = new HttpGet(addTokenToRequest(mRequestURL));
				// Execute the request
				HttpResponse response = httpClient.execute(httpGet);
				// Get hold of the response entity
				HttpEntity resEntity = response.getEntity();
				bufferedReader = new BufferedReader(new InputStreamReader(
						resEntity.getContent(), "UTF-8"));
				stringResult = new StringBuffer();
				String readLine = bufferedReader.readLine();
				while (readLine != null) {
					stringResult.append(readLine);
					readLine = bufferedReader.readLine();
				}
				bufferedReader.close();
				// Cleared after closing so the finally block does not close the reader again.
				bufferedReader = null;
				mDone = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
						bufferedReader = null;
					}
					if (httpClient != null) {
						// Each attempt builds its own client, so its connection manager is shut
						// down here whatever the outcome.
						httpClient.getConnectionManager().shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (mDone && !"".equals(stringResult) && stringResult != null) {
			try {
				// The response goes through LogMgr with the task's context. A JSON parse failure
				// is caught below and yields null.
				LogMgr.showLog(context,"响应结果 --> " + stringResult.toString());
				json = new JSONObject(stringResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}

}
