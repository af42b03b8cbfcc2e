/*
 * A list of CustomTitleItemBean with a count kept apart from the list's size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class RebateTitleListInfo {
    private ArrayList<CustomTitleItemBean> list;
    private int count;

    public ArrayList<CustomTitleItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
