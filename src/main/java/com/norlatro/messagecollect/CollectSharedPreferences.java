/*
 * Reads and writes string, boolean, int and long values through one instance bound to the
 * application context. Every save, remove and clear goes through a single shared editor and is
 * committed synchronously before the method returns.
 */
package com.norlatro.messagecollect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper around the private "NorlaTroSDK_JuLiang_Collect" preferences file, used here
 * to store the first activation time.
 */
public class CollectSharedPreferences {
    private static CollectSharedPreferences mInstance;
    /**
     * Created once in the constructor and reused by every write; each write commits at once, so no
     * change waits for a later call.
     */
    private SharedPreferences.Editor mEditor;
    private static final String SettingFile = "NorlaTroSDK_JuLiang_Collect";
    private Context mContext;
    private SharedPreferences mSettings;

    private CollectSharedPreferences(Context context)
    {
        mContext = context;
        mSettings = mContext.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    /**
     * Double-checked locking builds the instance once; only the first caller's context is used,
     * converted to the application context so no activity is kept alive.
     */
    public static CollectSharedPreferences getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (CollectSharedPreferences.class)
            {
                if (mInstance == null)
                {
                    mInstance = new CollectSharedPreferences(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * report reads and writes this key as a long, and treats its value as milliseconds when
     * comparing it with day lengths and building Date objects.
     */
    public static String APP_ACTIVE_FIRST_TIME = "APP_ACTIVE_FIRST_TIME";
    public static String CHANNEL = "CHANNEL";

    public boolean contains(String pKey) { return mSettings.contains(pKey); }

    public String loadKey(String pKey) {
        // An absent key and a stored empty string both return "", so use contains to tell them
        // apart.
        return mSettings.getString(pKey, "");
    }
    public void saveKey(String pKey, String pValue) {
        mEditor.putString(pKey, pValue);
        mEditor.commit();
    }
    public void removeKey(String pKey) {
        mEditor.remove(pKey);
        mEditor.commit();
    }
    public void clearkeys() {
        // Removes every key in the file, including the activation time, so report stores a new
        // activation time on its next pass.
        mEditor.clear();
        mEditor.commit();
    }

    public boolean loadBooleanKey(String pKey, boolean pDefaultValue)
    {
        return mSettings.getBoolean(pKey, pDefaultValue);
    }

    public void saveBooleanKey(String pKey, boolean pValue)
    {
        mEditor.putBoolean(pKey, pValue);
        mEditor.commit();
    }
    
    public int loadIntKey(String pKey, int pDefaultValue)
    {
        return mSettings.getInt(pKey, pDefaultValue);
    }

    public void saveIntKey(String pKey, int pValue)
    {
        mEditor.putInt(pKey, pValue);
        mEditor.commit();
    }

    //加个long类型的
    public long loadLongKey(String pKey, long pDefaultValue) {
        // report passes 0 as the default and reads 0 as "activation time not recorded yet".
        return mSettings.getLong(pKey, pDefaultValue);
    }

    public void saveLongKey(String pKey, long pValue) {
        mEditor.putLong(pKey, pValue);
        mEditor.commit();
    }

}
