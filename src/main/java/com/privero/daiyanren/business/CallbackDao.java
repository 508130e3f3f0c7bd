/*
 * Async task callbacks for a result, finishing or no response, each with a refresh flag.
 */
package com.privero.daiyanren.business;

public interface CallbackDao {

	public void callback(Object result, boolean onRefresh) throws Exception;

	public void finish(boolean onRefresh);

	public void noResponse(boolean onRefresh);
}
