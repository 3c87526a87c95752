/*
 * Holds one balance-detail row: when it happened, the amount deposited, the coin-value amount used
 * and its source type.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * @Decription: 我的财富余额明细bean
 */
public class MoneyDetailBean {

    // 明细时间
    public long insertTime;

    // 存入钱数
    public long money;

    // 使用币值钱数
    public long usersCost;

    // 明细来源
    public String type;

    /**
     * The fields are public as well as wrapped by getters and setters, so both paths read and
     * write the same value.
     */
    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * The amounts are primitive long and read 0 when absent.
     */
    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getUsersCost() {
        return usersCost;
    }

    public void setUsersCost(long usersCost) {
        this.usersCost = usersCost;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
