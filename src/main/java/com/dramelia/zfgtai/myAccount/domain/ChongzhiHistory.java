/*
 * One top-up record with its time, fen amount, status and serial number. KitingHistory reuses
 * these fields unchanged, so any edit here also changes withdrawal records.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 充值记录实体类。status "1" 成功，其余失败。
 */
public class ChongzhiHistory {
	private String insertTime;		//充值时间（毫秒字符串）
	private Double money;			//充值金额（分）
	private String status;			//充值结果
	private String recordNumber;	//流水号
	
	public String getInsertTime() {
		return insertTime;
	}
	public Double getMoney() {
		return money;
	}
	public String getStatus() {
		return status;
	}
	public String getRecordNumber() {
		return recordNumber;
	}
}
