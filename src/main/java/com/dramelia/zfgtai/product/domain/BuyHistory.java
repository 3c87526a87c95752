/*
 * Plain holder for one purchase or transfer record of a product, read and written only through its
 * getters and setters, and unlike AllInfomation it does not implement Serializable.
 */
package com.dramelia.zfgtai.product.domain;

public class BuyHistory {
	private String id;          //标的id
	private String username;    //投资人用户名
	private Long copies;        //购买或者转让份数
	private String payTime;     //支付时间
	private Long hasCopies;     //产品剩余份数
	/**
	 * Boxed, so it stays null until setIndex is called, and each numeric field here is boxed the
	 * same way.
	 */
	private Integer index;      //序号
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Long getCopies() {
		return copies;
	}
	public void setCopies(Long copies) {
		this.copies = copies;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public Long getHasCopies() {
		return hasCopies;
	}
	public void setHasCopies(Long hasCopies) {
		this.hasCopies = hasCopies;
	}
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
}
