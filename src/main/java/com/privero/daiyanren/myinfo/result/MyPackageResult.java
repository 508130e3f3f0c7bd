/*
 * Extends CommonResult with five BigDecimal amounts: total, selfEarned, childrenEarned,
 * withdrawlAmount and canWithdrawl, each held by a plain getter and setter pair.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

import java.math.BigDecimal;

public class MyPackageResult extends CommonResult {

    //私有属性
    private BigDecimal total;
    /**
     * Nothing here derives one amount from another. Any relation between total and the other four
     * amounts holds only if whoever fills this object keeps it, and an amount left unset stays
     * null.
     */
    private BigDecimal selfEarned;
    private BigDecimal childrenEarned;
    private BigDecimal withdrawlAmount;
    private BigDecimal canWithdrawl;

    //getter和setter
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getSelfEarned() {
        return selfEarned;
    }

    public void setSelfEarned(BigDecimal selfEarned) {
        this.selfEarned = selfEarned;
    }

    public BigDecimal getChildrenEarned() {
        return childrenEarned;
    }

    public void setChildrenEarned(BigDecimal childrenEarned) {
        this.childrenEarned = childrenEarned;
    }

    public BigDecimal getWithdrawlAmount() {
        return withdrawlAmount;
    }

    public void setWithdrawlAmount(BigDecimal withdrawlAmount) {
        this.withdrawlAmount = withdrawlAmount;
    }

    public BigDecimal getCanWithdrawl() {
        return canWithdrawl;
    }

    public void setCanWithdrawl(BigDecimal canWithdrawl) {
        this.canWithdrawl = canWithdrawl;
    }
}
