package com.privero.daiyanren.business;

/**
 * URL address of initialization variables
 * 
 */
public class UrlConstants {
	// Server address configuration
	/** Server file address */
	public static final String URL_SERVER_FILE = "";
	/** Server address */
	public static final String URL_SERVER = System.getProperty("dyr.server", "http://www.server.example/");
	/** Background prefix address */
	public static final String URL_SERVER_REST = URL_SERVER + "rest/";
	
	/** Registered check code */
	public static final String URL_REGISTER_GETVERIFYCODE = URL_SERVER_REST + "dyr/noauth/register/verifyCode";
	/** Get the agreement URL */
	public static final String URL_REGISTER_GETPROTOCOLURL = URL_SERVER_REST + "dyr/noauth/register/protocolUrl";
	/** Get the Android version information */
	public static final String URL_UPDATE = URL_SERVER_REST + "dyr/noauth/androidVersion";
	/** Get forgot password check code */
	public static final String URL_FORGET_GETVERIFYCODE = URL_SERVER_REST + "dyr/noauth/forget/verifyCode";
	/** Get user basic information */
	public static final String URL_USERINFO = URL_SERVER_REST + "dyr/myinfo/userInfo";
	/** Get income rankings weekly list */
	public static final String URL_WEEKINCOMERANKING = URL_SERVER_REST + "dyr/myinfo/weekIncomeRanking";
	/** Monthly ranking list income */
	public static final String URL_MONTHINCOMERANKING = URL_SERVER_REST + "dyr/myinfo/monthIncomeRanking";
	/** Get marketing message list */
	public static final String URL_NOTICELIST = URL_SERVER_REST + "dyr/myinfo/noticeList";
	/** Mark a notice as read */
	public static final String URL_MARKNOTICEREADED = URL_SERVER_REST + "dyr/myinfo/noticeList/";
	/** Get the banner tip */
	public static final String URL_GETBANNERTIP = URL_SERVER_REST + "dyr/taskcenter/bannerTip";
	/** Get a list of all tasks */
	public static final String URL_GETALLTASKLIST = URL_SERVER_REST + "dyr/taskcenter/list/all";
	/** Get a list of available tasks */
	public static final String URL_GETAVAILABLETASKLIST = URL_SERVER_REST + "dyr/taskcenter/list/available";
	/**Unread marketing message count*/
	public static final String URL_UNREADNOTICECOUNT = URL_SERVER_REST + "dyr/taskcenter/unreadNoticeCount";
	/**Get the newbie guide page URL*/
	public static final String URL_NEWBIEGUIDE = URL_SERVER_REST + "dyr/myinfo/newbieGuideUrl";
	/** Get the unfinished task list */
	public static final String URL_GETUNFINISHTASKLIST = URL_SERVER_REST + "dyr/mytask/list/unfinish";
	/** Get did not pass task list */
	public static final String URL_GETNOTPASSTASKLIST = URL_SERVER_REST + "dyr/mytask/list/notpass";
	/** Get passed task list */
	public static final String URL_GETPASSEDTASKLIST = URL_SERVER_REST + "dyr/mytask/list/passed";
	/**system time*/
	public static final String URL_SYSTEMTIME = URL_SERVER_REST + "dyr/noauth/systemTime";
	/**Get the original shared task*/
	public static final String URL_GETORIGINSHAREDTASK = URL_SERVER_REST + "dyr/taskcenter/list/originSharedTask";
	/**Get the position list*/
	public static final String URL_GETPOSITIONLIST = URL_SERVER_REST + "dyr/noauth/positionList";
	/**Maximum shared count of a task*/
	public static final String URL_MAXSHAREDCOUNT = URL_SERVER_REST + "dyr/taskcenter/maxSharedCount";
	/**Get the total amount of income*/
	public static final String URL_GETTOTALINCOME = URL_SERVER_REST + "dyr/myinfo/totalIncome";
	/**Get the withdrawal history list*/
	public static final String URL_GETWITHDRAWALHISTORYLIST = URL_SERVER_REST + "dyr/myinfo/withdrawalHistoryList";
	/**Get tribe personal information*/
	public static final String URL_GETTRIBEPERSONALINFO = URL_SERVER_REST + "dyr/mytribe/personalInfo";
	/**Get the tribe detail list*/
	public static final String URL_GETTRIBEDETAILLIST = URL_SERVER_REST + "dyr/mytribe/tribeDetail";
	/**Get my tribe list*/
	public static final String URL_GETMYTRIBELIST = URL_SERVER_REST + "dyr/mytribe/list";
	/** Delete my task */
	public static final String URL_DELETEMYTASK = URL_SERVER_REST + "dyr/mytask/";
	/** Recalled task */
	public static final String URL_RECYCLEMYTASK = URL_SERVER_REST + "dyr/mytask/";
	/**Get the count of to-do tasks*/
	public static final String URL_GETTODOTASKCOUNT = URL_SERVER_REST + "dyr/mytask/undoCount";
	/**Get the standard URL*/
	public static final String URL_STANDARDURL = URL_SERVER_REST + "dyr/mytask/standardUrl";
	
