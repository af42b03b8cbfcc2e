package com.norlatro.layout.storage;

import android.content.Context;

import com.norlatro.hotupdata.FixSharedPreferences;

/**
 * The SDK's own settings (file MixChannelInfo): the auth parameters kept between starts, the
 * state of the resource unpack, the permission and guide prompts, auto-login and the last
 * account and role.
 */
public class ChannelPreferences extends FixSharedPreferences {

    /** int: 0 not started, 1 running, 2 done, 3 failed. */
    public static final String appResourceInitStatusKey = "appResourceInitStatus";

    public static final String requestPermissionStatusKey = "requestPermissionStatus";

    public static final String agreePersonalInfoGuideKey = "agreePersonalInfoGuide";

    public static final String requestFloatStatusKey = "requestFloatStatus";

    public static final String isAutoLoginKey = "isAutoLogin";

    public static final String lastLoginNameKey = "lastLoginName";

    public static final String lastSelectServerRoleKey = "lastSelectServerRole";

    /** The auth Other parameter. */
    public static final String otherType = "OTHER";

    /**
     * The single instance, created lazily under the class lock.
     */
    private static ChannelPreferences mInstance;

    /**
     * Private so the file is only reached through getInstance and opened once.
     */
    private ChannelPreferences(Context context) {
        super(context, "MixChannelInfo");
    }

    /**
     * Only the first caller's context is kept.
     */
    public static synchronized ChannelPreferences getInstance(Context context) {
        // Contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new ChannelPreferences(context);
        }
        return mInstance;
    }
}
