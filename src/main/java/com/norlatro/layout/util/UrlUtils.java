/*
 * Checks whether a URL asks to start an app through a platformapi/startapp path, and cuts a URL
 * down to its scheme and host.
 */
package com.norlatro.layout.util;

import android.os.Build;

import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.net.URL;

public class UrlUtils {

    public UrlUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 判断是否是调起支付的 url
     */
    public static boolean isStartAppUrl(String value) {
        if (value.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else {
            // Above Android M the two words may also appear apart, as in "platformapi?x=startapp".
            // Matching is case-insensitive.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (value.toLowerCase().contains("platformapi") && value.toLowerCase().contains("startapp")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 截取 url 中的 host部分
     *
     * @param originalUrl 原始url
     * @return 协议加域名，解析失败时返回原始url
     */
    public static String getHostName(String originalUrl) {
        try {
            Logger.i(originalUrl);
            URL url = new URL(originalUrl);
            String host = url.getHost();
            String hostUrl = null;
            int index = originalUrl.indexOf("://");
            if (index != -1) {
                // 检测到分隔符的结束索引 包括分隔符的长度
                int endInx = index + 3;
                hostUrl = originalUrl.substring(0, endInx);
            }

            return hostUrl + host;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return originalUrl;
    }
}
