/*
 * A list of CustomizeTitleItemInfo with a count field held apart from the list's own size.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class CustomizeTitleListInfo {
    private ArrayList<CustomizeTitleItemInfo> list;
    private int count;

    public ArrayList<CustomizeTitleItemInfo> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
