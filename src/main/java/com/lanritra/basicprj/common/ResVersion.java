/*
 * Holds the resource version as a compile-time constant, which callers compile in directly.
 */
package com.lanritra.basicprj.common;

public class ResVersion {
    //资源版本号
    public static final double JAR_VERSION = 3.92;

}
