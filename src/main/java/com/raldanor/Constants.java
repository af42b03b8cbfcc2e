package com.raldanor;

/**
 * Names shared by the core library and the SDK.
 */
public class Constants {

    /**
     * Folder (under the app's documents or cache directory) where ImageLoader keeps the images
     * it downloaded; the settings screen shows its size and clears it.
     */
    public static String LOG_PIC_PATH = "PuddingLogPic";
}
