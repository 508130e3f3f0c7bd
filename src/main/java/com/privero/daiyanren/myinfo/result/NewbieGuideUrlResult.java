/*
 * Extends CommonResult with one String, newbieGuideUrl, which the getter and setter pass through
 * without validation or parsing.
 */
package com.privero.daiyanren.myinfo.result;

import com.privero.daiyanren.base.CommonResult;

/**
 * 新手指导url响应对象
 *
 */
public class NewbieGuideUrlResult extends CommonResult {

    private String newbieGuideUrl;

    public String getNewbieGuideUrl() {
        return newbieGuideUrl;
    }

    public void setNewbieGuideUrl(String newbieGuideUrl) {
        this.newbieGuideUrl = newbieGuideUrl;
    }
}
