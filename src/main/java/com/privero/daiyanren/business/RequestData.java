/*
 * Builds the addresses and request bodies the app sends to its server, with one static method per
 * call. URL builders append query or path values to constants from UrlConstants. Body builders
 * fill either a JSONObject or a String map, and the methods that take a Context also add the
 * device identifier stored under CommonConstants.KEY_UUID. None of the returned URLs carries an
 * access token; RequestTask.addTokenToRequest can append one with "?" or "&", depending on whether
 * a query is already present.
 */
package com.privero.daiyanren.business;

import android.content.Context;
import android.net.Uri;

import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only static methods, so callers use it without an instance and calls cannot
 * affect each other.
 */
public class RequestData {

	// 获取服务器当前时间(无需登录)
	public static String getSystemTime() {
		String requestURI = UrlConstants.URL_SYSTEMTIME;
		return requestURI;
	}

	// 通过用户名、密码获取AccessToken
	public static String getAccessToken(String username, String password) {
		// Username and password go through Uri.encode, so a '&', '=' or space inside them stays
		// within its own parameter. No "?" is added before "username=", so the constant itself has
		// to end where the first parameter can start.
		String requestURI = UrlConstants.URL_GETACCESSTOKEN
				+ "username=" + Uri.encode(username)
				+ "&password=" + Uri.encode(password);
		return requestURI;
	}

	// 通过RefreshToken获取AccessToken
	public static String getAccessTokenByRefreshToken(String refreshToken) {
		// The refresh token is appended after the constant with no key, separator or encoding, so
		// the constant has to supply whatever precedes the token.
		String requestURI = UrlConstants.URL_GETTOKENBYREFRESHTOKEN
				+ refreshToken;
		return requestURI;
	}

	// 注册协议链接
	public static String getRegisterProtocolUrl() {
		String requestURI = UrlConstants.URL_REGISTER_GETPROTOCOLURL;
		return requestURI;
	}

	// 获取验证码请求地址
	public static String getRegisterVerifyCode(String mobile) {
		// This method adds the "?" itself and appends the number as given; for example, "12345"
		// yields URL_REGISTER_GETVERIFYCODE + "?telephone=12345".
		String requestURI = UrlConstants.URL_REGISTER_GETVERIFYCODE
				+ "?telephone=" + mobile;
		return requestURI;
	}

