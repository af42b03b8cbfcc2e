/*
 * In doInBackground, off the main thread, streams the bundle URL into a temporary zip inside the
 * bundle's directory, compares its MD5 and unpacks it there. It returns a status code, which
 * onPostExecute posts to the handler on the main thread.
 */
package com.norlatro.layout.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.norlatro.layout.bean.BundleInfo;
import com.norlatro.layout.util.Md5Helper;
import com.norlatro.layout.util.ResourceApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a hot-update bundle (a zip), checks its MD5 and unpacks it into the bundle's path,
 * then tells the handler: 3 installed, 4 download failed, 5 check or unpack failed.
 */
public class BundleDownloadTask extends AsyncTask<Void, Void, Integer> {
    private final BundleInfo bundleInfo;
    private final Handler handler;

    public BundleDownloadTask(Context context, BundleInfo bundleInfo, Handler handler) {
        this.bundleInfo = bundleInfo;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File dir = new File(bundleInfo.getPath());
        // The result is ignored; if the directory can't be made, opening the output file throws
        // and the task returns 4.
        dir.mkdirs();
        File zip = new File(dir, "bundle.zip");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(bundleInfo.getDownLoadUrl()).openConnection();
            // Allows 15 s to connect and 15 s for each read; a timeout throws and counts as a
            // download failure, 4.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(zip);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
        try {
            // The digests are compared ignoring case, so an upper-case or lower-case hex digest
            // from the server both match.
            if (!Md5Helper.getMd5ByFile(zip).equalsIgnoreCase(bundleInfo.getMd5())) {
                return 5;
            }
            ResourceApkUtils.unpack(zip.getAbsolutePath(), dir.getAbsolutePath());
            return 3;
        } catch (Exception e) {
            e.printStackTrace();
            return 5;
        } finally {
            // Runs after the return value is chosen, so the zip is removed whether the check and
            // unpack gave 3 or 5.
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        handler.sendEmptyMessage(result);
    }
}
