/*
 * Sends the update and hot-fix checks as POST form requests, and downloads files over
 * HttpURLConnection. Each check builds a name/value list starting with pid and picks the V1 or V2
 * path through OUniApi.isV2JHUrl. It then prefixes that path with baseUrl and lets
 * HttpToolkit.dataSwitch turn the reply into the class passed in. download streams a URL into a
 * file and can report progress.
 */
package com.dranolix.gamesdk.net;

import android.text.TextUtils;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.raldanor.net28.PuddingException;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The aggregation server's update calls. The address is the channel's (OUniConstants.getDeepApi),
 * or the ApiUrl setting when one is given.
 */
public class ApiClient {

    public interface DownloadListener {
        /**
         * done is the number of bytes written so far. total is the Content-Length, which is -1
         * when the server sends none.
         */
        void onProgress(long done, long total);
    }

    /** 强更检查: pid, version (the game's), channel. */
    public static Object checkUpdate(Class<?> cls, String version, String channel) throws PuddingException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", OUniApi.getPId()));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("channel", channel));
        // checkHotFix reads the same isV2JHUrl flag, so both checks choose between V1 and V2 the
        // same way.
        String path = OUniApi.isV2JHUrl() ? OUniConstants.ENFORCE_URL_V2 : OUniConstants.ENFORCE_URL_V1;
        return HttpToolkit.dataSwitch(HttpToolkit.doPost(baseUrl() + path, params), cls);
    }

    /** 热更检查: pid, the SDK versions the patch must fit, channel. */
    public static Object checkHotFix(Class<?> cls, String sdkVersion, String fixSdkVersion, String channel) throws PuddingException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", OUniApi.getPId()));
        params.add(new BasicNameValuePair("superver", OUniApi.getSuperSDKVersion()));
        params.add(new BasicNameValuePair("sdkver", sdkVersion));
        params.add(new BasicNameValuePair("usdkver", fixSdkVersion));
        params.add(new BasicNameValuePair("channel", channel));
        String path = OUniApi.isV2JHUrl() ? OUniConstants.HOT_FIX_URL_V2 : OUniConstants.HOT_FIX_URL_V1;
        return HttpToolkit.dataSwitch(HttpToolkit.doPost(baseUrl() + path, params), cls);
    }

    public static void download(String url, File file, DownloadListener listener) throws IOException {
        // Creates any missing parent folders so FileOutputStream can open the target. An existing
        // file at that path is overwritten.
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        // Read before the body. getContentLength gives an int, and it returns -1 when the length
        // is unknown or too large for an int.
        long total = conn.getContentLength();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            // Stops when read returns 0 or -1. Each chunk holds at most 8192 bytes, so a
            // 20000-byte body may arrive as 8192, 8192 and 3616, with done at 8192, 16384 and
            // 20000.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) listener.onProgress(done, total);
            }
        } finally {
            // Runs after both streams have closed, including when reading throws, so the
            // connection is released on every path.
            conn.disconnect();
        }
    }

    private static String baseUrl() {
        String url = OUniSDKManager.getInstance().getApiUrl();
        // A null or empty ApiUrl setting falls back to the channel's address from
        // OUniConstants.getDeepApi.
        return TextUtils.isEmpty(url) ? OUniConstants.getDeepApi() : url;
    }
}
