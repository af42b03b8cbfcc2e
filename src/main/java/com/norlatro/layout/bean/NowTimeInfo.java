package com.norlatro.layout.bean;

/**
 * Server time and the platform switches handed out with it.
 */
public class NowTimeInfo {
    private String nowTime1;

    public String getNowTime1() {
        return nowTime1;
    }
}
