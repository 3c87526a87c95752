/*
 * One investment return entry with its investment time, return time, profit and a returned flag.
 */
package com.dramelia.zfgtai.myAccount.domain;

public class Detail {
	
	/**
	 * 投资时间
	 */
	private long insertTime;
	
	/**
	 * 返还时间
	 */
	private long returnTime;
	
	/**
	 * 收益
	 */
	private Double shouyi;
	
	/**
	 * 状态0表示未返还，1表示已返还
	 */
	private int status;

	/**
	 * The times are primitive long and read 0 when never set, while shouyi is a Double that stays
	 * null.
	 */
	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public long getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(long returnTime) {
		this.returnTime = returnTime;
	}

	public Double getShouyi() {
		return shouyi;
	}

	public void setShouyi(Double shouyi) {
		this.shouyi = shouyi;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted; the setter does not limit status to 0 or 1.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	
}
