/*
 * A list of WelfareCenterItemBean entries with a count held separately from the list's size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class WelfareCenterBean {
    private ArrayList<WelfareCenterItemBean> list;
    private int count;

    public ArrayList<WelfareCenterItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
