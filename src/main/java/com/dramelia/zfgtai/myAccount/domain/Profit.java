/*
 * Holds an income summary for one product: total invested, total interest returned, the average
 * profit rate and a time.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 描述：收入分析实体类
 */
public class Profit {

    // 这个id是proId
    private String id; // 收入分析id
    private long inMoney; // 总共投入资金
    private long payInterest; // 总共返还利息
    /**
     * The rate is kept as text while the amounts are long; this class does no conversion between
     * them.
     */
    private String earnings; // 历史平均利润率
    /**
     * Primitive long, so it reads 0 when not set.
     */
    private long insertTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getInMoney() {
        return inMoney;
    }

    public void setInMoney(long inMoney) {
        this.inMoney = inMoney;
    }

    public long getPayInterest() {
        return payInterest;
    }

    public void setPayInterest(long payInterest) {
        this.payInterest = payInterest;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

}
