package com.dranolix.gamesdk.constants;

/**
 * The aggregation channel type that auth sets from the channel key (OUniConstants.CONFIG_TYPE_*,
 * 0 for a super SDK).
 */
public class ChannelConstants {
    /**
     * Both start at 0, the super SDK value, until they are set.
     */
    public static int channelType;
    public static int CONFIG_TYPE;
}
