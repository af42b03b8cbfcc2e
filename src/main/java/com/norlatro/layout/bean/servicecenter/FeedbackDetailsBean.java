/*
 * Holds one feedback entry and its replies after Gson parses them from JSON. The @SerializedName
 * keys decide which JSON field fills which Java field, so a Java field can be renamed freely, but
 * changing a key stops that field from being filled. The nested FeedbackAnswers objects carry one
 * reply each. Plain getters and setters expose the values. The one exception is the stored integer
 * feedback type, which is read back only as a display label through getProblemType, while toString
 * still prints the raw integer.
 */
package com.norlatro.layout.bean.servicecenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 反馈详情信息Bean
 */
public class FeedbackDetailsBean {
    /**
     * Id of the feedback; each reply also has its own feedbackId field, parsed from a key with the
     * same name inside each answer object.
     */
    @SerializedName("feedback_id")
    private int feedbackId;
    /**
     * Raw numeric category from the feedback_type key. It is stored as an int and only turned into
     * a label by getProblemType.
     */
    @SerializedName("feedback_type")
    private int problemType;
    @SerializedName("feedback_content")
    private String feedbackContent;
    /**
     * Pictures are held as one string, not a list, so no splitting into separate images is done in
     * this class.
     */
    @SerializedName("feedback_pics")
    private String feedbackPics;
    @SerializedName("feedback_user_email")
    private String feedbackEmail;
    /**
     * Filled from the feedback_user_zone key; the Java name and the JSON key differ, so search by
     * key when tracing where this value comes from.
     */
    @SerializedName("feedback_user_zone")
    private String feedbackServiceName;
    @SerializedName("feedback_user_name")
    private String feedbackUserName;
    @SerializedName("feedback_user_role")
    private String feedbackRoleName;
    /**
     * Kept as the string the server sends; no date parsing or time-zone conversion is done here.
     */
    @SerializedName("feedback_created_at")
    private String feedbackCreatedTime;

    /**
     * Stays null when the JSON has no feedback_answers key, and is an empty list for an empty
     * array, so callers must check for null before iterating.
     */
    @SerializedName("feedback_answers")
    private List<FeedbackAnswers> feedbackAnswersList;

    /**
     * One reply, filled by Gson from one element of the feedback_answers array.
     */
    public static class FeedbackAnswers {
        @SerializedName("feedback_answer_id")
        private int feedbackAnswerId;
        @SerializedName("feedback_id")
        private int feedbackId;
        @SerializedName("feedback_answer_admin_id")
        private int feedbackAnswerAdminId;
        /**
         * The reply text itself comes from the feedback_answer key.
         */
        @SerializedName("feedback_answer")
        private String content;
        /**
         * Despite the Java name, this holds the value of feedback_answer_admin_username.
         */
        @SerializedName("feedback_answer_admin_username")
        private String title;
        /**
         * Both reply timestamps stay raw strings exactly as sent.
         */
        @SerializedName("feedback_answer_created_at")
        private String createdTime;
        @SerializedName("feedback_answer_updated_at")
        private String updatedTime;

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public int getFeedbackAnswerAdminId() {
            return feedbackAnswerAdminId;
        }

        public int getFeedbackAnswerId() {
            return feedbackAnswerId;
        }

        public int getFeedbackId() {
            return feedbackId;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setFeedbackAnswerAdminId(int feedbackAnswerAdminId) {
            this.feedbackAnswerAdminId = feedbackAnswerAdminId;
        }

        public void setFeedbackAnswerId(int feedbackAnswerId) {
            this.feedbackAnswerId = feedbackAnswerId;
        }

        public void setFeedbackId(int feedbackId) {
            this.feedbackId = feedbackId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }

        /**
         * Debug text listing every field; string fields are quoted and int fields are not.
         */
        @Override
        public String toString() {
            return "FeedbackAnswers{" +
                    "feedbackAnswerId=" + feedbackAnswerId +
                    ", feedbackId=" + feedbackId +
                    ", feedbackAnswerAdminId=" + feedbackAnswerAdminId +
                    ", content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", createdTime='" + createdTime + '\'' +
                    ", updatedTime='" + updatedTime + '\'' +
                    '}';
        }
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to the list are seen
     * through this bean.
     */
    public List<FeedbackAnswers> getFeedbackAnswersList() {
        return feedbackAnswersList;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public String getFeedbackCreatedTime() {
        return feedbackCreatedTime;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getFeedbackPics() {
        return feedbackPics;
    }

    public String getFeedbackRoleName() {
        return feedbackRoleName;
    }

    public String getFeedbackServiceName() {
        return feedbackServiceName;
    }

    public String getFeedbackUserName() {
        return feedbackUserName;
    }

    /**
     * Maps the stored code to a fixed label. For example, a stored 3 returns 充值问题, and 0, 6 or any
     * negative value falls to the default and returns 其他. An unset field is 0, so it also gives
     * 其他. FeedbackRecordInfo repeats the same table, so a new category has to be added to both
     * classes to stay consistent.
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

    public void setFeedbackAnswersList(List<FeedbackAnswers> feedbackAnswersList) {
        this.feedbackAnswersList = feedbackAnswersList;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public void setFeedbackCreatedTime(String feedbackCreatedTime) {
        this.feedbackCreatedTime = feedbackCreatedTime;
    }

    public void setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedbackPics(String feedbackPics) {
        this.feedbackPics = feedbackPics;
    }

    public void setFeedbackRoleName(String feedbackRoleName) {
        this.feedbackRoleName = feedbackRoleName;
    }

    public void setFeedbackServiceName(String feedbackServiceName) {
        this.feedbackServiceName = feedbackServiceName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        this.feedbackUserName = feedbackUserName;
    }

    /**
     * Takes the raw int code, while the getter returns a label string, so a value read through
     * getProblemType cannot be passed back here.
     */
    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    /**
     * Prints problemType as the raw int, not the label, and prints the nested answers through
     * their own toString.
     */
    @Override
    public String toString() {
        return "FeedbackDetailsBean{" +
                "feedbackId=" + feedbackId +
                ", problemType=" + problemType +
                ", feedbackContent='" + feedbackContent + '\'' +
                ", feedbackPics=" + feedbackPics +
                ", feedbackEmail='" + feedbackEmail + '\'' +
                ", feedbackServiceName='" + feedbackServiceName + '\'' +
                ", feedbackUserName='" + feedbackUserName + '\'' +
                ", feedbackRoleName='" + feedbackRoleName + '\'' +
                ", feedbackCreatedTime='" + feedbackCreatedTime + '\'' +
                ", feedbackAnswersList=" + feedbackAnswersList +
                '}';
    }
}
