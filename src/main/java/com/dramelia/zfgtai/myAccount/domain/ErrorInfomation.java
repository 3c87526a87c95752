package com.dramelia.zfgtai.myAccount.domain;

/**
 * 接口返回 end=error_code 时 obj 中的错误信息。
 */
public class ErrorInfomation {
	/**
	 * There is no setter, so the message is filled only by deserialization.
	 */
	private String message;	//错误信息
	
	public String getMessage() {
		return message;
	}
}
