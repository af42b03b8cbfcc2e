/*
 * Defines the two int screen-type codes, SCREEN_LAND 1 and SCREEN_PORT 2.
 */
package com.dranolix.gamesdk.model.params;

public class OUniScreenType {
    public static final int SCREEN_LAND = 1;
    public static final int SCREEN_PORT = 2;
}
