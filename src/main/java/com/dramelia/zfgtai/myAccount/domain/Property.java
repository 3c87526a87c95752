/*
 * Holds a serializable snapshot of an account's assets and settings: balances, profits, coupon
 * counts, points, level and bank and payment flags. Money and count fields are boxed Long and stay
 * null until set. Yes/no flags are strings such as "1" and "0", except isExitTransProduct, which
 * is an int defaulting to 0. One constructor takes no arguments and relies on setters; the other
 * fills eight fields and leaves the rest unset.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 描述资产的实体类
 */
public class Property implements Serializable {

    private String id;

    /**
     * 投资人数
     **/
    private Long investorCount;

    /**
     * 冻结资金
     **/
    private Long freezeMoney;

    /**
     * 账户余额
     **/
    private Long leftMoney;

    /**
     * 总收益
     **/
    private Long totalProfit;

    /**
     * 币值商品费
     **/
    private Long productCost;

    /**
     * 优惠工具数量
     **/
    private Long coupon;

    /**
     * 总资产
     **/
    private Long totalMoney;

    /**
     * 新手产品  1是买过，0是没买过
     **/
    private String buyFreshmanProduct;

    /**
     * 是否绑定银行卡
     **/
    private String isBindBank;

    /**
     * 优惠券张数
     **/
    private Long couponcount;

    /**
     * 充值提现记录页面url地址
     **/
    private String fundRecordUrl;

    /**
     * 未收收益
     **/
    private Long wfsy;

    /**
     * 用于 省钱计划 总累计收益 分享链接 显示
     **/
    private Long allProfit;

    /**
     * 总共取得积分
     **/
    private Long totalPoint;

    /**
     * 等级
     **/
    private String level;

    /**
     * 支付的类型（UmPay，lianlian） 返回码：1 umpay 0 不是umpay
     **/
    private String payType;

    /**
     * 1 是设置支付密码 0 没有设置支付密码
     **/
    private String isPayPwd;

    /**
     * 银行卡信息是否完整
     **/
    private String completeBankInfo;

    /**
     * 是否退出过转让标
     **/
    private int isExitTransProduct;

    /**
     * Leaves every field at null or 0; callers fill them through the setters.
     */
    public Property() {
    }

    /**
     * 构造参数-新手产品、优惠券、我的资产
     *
     * @param id
     * @param freezeMoney
     * @param leftMoney
     * @param totalProfit
     * @param productCost
     * @param coupon
     * @param totalMoney
     * @param buyFreshmanProduct
     */
    public Property(String id, Long freezeMoney, Long leftMoney,
                    Long totalProfit, Long productCost, Long coupon,
                    Long totalMoney, String buyFreshmanProduct) {
        // Only id, freezeMoney, leftMoney, totalProfit, productCost, coupon, totalMoney and
        // buyFreshmanProduct are set; couponcount and the remaining fields stay null, and
        // isExitTransProduct stays 0.
        super();
        this.id = id;
        this.freezeMoney = freezeMoney;
        this.leftMoney = leftMoney;
        this.totalProfit = totalProfit;
        this.productCost = productCost;
        this.coupon = coupon;
        this.totalMoney = totalMoney;
        this.buyFreshmanProduct = buyFreshmanProduct;
    }

    public String getBuyFreshmanProduct() {
        return buyFreshmanProduct;
    }

    public void setBuyFreshmanProduct(String buyFreshmanProduct) {
        this.buyFreshmanProduct = buyFreshmanProduct;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getInvestorCount() {
        return investorCount;
    }

    public void setInvestorCount(Long investorCount) {
        this.investorCount = investorCount;
    }

    public Long getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(Long freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public Long getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(Long leftMoney) {
        this.leftMoney = leftMoney;
    }

    public Long getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(Long totalProfit) {
        this.totalProfit = totalProfit;
    }

    public Long getProductCost() {
        return productCost;
    }

    public void setProductCost(Long productCost) {
        this.productCost = productCost;
    }

    /**
     * coupon and couponcount are separate fields; neither is derived from the other, and the
     * eight-argument constructor only fills coupon.
     */
    public Long getCoupon() {
        return coupon;
    }

    public void setCoupon(Long coupon) {
        this.coupon = coupon;
    }

    /**
     * Returned as stored; it is not computed from leftMoney, freezeMoney or any other field here.
     */
    public Long getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getIsBindBank() {
        return isBindBank;
    }

    public void setIsBindBank(String isBindBank) {
        this.isBindBank = isBindBank;
    }

    public Long getCouponcount() {
        return couponcount;
    }

    public void setCouponcount(Long couponcount) {
        this.couponcount = couponcount;
    }

    public String getFundRecordUrl() {
        return fundRecordUrl;
    }

    public void setFundRecordUrl(String fundRecordUrl) {
        this.fundRecordUrl = fundRecordUrl;
    }

    /**
     * Like the other Long getters this can return null, so arithmetic on it needs a null check
     * first.
     */
    public Long getWfsy() {
        return wfsy;
    }

    public void setWfsy(Long wfsy) {
        this.wfsy = wfsy;
    }

    public Long getAllProfit() {
        return allProfit;
    }

    public void setAllProfit(Long allProfit) {
        this.allProfit = allProfit;
    }

    public Long getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(Long totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsPayPwd() {
        return isPayPwd;
    }

    public void setIsPayPwd(String isPayPwd) {
        this.isPayPwd = isPayPwd;
    }

    public String getCompleteBankInfo() {
        return completeBankInfo;
    }

    public void setCompleteBankInfo(String completeBankInfo) {
        this.completeBankInfo = completeBankInfo;
    }

    /**
     * A primitive int, so it reads 0 when the value was never set.
     */
    public int getIsExitTransProduct() {
        return isExitTransProduct;
    }

    public void setIsExitTransProduct(int isExitTransProduct) {
        this.isExitTransProduct = isExitTransProduct;
    }

}
