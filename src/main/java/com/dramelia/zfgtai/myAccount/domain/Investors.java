/*
 * Describes one investment the user holds: the product title, id and type; the amount invested and
 * earnings in fen; the status; the pay, maturity and repayment times as millisecond strings; the
 * interest payment way; the contract address; and the per-period repayment entries. Amounts are
 * boxed Longs, so they stay null when absent, while size falls back to 0.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.util.List;

/**
 * 投资记录实体类。金额以分为单位，时间为毫秒字符串。
 * payInterestWay: 0按月付息 1到期还本付息 2按季付息 3按年付息；details 为每期返还明细。
 */
public class Investors {
	private String title;			//产品名称
	private String productId;		//产品id
	private String productType;		//产品类型 2基金
	private Long inMoney;			//投资金额
	private Long shouyi;			//收益
	private String status;			//状态 3已还款
	private String payTime;			//投资时间
	private String returnTime;		//到期时间
	private String finishTime;		//还款时间
	private String payInterestWay;	//付息方式
	private String hkly;			//电子合同地址
	/**
	 * Stored on its own field and returned as is; getSize does not count the details list.
	 */
	private int size;				//返还期数
	private List<Detail> details;	//每期返还明细
	
	public String getTitle() {
		return title;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductType() {
		return productType;
	}
	public Long getInMoney() {
		return inMoney;
	}
	public Long getShouyi() {
		return shouyi;
	}
	public String getStatus() {
		return status;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public String getPayInterestWay() {
		return payInterestWay;
	}
	public String getHkly() {
		return hkly;
	}
	public int getSize() {
		return size;
	}
	public List<Detail> getDetails() {
		return details;
	}
}
