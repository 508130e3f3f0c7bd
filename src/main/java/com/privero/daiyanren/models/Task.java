/*
 * Serializable model of a task listing: id, title and link, onboard time, price, publisher,
 * images, share counts, state flags and share-comment settings. Most members are plain accessors.
 * getShareCommentAction is the one that changes a value, turning a null Integer into 0, and
 * because its setter takes an int, a value set through it is never null.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class Task implements Serializable, ModelsHelper {

    private static final long serialVersionUID = 4782646400953166368L;

    private long id;
    private String title;
    private String link;
    private String onboardTime;
    /**
     * Price is a binary float, so decimal amounts such as 0.1 are held only approximately;
     * MyTaskInfo uses BigDecimal for its payout.
     */
    private float price;
    private String publisherName;
    private String imgUrl;
    private String sourceImgurl;
    /**
     * The share counts are plain ints with no range check, and both start at 0.
     */
    private int totalShare;
    private int unfinishedNum;
    /**
     * The four flags are primitive booleans, so an unset flag reads as false.
     */
    private boolean showNew;
    private boolean isEnd;
    private boolean hasShared;
    private boolean needShare;
    private Integer shareCommentAction;
    private String shareComment;
    private Integer type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOnboardTime() {
        return onboardTime;
    }

    public void setOnboardTime(String onboardTime) {
        this.onboardTime = onboardTime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSourceImgurl() {
        return sourceImgurl;
    }

    public void setSourceImgurl(String sourceImgurl) {
        this.sourceImgurl = sourceImgurl;
    }

    public int getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(int totalShare) {
        this.totalShare = totalShare;
    }

    public int getUnfinishedNum() {
        return unfinishedNum;
    }

    public void setUnfinishedNum(int unfinishedNum) {
        this.unfinishedNum = unfinishedNum;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    /**
     * The boolean field isEnd is read here through isEnd() and written through setEnd, which
     * matches JavaBean naming for a boolean property called end.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isHasShared() {
        return hasShared;
    }

    public void setHasShared(boolean hasShared) {
        this.hasShared = hasShared;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    /**
     * Unboxes the Integer field, giving 0 while it is null (an answer without the action).
     */
    public int getShareCommentAction() {
        return shareCommentAction == null ? 0 : shareCommentAction;
    }

    /**
     * Autoboxes the int into the Integer field, so after this call the getter no longer falls back
     * to 0 for null.
     */
    public void setShareCommentAction(int shareCommentAction) {
        this.shareCommentAction = shareCommentAction;
    }

    public String getShareComment() {
        return shareComment;
    }

    public void setShareComment(String shareComment) {
        this.shareComment = shareComment;
    }

    /**
     * Type is boxed and returned as it is, so it may be null; callers must check it before
     * unboxing.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public void fromCursor(Cursor cursor) {
    }

}
