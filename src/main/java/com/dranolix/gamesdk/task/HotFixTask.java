/*
 * Asks the server through ApiClient.checkHotFix whether a patch fits the current SDK versions. If
 * one exists, it downloads the zip into internal storage and unpacks it into a new folder, then
 * deletes the zip. Finally it writes the folder and versions into TMFixSharedPreferences. Every
 * step runs on the AsyncTask worker thread, and any failure is only logged.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.core.GameSessionManager;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.net.ApiClient;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.raldanor.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 热更: asks the server for a patch package that fits the SDK versions; when there is one, fetches
 * OUniFixPackage.zip, unpacks it (OUniFixPatch.apk, OUniResApk.apk) into a folder of its own and
 * records it, so that the next start loads it (OUniApi.appAttachBaseContext, getFixResDir).
 */
public class HotFixTask extends AsyncTask<Void, Void, Void> {
    /**
     * The application context, so the running task keeps no Activity alive.
     */
    private Context mContext;

    public HotFixTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String sdkVersion = GameSessionManager.getInstance().getSDKVersion();
            UpdataResponse response = (UpdataResponse) ApiClient.checkHotFix(UpdataResponse.class, sdkVersion,
                    GameSessionManager.getInstance().getFixSDKVersion(), OUniApi.getDeepChannel());
            // Leaves everything unchanged when there is no reply, when state is "0", or when the
            // download URL is empty.
            if (response == null || "0".equals(response.getState()) || TextUtils.isEmpty(response.getDownloadUrl())) {
                return null;
            }
            File dir = new File(mContext.getFilesDir(), OUniConstants.YD_FIX_PATH);
            File zip = new File(dir, OUniConstants.YD_FIX_ZIP_NAME);
            ApiClient.download(response.getDownloadUrl(), zip, null);
            // Folder named by the current time in milliseconds, so each patch unpacks apart from
            // earlier ones.
            File patchDir = new File(dir, String.valueOf(System.currentTimeMillis()));
            patchDir.mkdirs();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    if (entry.isDirectory()) continue;
                    // Keeps only the last path segment of each entry's name. Nested entries
                    // therefore land flat in patchDir, and a later entry with the same file name
                    // overwrites an earlier one.
                    try (OutputStream out = new FileOutputStream(new File(patchDir, new File(entry.getName()).getName()))) {
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
            }
            // Reached only after every entry has unpacked. If an exception occurs, the zip stays
            // on disk until the next download overwrites it.
            zip.delete();
            TMFixSharedPreferences prefs = TMFixSharedPreferences.getInstance(mContext);
            // The prefs are written only after unpacking succeeds, so a failed run leaves the
            // previously recorded patch path in place.
            prefs.saveKey("patch_path_now", patchDir.getAbsolutePath());
            prefs.saveKey("patch_path_updata_status", response.getUpdataStatus());
            prefs.saveKey("patch_version_super_updata", OUniApi.getSuperSDKVersion());
            prefs.saveKey("patch_version_sdk_updata", sdkVersion);
        } catch (Exception e) {
            // Network, I/O and zip failures all end here. They are only logged, and the task
            // returns null either way.
            Logger.e("OUni-热更失败:" + e.getMessage());
        }
        return null;
    }
}
