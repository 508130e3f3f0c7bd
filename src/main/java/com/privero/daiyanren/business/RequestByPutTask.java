/*
 * Sends a PUT whose body is a given JSON object on a background thread and returns the parsed JSON
 * reply as the task result. The constructor fills the fields inherited from RequestTask, and
 * doInBackground uses that class's timeouts, mDone flag and addTokenToRequest for the URL. It
 * makes one attempt, joins the response lines, and parses them into a JSONObject. A null body, an
 * empty URL, a failed request or a reply that is not a JSON object all yield null.
 */
package com.privero.daiyanren.business;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 后台异步实现httpPut方式请求数据的任务类
 * 
 */
public class RequestByPutTask extends RequestTask {

	/**
	 * Request body; a null value means no request is sent and the result is null.
	 */
	private final JSONObject mRequestJson;	
	
	/**
	 * 构造方法
	 * @param context
	 * @param requestURL
	 * @param requestJson
	 * @param onRefresh
	 * @param callbackDao
	 */
	public RequestByPutTask(Context context,String requestURL, JSONObject requestJson,boolean onRefresh,CallbackDao callbackDao) {
		super();
		this.context = context;
		mCallbackDao = callbackDao;
		mRequestJson = requestJson;
		mRequestURL = requestURL;
		mOnRefresh = onRefresh;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {

		// 是否取消此异步任务
		if (isCancelled()) {
			// A task cancelled before it starts does no network work; AsyncTask then calls
			// onCancelled rather than onPostExecute.
			return null;
		}

		JSONObject jsonByHttpPut = null;

		if (mRequestJson != null) {

			if (mRequestURL != null && !"".equals(mRequestURL)) {
				System.out.println("PUT请求地址 --> " + mRequestURL);
				// Only the key names are logged, not the values.
				System.out.println("PUT请求参数 --> " + mRequestJson.names());

				// 发送PUT请求
				DefaultHttpClient mHttpClient = null;
				StringBuffer result = null;
				BufferedReader reader = null;
				
				int flag = 0;
				int connCount = 0;
		        // flag is 0, so the loop makes exactly one attempt: connCount reaches 1 in finally
		        // even when the attempt throws.
		        while (!mDone && connCount < flag + 1){   
		        	try{
						// 设置连接超时时间与等待数据超时时间
						HttpParams httpParameters = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    	        // 得到httpClient对象
		    	        mHttpClient = new DefaultHttpClient(httpParameters);
						HttpPut put = new HttpPut(addTokenToRequest(mRequestURL));

						// 设置请求参数实体
						String requsestBase = new String(mRequestJson.toString());
						// The whole JSON object is sent as UTF-8 text, matching the UTF-8 charset
						// used to read the reply.
						StringEntity stringEntity = new StringEntity(requsestBase,
								"UTF-8");
						put.setEntity(stringEntity);					 
						HttpResponse response;  
				        response = mHttpClient.execute(put);	// 发送httpPut
				        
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
						// The reader is closed here only if reading threw, since success already
						// closed it and set it to null; the client built for this attempt is shut
						// down either way.
						connCount++;
			            
			            try {
			                if(reader != null){
			                    reader.close();
			                    reader=null;
			                }
			                if(mHttpClient != null){
			                    mHttpClient.getConnectionManager().shutdown();
			                }
			            }catch (IOException e) {
			                
			                e.printStackTrace();
			            }
			        }
		        }
				

				// Parsing happens only after a full read; a JSON parse error is caught and leaves
				// jsonByHttpPut null.
				if (mDone && !"".equals(result) && result != null) {
					try {
						System.out.println("响应结果 --> " + result.toString());
						jsonByHttpPut = new JSONObject(result.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// This value becomes the argument of onPostExecute on the UI thread.
		return jsonByHttpPut;
	}
	

}
