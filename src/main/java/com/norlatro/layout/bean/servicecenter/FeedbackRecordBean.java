/*
 * Read-only list of FeedbackRecordInfo entries with a total count kept apart from the list's size.
 */
package com.norlatro.layout.bean.servicecenter;

import java.util.List;

public class FeedbackRecordBean {
    private List<FeedbackRecordInfo> feedbackRecordInfoList;
    private int total;

    public List<FeedbackRecordInfo> getFeedbackRecordInfoList() {
        return feedbackRecordInfoList;
    }

    public int getTotal() {
        return total;
    }
}
