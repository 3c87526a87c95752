/*
 * Holds one month of trade history: the month label and the list of that month's entries, each
 * exposed through a getter with no setters.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.util.List;

/**
 * 交易明细：一个月(date, yyyy-MM)一组，list 为该月的每条记录。
 */
public class TradeDetail {
	private String date;			//月份
	private List<Detail> list;		//该月明细
	
	public String getDate() {
		return date;
	}
	public List<Detail> getList() {
		return list;
	}

	/**
	 * 一条交易记录：类型、金额、余额、时间沿用余额明细的字段，另加说明 note。
	 */
	public static class Detail extends MoneyDetailBean {
		// 说明
		public String note;
	}
}
