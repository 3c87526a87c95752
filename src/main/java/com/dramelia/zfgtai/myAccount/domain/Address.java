/*
 * Holds one delivery address as read-only fields: id, recipient, phone, region and detail line.
 * Implementing Serializable lets it be put into an Intent extra.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 收货地址实体类，放入Intent传递。
 */
public class Address implements Serializable {
	private int id;					//地址id
	private String contractName;	//收货人
	private String phone;			//联系电话
	private String address;			//所在地区
	private String addressDetail;	//详细地址
	
	public int getId() {
		return id;
	}
	public String getContractName() {
		return contractName;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
}
