/*
 * Serializable summary row for one consumer: id, head picture, telephone, WeChat name, total
 * income and a record count, all held through unchecked getters and setters.
 */
package com.privero.daiyanren.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyTribeInfo implements Serializable{
    /**
     * Fixed serial id so that serialized copies stay compatible while the fields keep their
     * layout.
     */
    private static final long serialVersionUID = -3804305724278750624L;

    /**
     * Primitive long, so an unset consumer id reads as 0.
     */
    private long consumerId;
    private String headPicture;
    private String telephone;
    private String wechatName;
    /**
     * BigDecimal keeps the income exact; it is null until set, unlike recordCount, which defaults
     * to 0.
     */
    private BigDecimal totalIncome;
    private int recordCount;


    public long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(long consumerId) {
        this.consumerId = consumerId;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

}
