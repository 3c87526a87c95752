/*
 * Pairs a mall banner's image address with its activity link.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 商城广告图实体类。
 */
public class Banner {
	private String imgURL;	//图片地址
	private String hdUrl;	//活动链接
	
	public String getImgURL() {
		return imgURL;
	}
	public String getHdUrl() {
		return hdUrl;
	}
}