	/** Validate verification code */
	public static final String URL_VALIDATEVERIFYCODE = URL_SERVER_REST + "dyr/noauth/verifyCode";
	/** Complete registration */
	public static final String URL_FINISHREGISTER = URL_SERVER_REST + "dyr/noauth/finishRegister";
	/** Grab the task packet */
	public static final String URL_GRABTASK = URL_SERVER_REST + "dyr/taskcenter/tasks";
	/** Gets the access token */
	public static final String URL_GETACCESSTOKEN = URL_SERVER + "oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&scope=read%20write&";
	/** Complete forgot password */
	public static final String URL_FINISHFORGET = URL_SERVER_REST + "dyr/noauth/finishForget";
	/** Get a token using the refresh token */
	public static final String URL_GETTOKENBYREFRESHTOKEN = URL_SERVER + "oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=refresh_token&refresh_token=";
	/**User feedback*/
	public static final String URL_FEEDBACK = URL_SERVER_REST + "dyr/myinfo/feedback";
	/**Save personal information*/
	public static final String URL_SAVEINFO = URL_SERVER_REST + "dyr/myinfo/personalInfo";
	/**Save head picture*/
	public static final String URL_HEADPICTURE = URL_SERVER_REST + "dyr/myinfo/headPicture";
	/**Fans of screenshot*/
	public static final String URL_FANSSCREENSHOT = URL_SERVER_REST + "dyr/myinfo/fansScreenShot";
	/**Upload screenshots to*/
	public static final String URL_UPLOADSCREENSHOT = URL_SERVER_REST + "dyr/mytask/screenShot";
	/**To withdraw money*/
	public static final String URL_WITHDRAWAL = URL_SERVER_REST + "dyr/myinfo/withdrawal";
	/**Modify the bank card information*/
	public static final String URL_MODIFYBANKCARD = URL_SERVER_REST + "dyr/myinfo/bankCard";
	/**Modify the alipay account*/
	public static final String URL_MODIFYALIPAYACCOUNT = URL_SERVER_REST + "dyr/myinfo/alipayAccount";
	/**Modify the password*/
	public static final String URL_SAVEPASSWORD = URL_SERVER_REST + "dyr/myinfo/password";
	/**Get the banking and payment information*/
	public static final String URL_BANKCARDANDALIPAYINFO = URL_SERVER_REST + "dyr/myinfo/bankCardAndAlipayInfo";
	/**Get my package*/
	public static final String URL_MYPACKAGE = URL_SERVER_REST + "dyr/myinfo/mypackage";
	/**Fans standard screenshot*/
	public static final String URL_FANSSTANDARDSCREENSHOT = URL_SERVER_REST + "dyr/myinfo/fansStandardScreenShot";
}
