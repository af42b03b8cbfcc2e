/*
 * Wraps one private preferences file in a lazily created, process-wide instance that reads and
 * writes string, boolean, int and long values by key. Each save, remove and clear goes through one
 * shared editor and commits synchronously before returning, so a read made right after it sees the
 * change. The key constants only name entries for callers to pass in.
 */
package com.norlatro.hotupdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class FixSharedPreferences {

    /**
     * Name of the file the singleton opens; a subclass may pass a different file name instead.
     */
    public static final String SettingFile = "MixFixInfo";

    public static final String PATCH_PATH_NOW = "patch_path_now";

    public static final String PATCH_VERSION_SDK_UPDATA = "patch_version_sdk_updata";

    public static final String PATCH_VERSION_BUILD = "patch_version_build";

    public static final String PATCH_PATH_STATUS = "patch_path_updata_status";

    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor  mEditor;

    private  static  FixSharedPreferences mInstance;
    private FixSharedPreferences(Context context) {
        this(context, SettingFile);
    }

    /**
     * For a subclass that keeps its keys in a preferences file of its own.
     */
    protected FixSharedPreferences(Context context, String settingFile) {
        // Private mode keeps the file readable only by this app's user id.
        this.mSettings = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        // One editor is created here and reused by every save, remove and clear call.
        mEditor = mSettings.edit();
    }

    /**
     * Double-checked locking builds the instance once. The context from the first call picks the
     * file, and contexts passed later are ignored.
     */
    public static FixSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FixSharedPreferences.class) {
                if (mInstance == null) {
                    mInstance = new FixSharedPreferences(context);
                }
            }
        }
        return mInstance;
    }

    public boolean contains(String key) {
        return this.mSettings.contains(key);
    }


    /**
     * Returns an empty string when the key is absent.
     */
    public String loadKey(String key) {
        TextUtils.isEmpty(this.mSettings.getString(key, ""));
        return this.mSettings.getString(key, "");
    }

    public void saveKey(String key, String value) {
        this.mEditor.putString(key, value);
        this.mEditor.commit();
    }

    public void removeKey(String key) {
        this.mEditor.remove(key);
        this.mEditor.commit();
    }

    public void clearkeys() {
        // Removes every key in this file, not only the keys named by the constants above.
        this.mEditor.clear();
        this.mEditor.commit();
    }

    public boolean loadBooleanKey(String key, boolean defaultValue) {
        return this.mSettings.getBoolean(key, defaultValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        this.mEditor.putBoolean(key, value);
        this.mEditor.commit();
    }

    public int loadIntKey(String key, int defaultValue) {
        return this.mSettings.getInt(key, defaultValue);
    }

    public void saveIntKey(String key, int value) {
        this.mEditor.putInt(key, value);
        this.mEditor.commit();
    }

    public long loadLongKey(String key, long defaultValue) {
        return this.mSettings.getLong(key, defaultValue);
    }

    public void saveLongKey(String key, long value) {
        this.mEditor.putLong(key, value);
        this.mEditor.commit();
    }

}
