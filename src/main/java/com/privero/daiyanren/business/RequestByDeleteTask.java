/*
 * Sends an HTTP DELETE on a background thread with Apache DefaultHttpClient, reads the whole reply
 * as UTF-8 and turns it into a JSONObject. The context, callback, URL, timeouts, mDone and
 * addTokenToRequest come from RequestTask. doInBackground returns null when the task is cancelled,
 * the URL is empty, the request throws or the body is not valid JSON.
 */
package com.privero.daiyanren.business;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestByDeleteTask extends RequestTask {
	/**
	 * 请求要跳转到的地址
	 * 
	 * @param deleteRequestURL
	 */
	public RequestByDeleteTask(Context context, String deleteRequestURL,
			CallbackDao callbackDao) {
		this.context = context;
		this.mCallbackDao = callbackDao;
		this.mRequestURL = deleteRequestURL;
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
		// Prints the URL, query string included, before addTokenToRequest is applied.
		System.out.println("DELETE请求地址 --> " + this.mRequestURL);
		DefaultHttpClient httpClient = null;
		StringBuffer stringResult = null;
		BufferedReader bufferedReader = null;
		// connCount < 1 allows a single attempt. mDone turns true only after the body is fully
		// read, so any exception leaves it false and the result null.
		for (int connCount = 0; !mDone && connCount < 1; connCount++) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(httpParameters);
				HttpDelete deleteMethod = new HttpDelete(
						addTokenToRequest(mRequestURL));
				HttpResponse response = httpClient.execute(deleteMethod);
				HttpEntity resEntity = response.getEntity();
				// Lines are appended without separators, which still leaves JSON text parseable.
				bufferedReader = new BufferedReader(new InputStreamReader(
						resEntity.getContent(), "UTF-8"));
				stringResult = new StringBuffer();
				String readLine = bufferedReader.readLine();
				while (readLine != null) {
					stringResult.append(readLine);
					readLine = bufferedReader.readLine();
				}
				bufferedReader.close();
				// Nulling the closed reader keeps the finally block from closing it twice.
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
						// A client is built per attempt, so its connection manager is shut down
						// each time.
						httpClient.getConnectionManager().shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (mDone && !"".equals(stringResult) && stringResult != null) {
			try {
				System.out.println("响应结果 --> " + stringResult.toString());
				json = new JSONObject(stringResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}
}
