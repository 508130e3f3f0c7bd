/*
 * Sends a POST whose body is a given JSON object on a background thread and returns the parsed
 * JSON reply as the task result. It reuses the state held by RequestTask (context, callback, URL,
 * refresh flag, timeouts, mDone) and that class's addTokenToRequest for the target URL. A missing
 * body or URL, a failed request or an unparsable reply all yield null.
 */
package com.privero.daiyanren.business;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 后台异步实现HttpPost方式请求数据的任务类
 */
public class RequestByPostTask extends RequestTask {

	/**
	 * Request body; when it is null doInBackground sends nothing and returns null.
	 */
	private final JSONObject mRequestJson;

	
	public RequestByPostTask(Context context,String requestURL, JSONObject requestJson,boolean onRefresh,
			CallbackDao callbackDao) {
		super();
		this.context = context;
		mCallbackDao = callbackDao;
		mRequestJson = requestJson;
		mRequestURL = requestURL;
		mOnRefresh = onRefresh;

	}


	@Override
	protected Object doInBackground(Object... params) {
		
		// Checked once before any work, so a cancel that arrives while the request is running is
		// not seen here.
		if (isCancelled()) {
			return null;
		}

		JSONObject jsonByHttpPost = null;

		if (mRequestJson != null) {

			if (mRequestURL != null && !"".equals(mRequestURL)) {
				System.out.println("POST请求地址 --> " + mRequestURL);
				// Logs only the object's key names, not their values.
				System.out.println("POST请求参数 --> " + mRequestJson.names());

				// 发送POST请求
				StringBuffer result = null;
				BufferedReader reader = null;
				DefaultHttpClient mHttpClient = null;
				int flag = 0;
				int connCount = 0;
				
		        // flag is 0, so exactly one attempt is made; finally raises connCount to 1 after
		        // it, success or not.
		        while (!mDone && connCount < flag + 1){
		            try{
		    			// 设置连接超时时间与等待数据超时时间
		    			HttpParams httpParameters = new BasicHttpParams();
		    			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    	        // 得到httpClient对象
		    	        mHttpClient = new DefaultHttpClient(httpParameters);
		    	        
		    			HttpPost post = new HttpPost(addTokenToRequest(mRequestURL));

						// 设置请求参数实体
						String requsestBase = new String(mRequestJson.toString());
						// The JSON text is sent as a UTF-8 string entity, and the reply is read
						// back with the same charset.
						StringEntity stringEntity = new StringEntity(requsestBase,
								"UTF-8");
						post.setEntity(stringEntity);// 请求主体中加入json						 
						HttpResponse response;  
				        response = mHttpClient.execute(post);	// 发送httpPost
				        
				        HttpEntity httpEntity = response.getEntity();				 
				        reader = new BufferedReader(new InputStreamReader(
								httpEntity.getContent(), "UTF-8"));
				        
				        result = new StringBuffer();
						String line = reader.readLine();
						while (line != null) {
							result.append(line);
							line = reader.readLine();
						}
				            reader.close();
				            reader=null;
				            mDone = true;
		            }catch (Exception e) {
						e.printStackTrace();
					}finally{
		            	// After success the reader is already closed and null, so this closes it
		            	// only when reading threw; the per-attempt client is always shut down.
		            	connCount++;
		                try {
		                    if(reader != null){
		                        reader.close();
		                        reader=null;
		                    }
		                    if (mHttpClient != null) {
								mHttpClient.getConnectionManager().shutdown();
							}
		                }catch (IOException e) {
		                        e.printStackTrace();
		                }
		            }
				}
				
                
				// Only a fully read body is parsed; a reply that is not a JSON object leaves
				// jsonByHttpPost null.
				if (mDone && !"".equals(result) && result != null) {
					try {
						System.out.println("响应结果 --> " + result.toString());
						jsonByHttpPost = new JSONObject(result.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// By AsyncTask's contract this value is what onPostExecute receives on the UI thread.
		return jsonByHttpPost;
	}

}
