package com.lanritra.shangjinv3;

/**
 * Description:  Version 控制版本
 */
public class VersionConstants {

    /**
     * Version string of this channel adapter.
     */
    public static  final  String SDK_VERSION = "1.1";
}
