/*
 * Holds one serializable life-wallet entry: a rate, the amounts deposited, exchanged, traded and
 * currently held, an income or expense type and two text notes. It is a plain holder with no
 * logic. No serialVersionUID is declared, so the JVM derives one and changing the fields changes
 * it.
 */
package com.dramelia.zfgtai.myAccount.domain;

import java.io.Serializable;

/**
 * 描述：生活钱包实体类
 */
public class Wallet implements Serializable {

    // 这个id是proId
    private String id; // 生活钱包id
    /**
     * The rate is a double, while every money field is a primitive long that reads 0 when unset.
     */
    private double earnings; // 利率
    private long inMoney; // 存入钱数
    private long payInterest; // 兑换钱数
    /**
     * Any string is accepted; nothing here limits it to income or expense.
     */
    private String type; // 类型（收入、支出）
    private long leftMoney; // 交易金额
    private long accountLeftMoney; // 当前金额

    // 收入说明
    private String explanation;
    // 功能记录
    private String functionReocrd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getEarnings() {
        return earnings;
    }

    public void setEarnings(double earnings) {
        this.earnings = earnings;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(long leftMoney) {
        this.leftMoney = leftMoney;
    }

    public long getAccountLeftMoney() {
        return accountLeftMoney;
    }

    public void setAccountLeftMoney(long accountLeftMoney) {
        this.accountLeftMoney = accountLeftMoney;
    }

    /**
     * The two text notes are plain strings that stay null until set.
     */
    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getFunctionReocrd() {
        return functionReocrd;
    }

    public void setFunctionReocrd(String functionReocrd) {
        this.functionReocrd = functionReocrd;
    }

}
