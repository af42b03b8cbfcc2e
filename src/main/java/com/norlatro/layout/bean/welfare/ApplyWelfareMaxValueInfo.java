/*
 * A double ceiling value together with the per-day groups of props, each an
 * ApplyWelfareDayNumInfo.
 */
package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

public class ApplyWelfareMaxValueInfo {
    private double maxValue;
    private ArrayList<ApplyWelfareDayNumInfo> list;

    public double getMaxValue() {
        return maxValue;
    }

    public ArrayList<ApplyWelfareDayNumInfo> getList() {
        return list;
    }
}
