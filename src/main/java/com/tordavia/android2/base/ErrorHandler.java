package com.tordavia.android2.base;

/** 错误信息处理接口 */
public interface ErrorHandler {
	/**
	 * 处理发生的错误信息码
	 * @param type
	 *            错误信息类型
	 * @param errorCode
	 *            错误信息码
	 * @param errorMessage
	 *            错误信息内容
	 */
	void handleError(int type, int errorCode, String errorMessage);
}
