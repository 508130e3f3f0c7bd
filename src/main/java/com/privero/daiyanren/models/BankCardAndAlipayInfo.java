/*
 * Value object for a bank card's payout details plus an Alipay account, which can be copied from
 * an earlier card and compared field by field. The copy constructor and equals both cover the bank
 * fields and the two region ids but leave alipayAccount out, so two objects that differ only in
 * Alipay account compare equal.
 */
package com.privero.daiyanren.models;

import com.privero.daiyanren.utils.StringUtil;

import java.io.Serializable;

public class BankCardAndAlipayInfo implements Serializable {
    private static final long serialVersionUID = -3162094606191854848L;

    private String bankName;
    private String subBranch;
    /**
     * Region ids start at 0 rather than null, so a new instance passed as the argument to equals
     * does not fail on the id comparisons.
     */
    private Long cardCityId = 0L;
    private Long cardProvinceId = 0L;
    private String receiptName;
    private String receiptAccount;
    private String alipayAccount;

    public BankCardAndAlipayInfo() {
    }

    /**
     * Copies the six bank fields from preBankCard, which must be non-null; alipayAccount is not
     * copied and stays null in the new object.
     */
    public BankCardAndAlipayInfo(BankCardAndAlipayInfo preBankCard) {
        this.bankName = preBankCard.getBankName();
        this.receiptAccount = preBankCard.getReceiptAccount();
        this.receiptName = preBankCard.getReceiptName();
        this.subBranch = preBankCard.getSubBranch();
        this.cardCityId = preBankCard.getCardCityId();
        this.cardProvinceId = preBankCard.getCardProvinceId();
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSubBranch() {
        return subBranch;
    }

    public void setSubBranch(String subBranch) {
        this.subBranch = subBranch;
    }

    public Long getCardCityId() {
        return cardCityId;
    }

    public void setCardCityId(Long cardCityId) {
        this.cardCityId = cardCityId;
    }

    public Long getCardProvinceId() {
        return cardProvinceId;
    }

    public void setCardProvinceId(Long cardProvinceId) {
        this.cardProvinceId = cardProvinceId;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public String getReceiptAccount() {
        return receiptAccount;
    }

    public void setReceiptAccount(String receiptAccount) {
        this.receiptAccount = receiptAccount;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * 比较本类信息是否相等
     *
     * @param another 需要比较的类
     * @return 如果相等，返回true，否则返回false
     */
    public boolean equals(BankCardAndAlipayInfo another) {
        // The parameter is this class rather than Object, so this method is chosen only when the
        // argument's static type is BankCardAndAlipayInfo. another and its city and province ids
        // must be non-null, because equals is called on them, while the strings go through
        // StringUtil.isEqual. Example: same bank fields and city 5 on both, but province 3 against
        // 4, gives false.
        if (StringUtil.isEqual(another.getBankName(), bankName)
                && StringUtil.isEqual(another.getSubBranch(), subBranch)
                && StringUtil.isEqual(another.getReceiptAccount(), receiptAccount)
                && StringUtil.isEqual(another.getReceiptName(), receiptName)
                && another.getCardCityId().equals(cardCityId)
                && another.getCardProvinceId().equals(cardProvinceId)) {
            return true;
        } else {
            return false;
        }
    }
}
