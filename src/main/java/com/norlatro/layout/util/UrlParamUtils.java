/*
 * Turns a list of name-value pairs into a URL query string, encoding values through HttpToolkit
 * and logging both the input and the result.
 */
package com.norlatro.layout.util;

import android.text.TextUtils;

import com.raldanor.log.Logger;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class UrlParamUtils {

    public UrlParamUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 将请求参数 拼接成 url 格式
     */
    public static String buildQueryString(ArrayList<NameValuePair> params) {
        // Produces "?a=1&b=2"; names are appended as they are and values URL-encoded as UTF-8, and
        // null or empty values become "name=".
        StringBuilder encodedParams = new StringBuilder();

        try {
            if (params == null) {
                // A null list gives an empty string rather than null, so the result can be
                // appended to a URL as is.
                Logger.i("  传入参数为null：   " + params);
                return encodedParams.toString();
            }

            for (int i = 0; i < params.size(); i++) {
                // Only the first pair gets "?" and each later one gets "&", so an empty list also
                // yields "". The two branches differ only in that prefix.
                if (i == 0) {
                    encodedParams.append("?");
                    encodedParams.append(params.get(i).getName());
                    encodedParams.append("=");
                    encodedParams.append(TextUtils.isEmpty(params.get(i).getValue()) ? ""
                            : HttpToolkit.encodeUTF8(params.get(i).getValue()));
                } else {
                    encodedParams.append("&");
                    encodedParams.append(params.get(i).getName());
                    encodedParams.append("=");
                    encodedParams.append(TextUtils.isEmpty(params.get(i).getValue()) ? ""
                            : HttpToolkit.encodeUTF8(params.get(i).getValue()));
                }
            }


            Logger.i("  参数转换前为：   " + params);
            Logger.i("  参数转换后为：   " + encodedParams);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return encodedParams.toString();
    }
}
