/*
 * Carries a bound card's holder name, ID number, bank name and code, full account number and last
 * four digits, all exposed only through getters. Serializable so it can be passed as an Intent or
 * Bundle extra.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 描述绑定银行卡信息的实体类，放入Intent/Bundle传递，所以实现Serializable。
 */
public class BankInfomation implements Serializable {
	private String name;		//持卡人姓名
	private String idcard;		//身份证号
	private String bankName;	//银行名称
	private String bankCode;	//银行编码
	private String bankAccount;	//银行卡号
	private String cardLast;	//卡号后四位
	
	public String getName() {
		return name;
	}
	public String getIdcard() {
		return idcard;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankCode() {
		return bankCode;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public String getCardLast() {
		return cardLast;
	}
}
