/*
 * A list of ServiceNameItemInfo with a count kept apart from the list's size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class ServiceNameListInfo {
    private ArrayList<ServiceNameItemInfo> list;
    private int count;

    public ArrayList<ServiceNameItemInfo> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
