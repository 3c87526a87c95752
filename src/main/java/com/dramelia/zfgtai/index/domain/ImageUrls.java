package com.dramelia.zfgtai.index.domain;

/**
 * 首页广告图实体类。noticeUrl 为 "www" 表示没有链接。
 */
public class ImageUrls {
	private Integer id;			//广告id，排序用
	private String imgURL;		//图片地址
	/**
	 * Compare with "www" before opening, because that value means there is no link.
	 */
	private String noticeUrl;	//点击打开的链接
	
	public Integer getId() {
		return id;
	}
	public String getImgURL() {
		return imgURL;
	}
	public String getNoticeUrl() {
		return noticeUrl;
	}
}
