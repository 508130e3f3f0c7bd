package com.privero.daiyanren.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 与 Java Bean 的转换
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * 按字段名把 JSON 对象映射到 Bean，解析失败返回 null
	 */
	public static <T> T parseToJavaBean(Object json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json.toString(), clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
