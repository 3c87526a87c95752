/*
 * One coin ledger entry: the amount, an income-or-expense type, a millisecond time and a note.
 * coin is boxed and may be null, while insertTime defaults to 0.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 秒币收支记录实体类。coinType "2" 为收入，其余为支出。
 */
public class MiaoBi {
	private Integer coin;		//秒币数
	private String coinType;	//收支类型
	private long insertTime;	//时间
	private String note;		//说明
	
	public Integer getCoin() {
		return coin;
	}
	public String getCoinType() {
		return coinType;
	}
	public long getInsertTime() {
		return insertTime;
	}
	public String getNote() {
		return note;
	}
}
