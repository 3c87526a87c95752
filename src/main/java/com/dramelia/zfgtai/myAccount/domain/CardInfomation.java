/*
 * Read-only holder for the ID number, name, card number, reserved phone, client IP and request
 * serial of a card-binding application. Only getters exist, so the values stay as they were
 * received.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 实名认证(绑卡)申请返回的信息，确认时原样回传。
 */
public class CardInfomation {
	private String idcardno;	//身份证号
	private String name;		//姓名
	private String cardno;		//银行卡号
	private String phone;		//预留手机号
	private String userip;		//用户ip
	private String requestid;	//请求流水号
	
	public String getIdcardno() {
		return idcardno;
	}
	public String getName() {
		return name;
	}
	public String getCardno() {
		return cardno;
	}
	public String getPhone() {
		return phone;
	}
	public String getUserip() {
		return userip;
	}
	public String getRequestid() {
		return requestid;
	}
}
