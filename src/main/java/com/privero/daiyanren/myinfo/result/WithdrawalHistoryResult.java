/*
 * Extends CommonResult with withdrawalHistoryList, a list of WithdrawalHistoryInfo records. No
 * default list is created, so the getter returns null until the setter runs and afterwards returns
 * the exact list that was passed in.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.models.WithdrawalHistoryInfo;

import java.util.List;

public class WithdrawalHistoryResult extends CommonResult {
    private List<WithdrawalHistoryInfo> withdrawalHistoryList;

    public List<WithdrawalHistoryInfo> getWithdrawalHistoryList() {
        return withdrawalHistoryList;
    }

    public void setWithdrawalHistoryList(List<WithdrawalHistoryInfo> withdrawalHistoryList) {
        this.withdrawalHistoryList = withdrawalHistoryList;
    }
}
