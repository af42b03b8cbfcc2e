package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.FloatItemInfo;

import java.util.ArrayList;

/**
 * Float ball data: the ball and its menu (index = menu position).
 */
public class FloatInfoResponse {
    private FloatItemInfo floatBall;
    /**
     * Keep this list in reply order, because each index is a menu position. Reordering it moves
     * the menu entries.
     */
    private ArrayList<FloatItemInfo> floatBallAnother;

    public FloatItemInfo getFloatBall() {
        return floatBall;
    }

    public ArrayList<FloatItemInfo> getFloatBallAnother() {
        return floatBallAnother;
    }
}
