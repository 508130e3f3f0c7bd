/*
 * Extends CommonResult with one String, standardPath, which the accessors store and return
 * unchanged, null included.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 代言人标准截图
 */
public class FansStandardScreenShotResult extends CommonResult {

    private String standardPath;

    public String getStandardPath() {
        return standardPath;
    }

    public void setStandardPath(String standardPath) {
        this.standardPath = standardPath;
    }
}
