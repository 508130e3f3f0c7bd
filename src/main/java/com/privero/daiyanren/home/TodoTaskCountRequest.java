/*
 * Fetches the to-do task count with a GET request and shows it on the badge of tab position 1 of
 * the main group. No response, or a response that isn't OK, sets the count to 0, which hides the
 * badge.
 */
package com.privero.daiyanren.home;

import android.content.Context;

import com.privero.daiyanren.base.BaseActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.mytask.result.TodoTaskResult;
import com.privero.daiyanren.utils.JsonUtils;

public class TodoTaskCountRequest {
	private Context mContext;
	public TodoTaskCountRequest(Context context){
		mContext=context;
	}
	
	public void queryTodoTaskCount(){
		// Each callback casts the registered main activity to MainHomeActivityGroup, so the query
		// must run after that group's onCreate has registered its listener.
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				((MainHomeActivityGroup)BaseActivity.getOnMainActivityListener().getMainActivity()).setCount(1, 0);
			}
			
			// Does nothing; the badge is updated only in noResponse and callback.
			@Override
			public void finish(boolean isOnRefresh) {
				
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				TodoTaskResult result = JsonUtils.parseToJavaBean(
						responseJson, TodoTaskResult.class);		
				
				// A response that isn't OK clears the badge rather than leaving an old count on
				// it.
				if(!ResponseData.responseOK(result)){
					((MainHomeActivityGroup)BaseActivity.getOnMainActivityListener().getMainActivity()).setCount(1, 0);
					return;
				}
				
				((MainHomeActivityGroup)BaseActivity.getOnMainActivityListener().getMainActivity()).setCount(1, result.getTaskCount());
			}
		}).requestDataByGet(mContext, UrlConstants.URL_GETTODOTASKCOUNT, true);
	}
}
