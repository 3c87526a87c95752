/*
 * Holds one market-centre product's purchase figures and settings as plain fields, each read and
 * written through a matching getter and setter with no checks or conversions. Implementing
 * Serializable lets an instance be stored in an Android Bundle with putSerializable. Nothing here
 * ties the fields to each other, so leftCopies is not kept in step with leftMoney.
 */
package com.dramelia.zfgtai.product.domain;

import java.io.Serializable;

public class AllInfomation implements Serializable{
	private String id;              //交易市场中心产品id
	/**
	 * Primitive long, so an instance that was never given a value reports 0 rather than null,
	 * while leftCopies, a Long, reports null instead.
	 */
	private long leftMoney;         //交易市场中心产品总剩余金额
	private Long leftCopies;        //交易市场中心产品总剩余份数
	private Double coupon;          //优惠券
	/**
	 * Also primitive, so an unset minimum reads as 0.
	 */
	private long atleastMoney;      //最小购买金额
	private String productType;     //产品类型
	private String title;           //标题
	private Long lcqx; 				//理财期限
	private Double annualEarnings;  //年化收益
	private String payType;         //支付方式
	private String isBindBank;      //是否绑定银行卡
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getLeftMoney() {
		return leftMoney;
	}
	public void setLeftMoney(long leftMoney) {
		this.leftMoney = leftMoney;
	}
	public Long getLeftCopies() {
		return leftCopies;
	}
	public void setLeftCopies(Long leftCopies) {
		this.leftCopies = leftCopies;
	}
	public Double getCoupon() {
		return coupon;
	}
	public void setCoupon(Double coupon) {
		this.coupon = coupon;
	}
	public long getAtleastMoney() {
		return atleastMoney;
	}
	public void setAtleastMoney(long atleastMoney) {
		this.atleastMoney = atleastMoney;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getLcqx() {
		return lcqx;
	}
	public void setLcqx(Long lcqx) {
		this.lcqx = lcqx;
	}
	public Double getAnnualEarnings() {
		return annualEarnings;
	}
	public void setAnnualEarnings(Double annualEarnings) {
		this.annualEarnings = annualEarnings;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getIsBindBank() {
		return isBindBank;
	}
	public void setIsBindBank(String isBindBank) {
		this.isBindBank = isBindBank;
	}
}
