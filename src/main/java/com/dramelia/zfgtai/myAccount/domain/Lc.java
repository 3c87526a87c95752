/*
 * Holds a rate, a period and an amount as raw strings, with no parsing or checks.
 */
package com.dramelia.zfgtai.myAccount.domain;

public class Lc {
	
	//利率
	private String sy;
	//周期
	private String zq;
	//金额
	private String je;
	
	/**
	 * Values come back exactly as stored, so callers must convert them to numbers themselves.
	 */
	public String getSy() {
		return sy;
	}
	public void setSy(String sy) {
		this.sy = sy;
	}
	public String getZq() {
		return zq;
	}
	public void setZq(String zq) {
		this.zq = zq;
	}
	public String getJe() {
		return je;
	}
	public void setJe(String je) {
		this.je = je;
	}
	
	

}