	// 短信验证码验证请求参数
	public static JSONObject postVerifyCode(String telephone, String verifycode) {
		// Keys are literals, so put cannot fail on a null name here. On Android a null String
		// value removes the mapping, so a null argument leaves that key out of the body instead of
		// sending JSON null.
		JSONObject request = new JSONObject();
		try {
			request.put("telephone", telephone);
			request.put("verifycode", verifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 完成注册请求参数
	public static JSONObject postFinishRegister(String telephone,
			String password, String recommander) {
		// Each argument maps to one field under the key shown; a null recommander is simply absent
		// from the returned object.
		JSONObject request = new JSONObject();
		try {
			request.put("telephone", telephone);
			request.put("password", password);
			request.put("recommander", recommander);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 获取忘记密码验证码请求地址
	public static String getForgetVerifyCode(String telephone) {
		// Same shape as getRegisterVerifyCode, but against the forgot-password constant; the
		// telephone value is appended as given.
		String requestURI = UrlConstants.URL_FORGET_GETVERIFYCODE
				+ "?telephone=" + telephone;
		return requestURI;
	}

	// 完成忘记密码请求参数
	public static JSONObject putFinishForget(String telephone, String password) {
		JSONObject request = new JSONObject();
		try {
			request.put("telephone", telephone);
			request.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 职位列表
	public static String getPositionList() {
		String requestURI = UrlConstants.URL_GETPOSITIONLIST;
		return requestURI;
	}

	// 获取未读通知数
	public static String getUnreadNoticeCount() {
		String requestURI = UrlConstants.URL_UNREADNOTICECOUNT;
		return requestURI;
	}

	// 获取Banner顶端提示
	public static String getBannerTip() {
		String requestURI = UrlConstants.URL_GETBANNERTIP;
		return requestURI;
	}

	// 获取最大分享次数
	public static String getMaxSharedCount() {
		String requestURI = UrlConstants.URL_MAXSHAREDCOUNT;
		return requestURI;
	}

	// 获取总任务列表
	public static String getAllTaskListByPaging(int pageIndex, int pageSize) {
		// Both paging values are appended as decimal text; for example, pageIndex 2 and pageSize
		// 20 give URL_GETALLTASKLIST + "?pageIndex=2&pageSize=20". Whether the first page is 0 or
		// 1 is up to the server.
		String requestURI = UrlConstants.URL_GETALLTASKLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 获取可做任务列表
	public static String getAvailableTaskListByPaging(int pageIndex,
			int pageSize) {
		String requestURI = UrlConstants.URL_GETAVAILABLETASKLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 根据被分享ID获取被分享任务
	public static String getOriginSharedTask(long taskId) {
		// The long id becomes an "id" query value, for example taskId 15 gives "?id=15".
		String requestURI = UrlConstants.URL_GETORIGINSHAREDTASK + "?id="
				+ taskId;
		return requestURI;
	}

	// 领取任务请求参数
	public static JSONObject postGrabTask(Context context) {
		JSONObject request = new JSONObject();
		try {
			// Reads the device identifier from shared preferences on every call. If nothing is
			// stored under KEY_UUID, the empty default is sent in "deviceInfo" rather than the key
			// being left out.
			SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
			request.put("deviceInfo",
					spu.getString(CommonConstants.KEY_UUID, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 获取未完成任务列表
	public static String getMyUnfinishedTaskListByPaging(int pageIndex,
			int pageSize) {
		String requestURI = UrlConstants.URL_GETUNFINISHTASKLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 获取未通过任务列表
	public static String getMyNotpassTaskListByPaging(int pageIndex,
			int pageSize) {
		String requestURI = UrlConstants.URL_GETNOTPASSTASKLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 获取已通过任务列表
	public static String getMyPassedTaskListByPaging(int pageIndex, int pageSize) {
		String requestURI = UrlConstants.URL_GETPASSEDTASKLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 我的任务--删除任务
	public static String deleteMyTask(long consumedHistoryId) {
		// The id is appended directly after the constant, so any path separator comes from
		// URL_DELETEMYTASK itself.
		String requestURI = UrlConstants.URL_DELETEMYTASK
				+ consumedHistoryId;
		return requestURI;
	}

	// 我的任务--更新任务
	public static String putMyTask(long consumedHistoryId) {
		// Builds on URL_RECYCLEMYTASK with the id appended the same way as deleteMyTask.
		String requestURI = UrlConstants.URL_RECYCLEMYTASK
				+ consumedHistoryId;
		return requestURI;
	}

	// 获取未完成任务数
	public static String getUndoCount() {
		String requestURI = UrlConstants.URL_GETTODOTASKCOUNT;
		return requestURI;
	}

	// 提交截图请求参数
	public static Map<String, String> postScreenShot(Context context,
			long consumedHistoryId, long taskId) {
		// Returns String values rather than JSON, matching the Map<String, String> that
		// RequestImageDataTask sends as multipart text parts. Concatenating with "" turns the
		// longs into decimal text, so 42 becomes "42".
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumedHistoryId", consumedHistoryId + "");
		params.put("taskId", taskId + "");

		SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
		params.put("deviceInfo", spu.getString(CommonConstants.KEY_UUID, ""));

		return params;
	}

	// 我的任务--获取截图样例
	public static String getStandardUrl() {
		String requestURI = UrlConstants.URL_STANDARDURL;
		return requestURI;
	}

	// 我的部落--获取个人信息
	public static String getTribePersonalInfo() {
		String requestURI = UrlConstants.URL_GETTRIBEPERSONALINFO;
		return requestURI;
	}

	// 我的部落--获取我的部落列表
	public static String getMyTribeListByPaging(int pageIndex, int pageSize) {
		String requestURI = UrlConstants.URL_GETMYTRIBELIST + "?pageIndex="
				+ pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 部落明细
	public static String getTribeDetailListByPaging(long consumerId,
			int pageIndex, int pageSize) {
		// consumerId becomes a path segment before the query; for example, consumerId 7 with page
		// 1 of size 10 gives URL_GETTRIBEDETAILLIST + "/7?pageIndex=1&pageSize=10".
		String requestURI = UrlConstants.URL_GETTRIBEDETAILLIST + "/" + consumerId
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 我的信息--获取个人信息
	public static String getUserInfo() {
		String requestURI = UrlConstants.URL_USERINFO;
		return requestURI;
	}

	// 我的信息-- 获取银行卡支付宝信息
	public static String getBankCardAndAlipayInfo() {
		String requestURI = UrlConstants.URL_BANKCARDANDALIPAYINFO;
		return requestURI;
	}

	// 获取总收入
	public static String getTotalIncome() {
		String requestURI = UrlConstants.URL_GETTOTALINCOME;
		return requestURI;
	}

	// 我的信息--获取我的礼包列表
	public static String getMyPackage() {
		String requestURI = UrlConstants.URL_MYPACKAGE;
		return requestURI;
	}

	// 请求提现参数
	public static JSONObject postWithdrawal(Context context, String password,
			double amount, int type) {
		// put(String, double) throws JSONException for NaN or infinite amounts. Because the throw
		// happens at that call, the catch leaves an object holding only "password", without
		// amount, type or deviceInfo.
		JSONObject request = new JSONObject();
		try {
			request.put("password", password);
			request.put("amount", amount);
			request.put("type", type);

			SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
			request.put("deviceInfo",
					spu.getString(CommonConstants.KEY_UUID, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 提现记录
	public static String getWithdrawalHistoryList(int pageIndex, int pageSize) {
		String requestURI = UrlConstants.URL_GETWITHDRAWALHISTORYLIST
				+ "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		return requestURI;
	}

	// 完善个人资料请求参数
	public static JSONObject putPersonalInfo(String wechatName, int age,
			String gender, long provinceId, long cityId, long positionId) {
		// age and the three ids are stored as JSON numbers and gender as a string, so the server
		// receives them with those types.
		JSONObject request = new JSONObject();
		try {
			request.put("wechatName", wechatName);
			request.put("age", age);
			request.put("gender", gender);
			request.put("provinceId", provinceId);
			request.put("cityId", cityId);
			request.put("positionId", positionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 修改密码请求参数
	public static JSONObject putPassword(String oldPassword, String newPassword) {
		JSONObject request = new JSONObject();
		try {
			request.put("oldPassword", oldPassword);
			request.put("newPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 银行卡修改 请求参数
	public static JSONObject putBankCard(String bankName, String subBranch,
			long cardProvinceId, long cardCityId, String receiptName,
			String receiptAccount) {
		// The province and city ids go as JSON numbers; the name and account fields go as strings,
		// and any null among them is left out.
		JSONObject request = new JSONObject();
		try {
			request.put("bankName", bankName);
			request.put("subBranch", subBranch);
			request.put("cardProvinceId", cardProvinceId);
			request.put("cardCityId", cardCityId);
			request.put("receiptName", receiptName);
			request.put("receiptAccount", receiptAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 删除银行卡
	public static String deleteBankCard() {
		// Returns URL_MODIFYBANKCARD with nothing added, no id or query, and builds no body.
		String requestURI = UrlConstants.URL_MODIFYBANKCARD;
		return requestURI;
	}

	// 支付宝修改 请求参数
	public static JSONObject putAlipayAccount(String alipayAccount) {
		JSONObject request = new JSONObject();
		try {
			request.put("alipayAccount", alipayAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 删除支付宝账号
	public static String deleteAlipayAccount() {
		// Returns URL_MODIFYALIPAYACCOUNT with nothing added.
		String requestURI = UrlConstants.URL_MODIFYALIPAYACCOUNT;
		return requestURI;
	}

	// 反馈意见
	public static JSONObject postFeedback(String feedback) {
		JSONObject request = new JSONObject();
		try {
			request.put("feedback", feedback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// 粉丝中心--粉丝礼包截图样例
	public static String getFansStandardScreenShot() {
		String requestURI = UrlConstants.URL_FANSSTANDARDSCREENSHOT;
		return requestURI;
	}

	// 提交粉丝截图请求参数
	public static Map<String, String> postFansScreenShot(Context context) {
		// Only deviceInfo is put here; the screenshot itself goes as the separate file part in
		// RequestImageDataTask.
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
		params.put("deviceInfo", spu.getString(CommonConstants.KEY_UUID, ""));
		return params;
	}

	// 周排名
	public static String getWeekIncomeRanking() {
		String requestURI = UrlConstants.URL_WEEKINCOMERANKING;
		return requestURI;
	}

	// 月排名
	public static String getMonthIncomeRanking() {
		String requestURI = UrlConstants.URL_MONTHINCOMERANKING;
		return requestURI;
	}

	// 通知列表
	public static String getNoticeList() {
		String requestURI = UrlConstants.URL_NOTICELIST;
		return requestURI;
	}

	// 标记通知已读
	public static String postMarkNoticeReaded(long id) {
		// The notice id is appended directly after the constant, so the constant supplies any
		// separator.
		String requestURI = UrlConstants.URL_MARKNOTICEREADED + id;
		return requestURI;
	}

	// 新手引导链接
	public static String getNewbieGuideUrl() {
		String requestURI = UrlConstants.URL_NEWBIEGUIDE;
		return requestURI;
	}

	// 升级信息
	public static String getAndroidVersion(int currentVersionCode) {
		// Sends the installed version code as "localVersion"; for example, code 12 gives
		// URL_UPDATE + "?localVersion=12".
		String requestURI = UrlConstants.URL_UPDATE
				+ "?localVersion=" + currentVersionCode;
		return requestURI;
	}
}
