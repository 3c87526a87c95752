/*
 * Holds counts of coupons by state (used, unused, expired) with an id.
 */
package com.dramelia.zfgtai.myAccount.domain;

/**
 * 描述：优惠券使用情况实体类
 */
public class CouponStatus {

    private String id;
    private Long ysy; // 已使用
    private Long wsy; // 未使用
    private Long ygq; // 已过期

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The counts are boxed Long, so an unset count is null and unboxing it throws.
     */
    public Long getYsy() {
        return ysy;
    }

    public void setYsy(Long ysy) {
        this.ysy = ysy;
    }

    public Long getWsy() {
        return wsy;
    }

    public void setWsy(Long wsy) {
        this.wsy = wsy;
    }

    public Long getYgq() {
        return ygq;
    }

    public void setYgq(Long ygq) {
        this.ygq = ygq;
    }

}
