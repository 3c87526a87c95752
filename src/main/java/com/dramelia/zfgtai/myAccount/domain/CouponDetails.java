/*
 * One coupon's id, status, face value, and its receive, use and expiry times. The face value is a
 * primitive long, so an absent value reads as 0. A null overTime marks a coupon that never
 * expires. Serializable so lists of coupons fit into an Intent.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 优惠券(红包)详情实体类；列表整体放入Intent/Bundle传递。
 * status: "2" 已使用, "3" 已过期, 其余可用。initMoney 以分为单位，时间为毫秒字符串。
 */
public class CouponDetails implements Serializable {
	private String id;			//优惠券id
	private String status;		//状态
	private long initMoney;		//面额（分）
	private String insertTime;	//领取时间
	private String useTime;		//使用时间
	private String overTime;	//过期时间，null表示永久
	
	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
	public long getInitMoney() {
		return initMoney;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public String getUseTime() {
		return useTime;
	}
	public String getOverTime() {
		return overTime;
	}
}
