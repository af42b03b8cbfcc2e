package com.norlatro.layout.bean;

/**
 * Reply of the real-name behaviour report: minutes of play time granted.
 */
public class OnlineRateInfo {
    /**
     * Minutes held as a string, so parse it before treating it as a number.
     */
    private String onlineRate;

    public String getOnlineRate() {
        return onlineRate;
    }
}
