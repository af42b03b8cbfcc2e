package com.norlatro.layout.bean;

/**
 * Values of ServerConfig.screenOrientation (auth parameter Screentype).
 */
public class ScreenType {
    /**
     * Only landscape and portrait exist; there is no constant for any other orientation.
     */
    public static final int SCREEN_LAND = 1;
    public static final int SCREEN_PORT = 2;
}
