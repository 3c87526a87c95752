/*
 * Holds the data for one product in a single class: normal, newbie, fund and transfer listings,
 * transfer records, and the home-page summary all use it, so callers pick the fields that fit the
 * product type. Values are read through getters. setActualEarnings is the only setter and lets a
 * caller overwrite actual earnings after the object is built. Boxed numbers stay null when a field
 * is absent, while primitive ones fall back to zero.
 */
package com.dramelia.zfgtai.product.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 产品实体类：普通、新手、基金、转让产品与转让记录共用，首页推荐也用它携带公告和各类链接。
 * Serializable, so it can travel in an Intent or Bundle. Money is in fen, rates are percent,
 * times are epoch milliseconds (strings, except buyFinishTime).
 */
public class Product implements Serializable {
	private String id;					//产品id
	private String title;				//标题
	/**
	 * Held as a String, so checks must compare against string codes such as "2", not ints.
	 */
	private String productType;			//产品类型 0普通 1新手 2基金 3转让
	private String productStatus;		//产品状态 0在售 1已售罄 2已结算 3已还款
	private String cpzt;				//产品状态文字，营销中才可购买
	private int cgcpType;				//列表图标 0无 1银行 2活动
	private String label;				//标签，逗号分隔
	/**
	 * Rates are percent values in boxed Doubles, so any of them may be null when the parsed data
	 * leaves it out.
	 */
	private Double annualEarnings;		//年化收益
	private Double baseEarnings;		//基础收益
	private Double actualEarnings;		//实际收益
	private String isJiangLi;			//是否有奖励收益 1有
	private String jiangLiEarnings;		//奖励收益
	private String tjy;					//推荐语
	/**
	 * Fen amounts are kept in boxed Longs, so a missing one stays null rather than 0.
	 */
	private Long atleastMoney;			//起投金额
	private Long financingAmount;		//融资总额
	private Long leftCopies;			//剩余金额
	private Long qtje;					//起投金额（首页）
	private Long totalMoney;			//平台总金额（首页）
	private String totalProfit;			//平台总收益（首页）
	/**
	 * A primitive int, so an absent term reads as 0 days.
	 */
	private int tzqx;					//投资期限（天）
	private Long lcqx;					//理财期限（转让）
	private String lcqxNote;			//期限说明
	/**
	 * Progress as a fraction; for example 0.35 means 35 percent complete.
	 */
	private Double wcjd;				//完成进度 0~1
	private Long userCount;				//投资人数
	private Integer index;				//排序
	private String fxfs;				//风控方式
	private String jxfs;				//计息方式
	private String hdby;				//活动公告
	private String hdlj;				//活动链接
	private String tzfx;				//投资方向
	private String hkly;				//还款来源
	private String zjbz;				//资金保障
	private String cpsm;				//产品说明
	private String description;			//项目描述
	/**
	 * Lists of image addresses. A list missing from the data stays null and must be checked before
	 * iterating.
	 */
	private List<String> infoImg;		//信息披露图片
	private List<String> lawImg;		//法律意见书图片
	/**
	 * Two numbers joined by a comma; for example "6,8" means 6 to 8 percent, so readers split on
	 * the comma.
	 */
	private String fdsyqj;				//浮动收益区间，如6,8
	private String fdsysmUrl;			//浮动收益说明链接
	private String fundQuestions;		//投资项目问答链接
	private String zrgzUrl;				//转让规则链接
	private String progressStatus;		//基金状态文字
	/**
	 * Counted in days, as its trailing note says. It is a primitive int that reads 0 when absent.
	 */
	private int closeMonth;				//封闭期（天）
	private String finishTime;			//结束时间
	private String endTime;				//基金结束时间
	private String startTime;			//起息时间（转让）
	private String insertTime;			//转让时间（转让记录）
	/**
	 * The only time held as a primitive long of epoch milliseconds. Every other time field here is
	 * a String that must be parsed first, for example with Long.parseLong.
	 */
	private long buyFinishTime;			//购买截止时间
	private String transferProductId;	//转让产品id
	private Double rate;				//转让利率
	private int payDay;					//付息日（转让）
	/**
	 * The transfer amount and the interest paid, both in fen and boxed like the other amounts.
	 */
	private Long copies;				//转让金额
	private Long payInterest;			//已付利息
	/**
	 * An int, unlike the String productStatus, so the two status codes are compared in different
	 * ways.
	 */
	private int status;					//转让记录状态 1成功 2失败
	/**
	 * The fields marked 首页 carry page-wide counts and links for the home page rather than facts
	 * about the product.
	 */
	private String noticeNum;			//公告数（首页）
	private String noticeUrl;			//公告链接（首页）
	private String zrgz_url_common;		//通用转让规则链接（首页）
	private String bankSafeUrlMobile;	//银行存管链接（首页）
	private String bankNorm;			//充值错误码说明链接（首页）
	
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getProductType() {
		return productType;
	}
	public String getProductStatus() {
		return productStatus;
	}
	public String getCpzt() {
		return cpzt;
	}
	public int getCgcpType() {
		return cgcpType;
	}
	public String getLabel() {
		return label;
	}
	public Double getAnnualEarnings() {
		return annualEarnings;
	}
	public Double getBaseEarnings() {
		return baseEarnings;
	}
	public void setActualEarnings(Double actualEarnings) {
		this.actualEarnings = actualEarnings;
	}
	public String getIsJiangLi() {
		return isJiangLi;
	}
	public String getJiangLiEarnings() {
		return jiangLiEarnings;
	}
	public String getTjy() {
		return tjy;
	}
	public Long getAtleastMoney() {
		return atleastMoney;
	}
	public Long getFinancingAmount() {
		return financingAmount;
	}
	public Long getLeftCopies() {
		return leftCopies;
	}
	public Long getQtje() {
		return qtje;
	}
	public Long getTotalMoney() {
		return totalMoney;
	}
	public String getTotalProfit() {
		return totalProfit;
	}
	public int getTzqx() {
		return tzqx;
	}
	public Long getLcqx() {
		return lcqx;
	}
	public String getLcqxNote() {
		return lcqxNote;
	}
	public Double getWcjd() {
		return wcjd;
	}
	public Long getUserCount() {
		return userCount;
	}
	public Integer getIndex() {
		return index;
	}
	public String getFxfs() {
		return fxfs;
	}
	public String getJxfs() {
		return jxfs;
	}
	public String getHdby() {
		return hdby;
	}
	public String getHdlj() {
		return hdlj;
	}
	public String getTzfx() {
		return tzfx;
	}
	public String getHkly() {
		return hkly;
	}
	public String getZjbz() {
		return zjbz;
	}
	public String getCpsm() {
		return cpsm;
	}
	public String getDescription() {
		return description;
	}
	public List<String> getInfoImg() {
		return infoImg;
	}
	public List<String> getLawImg() {
		return lawImg;
	}
	public String getFdsyqj() {
		return fdsyqj;
	}
	public String getFdsysmUrl() {
		return fdsysmUrl;
	}
	public String getFundQuestions() {
		return fundQuestions;
	}
	public String getZrgzUrl() {
		return zrgzUrl;
	}
	public String getProgressStatus() {
		return progressStatus;
	}
	public int getCloseMonth() {
		return closeMonth;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public long getBuyFinishTime() {
		return buyFinishTime;
	}
	public String getTransferProductId() {
		return transferProductId;
	}
	public Double getRate() {
		return rate;
	}
	public int getPayDay() {
		return payDay;
	}
	public Long getCopies() {
		return copies;
	}
	public Long getPayInterest() {
		return payInterest;
	}
	public int getStatus() {
		return status;
	}
	public String getNoticeNum() {
		return noticeNum;
	}
	public String getNoticeUrl() {
		return noticeUrl;
	}
	public String getZrgz_url_common() {
		return zrgz_url_common;
	}
	public String getBankSafeUrlMobile() {
		return bankSafeUrlMobile;
	}
	public String getBankNorm() {
		return bankNorm;
	}
}
