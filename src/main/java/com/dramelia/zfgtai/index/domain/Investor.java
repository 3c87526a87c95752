/*
 * Holds one entry of the latest-investor feed: user name, amount invested in yuan and annual
 * earnings, all read through getters.
 */
package com.dramelia.zfgtai.index.domain;

/**
 * 最新投资人滚动信息。
 */
public class Investor {
	private String username;		//用户名
	private Long copies;			//投资金额（元）
	private Double annualEarnings;	//年化收益
	
	public String getUsername() {
		return username;
	}
	public Long getCopies() {
		return copies;
	}
	public Double getAnnualEarnings() {
		return annualEarnings;
	}
}
