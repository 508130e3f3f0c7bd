/*
 * Runs one GET request on a background thread and hands the parsed JSON reply to a CallbackDao on
 * the UI thread. doInBackground appends the logged-in user's access token to the URL, reads the
 * whole body and parses it as a JSONObject, returning null on any failure. onPostExecute then
 * calls callback with that object, or noResponse when it is null, and calls finish in every case.
 * mOnRefresh is passed unchanged to each callback so the caller can tell a refresh from a first
 * load.
 */
package com.privero.daiyanren.business;

import android.content.Context;
import android.os.AsyncTask;

import com.privero.daiyanren.login.LoginUtil;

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

public class RequestByGetTaskForLogin extends AsyncTask<Object, Object, Object> {

	protected CallbackDao mCallbackDao;
	protected String mRequestURL;
	protected Context context;

 
	/**
	 * 是否为刷新数据
	 */
	protected boolean mOnRefresh;
	
	 /**
	  * Connect and socket read timeouts in milliseconds, so a stalled connect or a stalled read
	  * each give up after about 15 seconds.
	  */
	 protected final int timeoutConnection = 15000; 
	    
	 protected final int timeoutSocket = 15000;

	/**
	 * The context is kept because getToken needs it later, on the background thread, to look up
	 * the logged-in user.
	 */
	public RequestByGetTaskForLogin(Context context,String requestURL, boolean onRefresh,
			CallbackDao callbackDao) {
		super();
		this.context = context;
		mCallbackDao = callbackDao;
		mRequestURL = requestURL;
		mOnRefresh = onRefresh;
	}

	
	
	 /**
	  * Set only after the whole body has been read; the reply is parsed only when this is true, so
	  * a stream that fails midway counts as no response.
	  */
	 protected boolean mDone = false;
	    protected static boolean ACCESSTOKEN_VALID = false;//accessToken合法性,默认非法
	    protected static boolean REFRESHTOKEN_VALID = false;//refreshToken合法性,默认非法

	@Override
	protected Object doInBackground(Object... params) {
		// A task cancelled before it runs skips the request; AsyncTask then calls onCancelled
		// instead of onPostExecute.
		if (isCancelled()) {
			return null;
		}

		JSONObject jsonByHttpGet = null;

		// With a null or empty URL no request is sent and null is returned, which reaches the
		// caller as noResponse.
		if (mRequestURL != null && !"".equals(mRequestURL)) {

			// Prints only the part before the first '?', so query parameters are not logged; the
			// token is appended later and never appears here.
			System.out.println("GET请求地址 --> " + mRequestURL.split("\\?")[0]);

			// 发送GET请求
			DefaultHttpClient mHttpClient = null;
			StringBuffer result = null;
			BufferedReader reader = null;
			
			int flag = 0;
			int connCount = 0;
	        // flag is 0, so the condition allows exactly one attempt: finally raises connCount to
	        // 1 whether the attempt succeeded or threw.
	        while (!mDone && connCount < flag + 1){        	
	            try{
	    			// 设置连接超时时间与等待数据超时时间
	    			HttpParams httpParameters = new BasicHttpParams();
	    			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    	        // 得到httpClient对象
	    	        mHttpClient = new DefaultHttpClient(httpParameters);
	    			HttpGet get = new HttpGet(addTokenToRequest(mRequestURL));// 加上Token
	    			
	    			HttpResponse response;							 
			        response = mHttpClient.execute(get);	// 发送httpGet
			        
			        HttpEntity httpEntity = response.getEntity();				 
			        // 读取响应内容
			        reader = new BufferedReader(new InputStreamReader(
							httpEntity.getContent(), "UTF-8"));
			        
			        result = new StringBuffer();
					// Lines are joined with their line breaks dropped, so the JSON text must not
					// rely on them.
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
		            // After success the reader is already closed and null, so it is closed here
		            // only when reading threw; a new client is built per attempt, so its
		            // connection manager is shut down each time.
		            connCount++;                
		            
		            try {
						if (reader != null) {
							reader.close();
							reader = null;
						}
						
						if (mHttpClient != null) {
							mHttpClient.getConnectionManager().shutdown();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
	        }
			
			// A reply that is not a JSON object throws here and leaves jsonByHttpGet null, so it
			// reaches noResponse.
			if (mDone && !"".equals(result) && result != null) {
				try {
					System.out.println("响应结果 --> " + result.toString());
					jsonByHttpGet = new JSONObject(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return jsonByHttpGet;
	}
	
	/**
	 * 获取是否为刷新数据的标志
	 * 
	 * @return true 是 false 否
	 */
	public boolean isOnRefresh() {
		return mOnRefresh;
	}
    /** 
     * 获取登录用户的token
     */
    private String getToken(){
    	return LoginUtil.getLoginUserInfo(context).getToken();
    }
	@Override
	protected void onPostExecute(Object result) {
		// A callback that throws is caught and printed, and finally still calls finish, so finish
		// runs once for every completed task.
		try {
			if (result != null) {
				if (mCallbackDao != null) {
					mCallbackDao.callback(result, mOnRefresh);
				}
			} else {
				if (mCallbackDao != null) {
					mCallbackDao.noResponse(mOnRefresh);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCallbackDao != null) {
				mCallbackDao.finish(mOnRefresh);
			}
		}
	}

	@Override
	protected void onCancelled() {

		// Cancellation reports neither a result nor noResponse, only finish.
		if (mCallbackDao != null) {
			mCallbackDao.finish(mOnRefresh);
		}
	}
	/**
	 * 添加token到请求url
	 * @param requestUrl
	 */
	private String addTokenToRequest(String requestUrl){
		// 已带参数时用&拼接，否则用?拼接
		if (requestUrl.contains("?")) {
			// Example: a URL ending in list?page=1 becomes list?page=1&access_token=<token>, and
			// one ending in list becomes list?access_token=<token>; the token is read through
			// LoginUtil on each call.
			return requestUrl = new StringBuilder(requestUrl).append("&access_token=").append(getToken()).toString();
		}else{
			return requestUrl = new StringBuilder(requestUrl).append("?access_token=").append(getToken()).toString();
		}
	}
	
	

}
