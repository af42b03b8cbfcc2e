/*
 * A list of RebateIssueItemBean with a count kept apart from the list's size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class RebateIssueListInfo {
    private ArrayList<RebateIssueItemBean> list;
    private int count;

    public ArrayList<RebateIssueItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
