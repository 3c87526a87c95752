/*
 * Holds one bond-transfer record: investor and product ids, title, amount, several timestamps,
 * interest, reward text, remaining periods, interest payment mode and status codes. It has no
 * logic of its own. Times and amounts are primitive long, and codes are int, so every unset field
 * reads 0. This matters because 0 is itself a meaningful code for payInterestWay and status.
 */
package com.dramelia.zfgtai.myAccount.domain;

public class TransferHistory {

    /**
     * 投资者ID
     */
    private String investorsId;

    /**
     * 标题名
     */
    private String title;

    /**
     * 标的ID
     */
    private String productId;

    /**
     * 债券转让总额
     */
    private long inMoney;

    /**
     * 支付时间（转让订单生成时间）
     */
    private long payTime;

    /**
     * 转让结束时间
     */
    private long finishTime;

    /**
     * 利息
     */
    private double baseEarnings;

    /**
     * 奖励金额为：下面jiangLiEarnings（奖励利息预计）+jiangLiEarningsCoin（奖励返还午餐券张数）+jiangLiEarningsVoid（奖励返还虚拟币）
     */
    private String jiangLiEarnings;

    /**
     * 剩余期数
     */
    private int leftCs;

    /**
     * 1是按月付息，2是按季付息，4是等额本息，5是按日付息,0是到期一次性付息
     */
    private int payInterestWay;

    /**
     * 转让订单id
     */
    private String copies;

    /**
     * 距离关闭天数
     */
    private int leftCloseDay;

    /**
     * 投资者状态
     */
    private int investorStatus;

    /**
     * 债券转让状态
     */
    private int transferStatus;

    /**
     * 购买时间
     */
    private long transferFinishTime;

    /**
     * 标状态 0：还款中 1：已还款
     */
    private int status;


    /**
     * No meanings for transferStatus codes are given in this class; it is kept apart from
     * investorStatus and status.
     */
    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    /**
     * A separate field from finishTime: this one records the purchase, finishTime the end of the
     * transfer.
     */
    public long getTransferFinishTime() {
        return transferFinishTime;
    }

    public void setTransferFinishTime(long transferFinishTime) {
        this.transferFinishTime = transferFinishTime;
    }

    public String getInvestorsId() {
        return investorsId;
    }

    public void setInvestorsId(String investorsId) {
        this.investorsId = investorsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * A primitive long, so it reads 0 when absent.
     */
    public long getInMoney() {
        return inMoney;
    }

    public void setInMoney(long inMoney) {
        this.inMoney = inMoney;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Stored as a double, so any rounding for display is left to the caller.
     */
    public double getBaseEarnings() {
        return baseEarnings;
    }

    public void setBaseEarnings(double baseEarnings) {
        this.baseEarnings = baseEarnings;
    }

    /**
     * Held as one string even though its field comment describes three parts; nothing here splits
     * or sums them.
     */
    public String getJiangLiEarnings() {
        return jiangLiEarnings;
    }

    public void setJiangLiEarnings(String jiangLiEarnings) {
        this.jiangLiEarnings = jiangLiEarnings;
    }

    public int getLeftCs() {
        return leftCs;
    }

    public void setLeftCs(int leftCs) {
        this.leftCs = leftCs;
    }

    /**
     * Because 0 means repaying, a record whose status was never set reads the same as one that is
     * repaying.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * An unset value reads 0, the same as the lump-sum-at-maturity code, so the two cannot be told
     * apart here.
     */
    public int getPayInterestWay() {
        return payInterestWay;
    }

    public void setPayInterestWay(int payInterestWay) {
        this.payInterestWay = payInterestWay;
    }

    /**
     * Kept as a String rather than a number, so any id format is accepted.
     */
    public String getCopies() {
        return copies;
    }

    public void setCopies(String copies) {
        this.copies = copies;
    }

    /**
     * Any int is accepted, including negatives; the setter does no range check.
     */
    public int getLeftCloseDay() {
        return leftCloseDay;
    }

    public void setLeftCloseDay(int leftCloseDay) {
        this.leftCloseDay = leftCloseDay;
    }

    public int getInvestorStatus() {
        return investorStatus;
    }

    public void setInvestorStatus(int investorStatus) {
        this.investorStatus = investorStatus;
    }
}
