/*
 * One mall item, also reused for a redemption record. The item fields (coin price, stock, required
 * member level, type, sort index, detail page) and the redemption fields (time, copies, coins
 * spent) share this one class. Primitive fields read 0 when absent, but coin is a boxed Integer
 * and may be null. Serializable so it can travel in an Intent.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 商城商品(及兑换记录)实体类，放入Intent传递。
 */
public class MallProduct implements Serializable {
	private String productId;	//商品id
	private String title;		//商品名称
	private int price;			//所需秒币
	private String img;			//图片地址
	private int leftStock;		//库存
	private int vip;			//所需会员等级 1~6
	private String type;		//类型 2虚拟商品（无需地址）
	private int index;			//排序
	private String detailURL;	//商品详情页地址
	private long insertTime;	//兑换时间
	private String copies;		//兑换数量
	private Integer coin;		//消耗秒币
	
	public String getProductId() {
		return productId;
	}
	public String getTitle() {
		return title;
	}
	public int getPrice() {
		return price;
	}
	public String getImg() {
		return img;
	}
	public int getLeftStock() {
		return leftStock;
	}
	public int getVip() {
		return vip;
	}
	public String getType() {
		return type;
	}
	public int getIndex() {
		return index;
	}
	public String getDetailURL() {
		return detailURL;
	}
	public long getInsertTime() {
		return insertTime;
	}
	public String getCopies() {
		return copies;
	}
	public Integer getCoin() {
		return coin;
	}
}
