package com.privero.daiyanren.business;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求访问类.
 */
public class RequestDao {

	/**
	 * 请求结果的回调接口 .
	 */
	private final CallbackDao mCallbackDao;

	/**
	 * 构造方法.
	 * 
	 * @param callbackDao
	 *           请求结果的回调接口
	 */
	public RequestDao(CallbackDao callbackDao) {
		super();
		// Every task this instance starts reports to this same callback.
		mCallbackDao = callbackDao;
	}

	/**
	 * 执行登录的网络请求
	 * 
	 * @param context
	 *          上下文环境
	 * @param requestURL
	 *          请求地址
	 * @param onRefresh
	 *          是否为刷新数据
	 * @return 请求任务
	 */
	public RequestByGetTaskForLogin requestDataByGetForLogin(Context context,
			String requestURL, boolean onRefresh) {
		// The login GET uses its own task class rather than RequestByGetTask.
		RequestByGetTaskForLogin request = new RequestByGetTaskForLogin(context,requestURL, onRefresh,
				mCallbackDao);
		// The task starts at once. The returned task can be cancelled, but an AsyncTask runs only
		// once, so a repeat needs a new call.
		request.execute();
		return request;
	}

	/**
	 * 执行GET方式的网络请求，主要用于数据列表的请求
	 * @param context
	 *          上下文环境
	 * @param requestURL
	 *          请求地址
	 * @param onRefresh
	 *          是否为刷新数据
	 * 
	 * @return 请求任务
	 */
	public RequestByGetTask requestDataByGet(Context context,
			String requestURL, boolean onRefresh) {
		RequestByGetTask request = new RequestByGetTask(context,requestURL, onRefresh,
				mCallbackDao);
		request.execute();
		return request;
	}

	/**
	 * 执行POST方式的网络请求，主要用于处理Model数据
	 * @param context
	 *          上下文环境
	 * @param requestURL
	 *          请求地址
	 *           
	 * @param onRefresh
	 *          是否为刷新数据
	 * @return 请求任务
	 */
	public RequestByPostTask requestDataByPost(Context context,
			String requestURL, JSONObject requestJson, boolean onRefresh) {

		RequestByPostTask request = new RequestByPostTask(context,requestURL, requestJson,
				onRefresh, mCallbackDao);
		request.execute();
		return request;
	}

	/**
	 * 执行PUT方式的网络请求，主要用于方法的更新
	 * @param context
	 *          上下文环境
	 * @param requestURL
	 *          请求地址
	 * @param requestJson
	 *          请求参数
	 * @param onRefresh
	 *          是否为刷新数据
	 * 
	 * @return 请求任务
	 */
	public RequestByPutTask requestDataByPut(Context context,
			String requestURL, JSONObject requestJson, boolean onRefresh) {

		RequestByPutTask request = new RequestByPutTask(context,requestURL, requestJson,
				onRefresh, mCallbackDao);
		request.execute();
		return request;
	}
	/**
	 * 上传图片
	 * @param context
	 * @param requestURL
	 * @param imagePath
	 * @param map
	 * @param iSTips
	 * @return
	 */
	public RequestImageDataTask requestImageData(Context context,
			String requestURL,String imagePath, Map<String, String> map, boolean iSTips) {

		// imagePath, map and iSTips are passed through unchanged.
		RequestImageDataTask request = new RequestImageDataTask(context,requestURL, imagePath,
				map, iSTips, mCallbackDao);
		request.execute();
		return request;
	}

	/**
	 * 执行DELETE方式的网络请求，主要用于删除数据
	 * @param context
	 *          上下文环境
	 * @param requestURL
	 *          请求地址
	 * 
	 * @return 请求任务
	 */
	public RequestByDeleteTask requestDataByDelete(Context context,String requestURL) {
		// DELETE takes no request body and no onRefresh flag.
		RequestByDeleteTask request = new RequestByDeleteTask(context,requestURL,mCallbackDao);
		request.execute();
		return request;
	}
	 
}
