/*
 * Holds the table names, column names and create statements for a local SQL database with three
 * tables: one user table keyed by an autoincrement integer, and province and city tables keyed by
 * text ids. Each table class extends ColCommon, so it inherits the shared id and account column
 * names. Each statement is built once, when its class loads, by appending those names into a
 * StringBuilder. Because of "if not exists", running a statement again on an existing database
 * leaves the table as it is.
 */
package com.privero.daiyanren.databases;

public class TableLibrary {
	
	/**
	 * Column names shared through inheritance; the province and city statements use COL_ID but
	 * never create a COL_ACCOUNT column.
	 */
	public static class ColCommon {
		public final static String COL_ID = "_id";
		public final static String COL_ACCOUNT = "_account";
	}
	
	
	public final static String TABLE_NAME_USER_INFO = "user_info";
	public static class TableUserInfo extends ColCommon {
		public final static String COL_PASSWORD = "_password";
		public final static String COL_REMEMBERPASSWORD = "_rememberPassword";
		public final static String COL_AUTOLOGIN = "_autoLogin";
		public final static String COL_TOKEN = "_token";
		public final static String COL_REFRESHTOKEN="_refreshToken";
		public final static String COL_HEADPICTURE="_headPicture";
		public final static String COL_WECHATNAME="_wechatName";
		public final static String COL_WECHATNICKNAME="_wechatNickname";
		public final static String COL_GENDER="_gender";
		public final static String COL_AGE="_age";
		public final static String COL_PROVINCEID="_provinceId";
		public final static String COL_CITYID="_cityId";
		public final static String COL_POSITIONID="_positionId";
		public final static String COL_RECOMMANDCODE="_recommandCode";
		public final static String COL_FANSCOUNT="_fansCount";
		public final static String COL_FANSISVERIFIED="_fansIsVerified";
		public final static String COL_FANSAUDITSTATUS="_fansAuditStatus";
		public final static String COL_FANSIMGURL="_fansImgUrl";
		public final static String COL_LOGINTIME="_loginTime";
		
		/**
		 * The account column is unique, so a second row with the same account conflicts with the
		 * first. The builder is shared and mutable, so any append changes the statement for every
		 * caller, and callers run its text form.
		 */
		public final static StringBuilder SQL_CREATETABLE = new StringBuilder()
			.append("create table if not exists ").append(TABLE_NAME_USER_INFO).append("(")
			.append(COL_ID).append(" integer primary key autoincrement, ")
			.append(COL_ACCOUNT).append(" text unique, ")
			.append(COL_PASSWORD).append(" text, ")
			.append(COL_REMEMBERPASSWORD).append(" integer, ")
			.append(COL_AUTOLOGIN).append(" integer, ")
			.append(COL_TOKEN).append(" text, ")
			.append(COL_REFRESHTOKEN).append(" text, ")
			.append(COL_HEADPICTURE).append(" text, ")
			.append(COL_WECHATNAME).append(" text, ")
			.append(COL_WECHATNICKNAME).append(" text, ")
			.append(COL_GENDER).append(" text, ")
			.append(COL_AGE).append(" integer, ")
			.append(COL_PROVINCEID).append(" integer, ")
			.append(COL_CITYID).append(" integer, ")
			.append(COL_POSITIONID).append(" integer, ")
			.append(COL_RECOMMANDCODE).append(" text, ")
			.append(COL_FANSCOUNT).append(" integer, ")
			.append(COL_FANSISVERIFIED).append(" integer, ")
			.append(COL_FANSAUDITSTATUS).append(" integer, ")
			.append(COL_FANSIMGURL).append(" text, ")
			.append(COL_LOGINTIME).append(" integer")
			.append(")");
	}
	
	
	public final static String TABLE_NAME_PROVINCE_INFO="province_info";
	public static class TableProvinceInfo extends ColCommon{
		public final static String COL_NAME="name";
		
		/**
		 * Unlike the user table, the id here is a text primary key, so province ids are stored and
		 * matched as strings.
		 */
		public final static StringBuilder SQL_CREATETABLE=new StringBuilder()
			.append("create table if not exists ").append(TABLE_NAME_PROVINCE_INFO).append("(")
			.append(COL_ID).append(" text primary key, ")
			.append(COL_NAME).append(" text")
			.append(")");
	}
	
	public final static String TABLE_NAME_CITY_INFO="city_info";
	public static class TableCityInfo extends ColCommon{
		public final static String COL_PROVINCE_ID="province_id";
		public final static String COL_NAME="name";
		
		/**
		 * Cities point to provinces only by storing the province id text; no foreign key
		 * constraint is declared.
		 */
		public final static StringBuilder SQL_CREATETABLE=new StringBuilder()
			.append("create table if not exists ").append(TABLE_NAME_CITY_INFO).append("(")
			.append(COL_ID).append(" text primary key, ")
			.append(COL_PROVINCE_ID).append(" text, ")
			.append(COL_NAME).append(" text")
			.append(")");
	}
}
