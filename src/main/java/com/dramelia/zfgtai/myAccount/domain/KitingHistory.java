package com.dramelia.zfgtai.myAccount.domain;

/**
 * 提现记录实体类。status "0" 处理中，"1" 成功，"2" 驳回，"3" 审核中。
 */
public class KitingHistory {
	private String insertTime;		//申请时间（毫秒字符串）
	private Double money;			//提现金额（分）
	private String status;			//提现状态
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
