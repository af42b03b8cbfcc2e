/*
 * Groups the ApplyWelfareItemInfo props that belong to one day number.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class ApplyWelfareDayNumInfo {
    private int dayNum;
    private ArrayList<ApplyWelfareItemInfo> propList;

    public int getDayNum() {
        return dayNum;
    }

    public ArrayList<ApplyWelfareItemInfo> getPropList() {
        return propList;
    }
}
