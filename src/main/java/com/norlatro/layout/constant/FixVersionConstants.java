package com.norlatro.layout.constant;

/**
 * The version of the SDK's hot-fixable part; numeric text (compared as a number with a patch's
 * version).
 */
public class FixVersionConstants {

    /**
     * Must stay parseable as a number, such as 1.0 or 1.1, or that comparison cannot be made.
     */
    public static final String SDK_VERSION = "1.0";
}
