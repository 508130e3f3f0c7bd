/*
 * Plain holder for one detail line: a title, a finish date and a time as strings, and the shared
 * payout as a BigDecimal. Unlike the other models here it is not Serializable, so it cannot be
 * passed where Serializable is required.
 */
package com.privero.daiyanren.models;

import java.math.BigDecimal;

public class TribeDetailInfo {
    private String title;
    private String finishDate;
    private BigDecimal sharedPay;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public BigDecimal getSharedPay() {
        return sharedPay;
    }

    public void setSharedPay(BigDecimal sharedPay) {
        this.sharedPay = sharedPay;
    }

    public String getTime() {
    	return time;
    }
    
    public void setTime(String time) {
    	this.time = time;
    }
}
