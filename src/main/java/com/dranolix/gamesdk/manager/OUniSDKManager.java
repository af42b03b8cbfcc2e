/*
 * Loads the SDK settings on each init and serves them to the managers. init takes the game's map
 * or, when that is null, builds one from assets/ouni_config.info limited to KEYS. It then parses
 * most values into static fields of OUniConstants and keeps the account switch and API URL on the
 * instance. The getters read those fields back, so their values change only on the next init. It
 * also holds the main and login activities and posts work to the main thread.
 */
package com.dranolix.gamesdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.model.params.OUniScreenType;

import java.util.HashMap;

/**
 * The game's SDK settings: the map the game passes to auth, or else assets/ouni_config.info.
 * The values are kept in OUniConstants.
 */
public class OUniSDKManager {
    /** Base URL for the update and hot-fix checks; the channel's address when not set. */
    public static final String API_URL_KEY = "ApiUrl";
    /**
     * Only these keys are copied from the asset file, so a new setting read from it must be added
     * here as well as parsed in init.
     */
    private static final String[] KEYS = {OUniConstants.SCREEN_TYPE_KEY, OUniConstants.FULL_SCREEN_KEY,
            OUniConstants.PARAM_KEY, OUniConstants.NEXT_CHANNEL_KEY, OUniConstants.INTRODUCTION_KEY,
            OUniConstants.PID_KEY, OUniConstants.PKEY_KEY, OUniConstants.OTHER_KEY,
            OUniConstants.SOURCE_ID_KEY, OUniConstants.APPVERSION_KEY, OUniConstants.DEEP_CHANNEL_KEY,
            OUniConstants.GAME_NAME_KEY, OUniConstants.SWITCH_KEY, API_URL_KEY};
    private static OUniSDKManager instance;
    /**
     * The activity given to init; the login activity is set separately through setLoginActivity.
     */
    private Activity mainActivity;
    private Activity loginActivity;
    private boolean accountSwitch;
    private String apiUrl;

    public static synchronized OUniSDKManager getInstance() {
        if (instance == null) {
            instance = new OUniSDKManager();
        }
        return instance;
    }

    public void init(Activity activity, HashMap<String, String> configData) {
        mainActivity = activity;
        if (configData == null) {
            configData = new HashMap<>();
            SDKConfigData config = ConfigLoader.getInstance().loadConfig(activity);
            for (String key : KEYS) {
                // A key absent from the file stays out of the map, so the parsing below falls back
                // to its defaults; a file that failed to load leaves the map empty.
                if (config != null && config.contains(key)) configData.put(key, config.getString(key));
            }
        }
        try {
            // Integer.parseInt throws on null or non-numeric text, such as a missing key or
            // "land", and either case falls back to landscape.
            OUniConstants.SCREEN_TYPE = Integer.parseInt(configData.get(OUniConstants.SCREEN_TYPE_KEY));
        } catch (Exception e) {
            OUniConstants.SCREEN_TYPE = OUniScreenType.SCREEN_LAND;
        }
        // Full screen is on unless the value is exactly "false" in any letter case, so a missing
        // key gives true.
        OUniConstants.FULL_SCREEN = !"false".equalsIgnoreCase(configData.get(OUniConstants.FULL_SCREEN_KEY));
        String param = configData.get(OUniConstants.PARAM_KEY);
        // Only PARAM is turned from null into an empty string; the other strings below stay null
        // when their key is missing.
        OUniConstants.PARAM = param == null ? "" : param;
        OUniConstants.NEXT_CHANNEL = configData.get(OUniConstants.NEXT_CHANNEL_KEY);
        OUniConstants.INTRODUCTION = configData.get(OUniConstants.INTRODUCTION_KEY);
        OUniConstants.PID = configData.get(OUniConstants.PID_KEY);
        OUniConstants.PKEY = configData.get(OUniConstants.PKEY_KEY);
        OUniConstants.OTHER = configData.get(OUniConstants.OTHER_KEY);
        OUniConstants.SOURCE_ID = configData.get(OUniConstants.SOURCE_ID_KEY);
        OUniConstants.APPVERSION = configData.get(OUniConstants.APPVERSION_KEY);
        OUniConstants.DEEP_CHANNEL = configData.get(OUniConstants.DEEP_CHANNEL_KEY);
        OUniConstants.GAME_NAME = configData.get(OUniConstants.GAME_NAME_KEY);
        // parseBoolean yields true only for "true" in any letter case; a missing key or any other
        // text gives false.
        accountSwitch = Boolean.parseBoolean(configData.get(OUniConstants.SWITCH_KEY));
        apiUrl = configData.get(API_URL_KEY);
    }

    public String getChannelKey() {
        return OUniConstants.NEXT_CHANNEL;
    }

    public String getDeepChannel() {
        return OUniConstants.DEEP_CHANNEL;
    }

    public String getPid() {
        return OUniConstants.PID;
    }

    public String getPKey() {
        return OUniConstants.PKEY;
    }

    public String getAppVersion() {
        return OUniConstants.APPVERSION;
    }

    public String getGameName() {
        return OUniConstants.GAME_NAME;
    }

    public String getIntroduction() {
        return OUniConstants.INTRODUCTION;
    }

    public String getOther() {
        return OUniConstants.OTHER;
    }

    public String getSourceId() {
        return OUniConstants.SOURCE_ID;
    }

    public String getParam() {
        return OUniConstants.PARAM;
    }

    public boolean getFullScreen() {
        return OUniConstants.FULL_SCREEN;
    }

    public boolean getAccountSwitch() {
        return accountSwitch;
    }

    public int getScreenType() {
        return OUniConstants.SCREEN_TYPE;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public Activity getLoginActivity() {
        return loginActivity;
    }

    public void setLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Creates a new Handler on the main looper each call; the runnable runs later on the main
     * thread, even when this is called from it.
     */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
