/*
 * A list of RebateGearItemBean with a count kept apart from the list's size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class RebateGearListInfo {
    private ArrayList<RebateGearItemBean> list;
    private int count;

    public ArrayList<RebateGearItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
