package com.dranolix.gamesdk.manager;

import android.content.Context;

import com.dranolix.gamesdk.model.SDKConfigData;
import com.raldanor.log.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the SDK's asset settings and creates the channel plug-ins that assets/ouni_module.info
 * names, one class name per plug-in type (OUniConstants.TYPE_*): {"1": "a.b.Auth", ...}.
 */
public class ConfigLoader {
    private static ConfigLoader instance;
    private JSONObject moduleInfo;
    /**
     * Cache by type. A null entry records that the plug-in could not be made, so it is not tried
     * again.
     */
    private final HashMap<Integer, Object> plugins = new HashMap<>();

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // Clearing lets a second init pick up a new module file. Managers keep any plug-in they
        // already fetched.
        plugins.clear();
        moduleInfo = readJson(context, "ouni_module.info");
    }

    /** The class name set for this plug-in type, null when the file or the entry is missing. */
    public Object loadModuleInfo(int type) {
        return moduleInfo == null ? null : moduleInfo.opt(String.valueOf(type));
    }

    /** The plug-in of this type, created once; null when none is named or its class is absent. */
    public Object getPlugin(int type) {
        // Uses containsKey, not get, so a cached null counts as already tried.
        if (plugins.containsKey(type)) {
            return plugins.get(type);
        }
        Object name = loadModuleInfo(type);
        Object plugin = null;
        if (name != null) {
            try {
                // Needs a public no-argument constructor. Any failure, including a missing class,
                // is logged and cached as null.
                plugin = Class.forName(name.toString()).newInstance();
            } catch (Exception e) {
                Logger.e("OUni-插件加载失败:" + name + " " + e);
            }
        }
        plugins.put(type, plugin);
        return plugin;
    }

    /** assets/ouni_config.info, null when it is missing or not JSON. */
    public SDKConfigData loadConfig(Context context) {
        JSONObject json = readJson(context, "ouni_config.info");
        return json == null ? null : new SDKConfigData(json);
    }

    private static JSONObject readJson(Context context, String asset) {
        try {
            InputStream in = context.getAssets().open(asset);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            // Any read or parse error ends in null and is logged with the asset name.
            return new JSONObject(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            Logger.e("OUni-" + asset + ":" + e.getMessage());
            return null;
        }
    }
}
