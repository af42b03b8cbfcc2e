/*
 * Holds one row of a feedback history list as parsed by Gson: reply count, creation time, numeric
 * category, text and id. The reply count is exposed only as a yes or no through isRevert. The
 * category is exposed only as a label through getProblemType, which uses the same code table as
 * FeedbackDetailsBean.
 */
package com.norlatro.layout.bean.servicecenter;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈记录Bean
 */
public class FeedbackRecordInfo {
    /**
     * Number of replies from feedback_answer_count; the full count is kept, but callers can only
     * ask whether it is above zero.
     */
    @SerializedName("feedback_answer_count")
    private int revert;
    @SerializedName("feedback_created_at")
    private String feedbackTime;
    @SerializedName("feedback_type")
    private int problemType;
    @SerializedName("feedback_content")
    private String problemContent;
    @SerializedName("feedback_id")
    private int feedbackId;

    /**
     * No-argument constructor, which Gson uses when it creates instances while parsing.
     */
    public FeedbackRecordInfo() {
    }

    public FeedbackRecordInfo(int revert, String feedbackTime, int problemType, String problemContent, int feedbackId) {
        this.revert = revert;
        this.feedbackTime = feedbackTime;
        this.problemType = problemType;
        this.problemContent = problemContent;
        this.feedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getProblemContent() {
        return problemContent;
    }

    /**
     * Same table as the detail bean: codes 1 to 5 get fixed labels, and any other value, including
     * the 0 of an unset field, returns 其他.
     */
    public String getProblemType() {
        String problemType;
        switch (this.problemType) {
            case 1:
                problemType = "登录问题";
                break;
            case 2:
                problemType = "游戏问题";
                break;
            case 3:
                problemType = "充值问题";
                break;
            case 4:
                problemType = "账号找回";
                break;
            case 5:
                problemType = "投诉受理";
                break;
            default:
                problemType = "其他";
                break;
        }
        return problemType;
    }

    /**
     * A count of 2 gives true; a count of 0 or any negative count gives false.
     */
    public boolean isRevert() {
        return revert > 0;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setProblemContent(String problemContent) {
        this.problemContent = problemContent;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public void setRevert(int revert) {
        this.revert = revert;
    }


    /**
     * Unlike the detail bean, this wraps the int fields problemType and feedbackId in quotes.
     */
    @Override
    public String toString() {
        return "FeedbackRecordInfo{" +
                "revert=" + revert +
                ", feedbackTime='" + feedbackTime + '\'' +
                ", problemType='" + problemType + '\'' +
                ", problemContent='" + problemContent + '\'' +
                ", feedbackId='" + feedbackId + '\'' +
                '}';
    }

}
