/*
 * Computes every server endpoint URL once, when the class is initialized. buildBaseUrl picks a
 * base address, and each public field appends a path to it. PlatformConfig.serverUrl and
 * platformType must therefore be set before this class is first touched. Later changes have no
 * effect unless these fields are reassigned. The two groups of URLs differ only in the case of the
 * "api" versus "Api" path prefix.
 */
package com.lanritra.basicprj.common;

public class ApiEndpoints {

    // 按平台类型选择服务器地址
    private static String buildBaseUrl() {
        int platformType = PlatformConfig.platformType;
        // A non-null serverUrl takes precedence over platformType, so the platform switch below is
        // skipped.
        if (PlatformConfig.serverUrl != null) {
            return PlatformConfig.serverUrl;
        }
        if (platformType == 1) {
            return "https://api.host-a.example/";
        } else if (platformType == 3) {
            return "https://api.host-b.example/";
        } else if (platformType == 2) {
            return "https://api.host-c.example/";
        } else if (platformType == 4) {
            return "https://api.host-d.example/";
        } else if (platformType == 6) {
            return "https://api.host-e.example/";
        } else if (platformType == 5) {
            return "https://api.host-f.example/";
        } else if (platformType == 7) {
            return "https://api.host-g.example/";
        } else if (platformType == 8) {
            return "https://api.host-h.example/";
        }
        // An unmatched platform type gives an empty base, so each URL becomes a bare relative path
        // such as "api/login".
        return "";
    }

    //服务器地址
    public static String baseUrl = buildBaseUrl();

    //登录地址
    public static String loginUrl = baseUrl + "api/login";
    //创建订单地址
    public static String buildOrderUrl = baseUrl + "api/buildOrder";
    //角色信息地址
    public static String getRoleUrl = baseUrl + "api/getRole";
    //通知地址
    public static String noticeUrl = baseUrl + "api/noticeUrl";
    //渠道token验证地址
    public static String checkChannelTokenUrl = baseUrl + "api/checkChannelToken";
    //token验证地址
    public static String checkTokenUrl = baseUrl + "api/checkToken";

    //登录地址
    public static String loginApiUrl = baseUrl + "Api/login";
    //创建订单地址
    public static String buildOrderApiUrl = baseUrl + "Api/buildOrder";
    //角色信息地址
    public static String getRoleApiUrl = baseUrl + "Api/getRole";
    //通知地址
    public static String noticeApiUrl = baseUrl + "Api/noticeUrl";
    //渠道token验证地址
    public static String checkChannelTokenApiUrl = baseUrl + "Api/checkChannelToken";
    //token验证地址
    public static String checkTokenApiUrl = baseUrl + "Api/checkToken";

}
