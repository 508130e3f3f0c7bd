/*
 * Serializable record of one consumed task: the consumer and task ids, title and image links, the
 * shared payout, audit status and text, date strings, two deadlines and sharing options. Every
 * field is set and read through a plain getter and setter with no checks, so null and out-of-range
 * values pass through unchanged.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyTaskInfo implements Serializable, ModelsHelper {
    /**
     * The fixed serial id keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -6528049243214797194L;

    /**
     * The three ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long consumedHistoryId;
    private long consumerId;
    private long taskId;
    private String sourceImgurl;
    private String title;
    private String contentUrl;
    private String imgUrl;
    private String photoUrl;
    /**
     * BigDecimal keeps the payout exact in decimal; compare it with compareTo rather than equals,
     * since BigDecimal.equals treats 1.0 and 1.00 as different.
     */
    private BigDecimal sharedPay;
    /**
     * Boxed, so an unset status is null, and unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer status;
    private String auditInfo;
    /**
     * Dates are kept as strings exactly as supplied; nothing here parses them or checks their
     * format.
     */
    private String sharedDate;
    private String updateDate;
    /**
     * Both deadlines are primitive longs that default to 0 and are read through the getters at the
     * end of the class.
     */
    private long deadline;
    private long uploadDeadline;
    /**
     * Boolean and Integer here allow a third, null state besides their values;
     * getShareCommentAction returns the Integer as it is, unlike Task, which maps null to 0.
     */
    private Boolean needShare;
    private Integer shareCommentAction;
    private String shareComment;

    public long getConsumedHistoryId() {
        return consumedHistoryId;
    }

    public void setConsumedHistoryId(long consumedHistoryId) {
        this.consumedHistoryId = consumedHistoryId;
    }

    public long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(long consumerId) {
        this.consumerId = consumerId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getSourceImgurl() {
        return sourceImgurl;
    }

    public void setSourceImgurl(String sourceImgurl) {
        this.sourceImgurl = sourceImgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public BigDecimal getSharedPay() {
        return sharedPay;
    }

    public void setSharedPay(BigDecimal sharedPay) {
        this.sharedPay = sharedPay;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public String getSharedDate() {
        return sharedDate;
    }

    public void setSharedDate(String sharedDate) {
        this.sharedDate = sharedDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Boolean getNeedShare() {
        return needShare;
    }

    public void setNeedShare(Boolean needShare) {
        this.needShare = needShare;
    }

    public Integer getShareCommentAction() {
        return shareCommentAction;
    }

    public void setShareCommentAction(Integer shareCommentAction) {
        this.shareCommentAction = shareCommentAction;
    }

    public String getShareComment() {
        return shareComment;
    }

    public void setShareComment(String shareComment) {
        this.shareComment = shareComment;
    }

	@Override
	public ContentValues toContentValues() {
		return null;
	}

	@Override
	public void fromCursor(Cursor cursor) {
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public long getUploadDeadline() {
		return uploadDeadline;
	}

	public void setUploadDeadline(long uploadDeadline) {
		this.uploadDeadline = uploadDeadline;
	}
}
