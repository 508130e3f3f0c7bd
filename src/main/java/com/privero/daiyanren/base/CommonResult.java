/*
 * Holds the status fields that every response shares. Each result type extends it and adds its own
 * data.
 */
package com.privero.daiyanren.base;

/**
 * 所有接口返回的公共字段
 */
public class CommonResult {

	/** 0 为成功，其它为错误码 */
	private int result;

	/** 结果说明，出错时显示给用户 */
	private String description;

	/** OAuth 错误码，Token 失效时才有值 */
	private String error;

	/**
	 * Parsed responses are checked against this code through ResponseData.responseOK.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
