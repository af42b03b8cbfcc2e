/*
 * Sends HTTP GET and form-encoded POST requests through HttpURLConnection, and turns JSON replies
 * into objects with Gson. Each request kind has a timed worker and a wrapper. The worker builds
 * the connection, writes the form body, reads the body line by line on status 200 and logs the
 * traffic. The wrapper calls the worker up to three times with the 15-second default and turns the
 * last failure into a PuddingException. The Response-returning variants also return the reply's
 * header map. Every member is static and each call opens and disconnects its own connection, so
 * calls share no state.
 */
package com.raldanor.net28.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.raldanor.log.Logger;
import com.raldanor.net28.PuddingException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <p>
 * 功能描述：Http请求工具类
 * <p>
 * 函数列表：
 * <p>
 * 1.doGet() Get请求
 * <p>
 * 2.doPost() POST请求-普通表单请求
 * <p>
 * 3.doPostAll() POST请求-带header请求
 * <p>
 * 3.doPostAndHeader() POST请求-普通表单请求，并带有单独header access头的请求
 * <p>
 * 4.doPostAllAndHeader() POST请求-带header请求，并带有单独header access头的请求
 * <p>
 */
public class HttpToolkit {

    /**
     * Every retry wrapper passes this to its worker, which uses it for both the connect and the
     * read timeout in milliseconds: 15 * 1000 = 15000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000; //默认超时时间为15秒

    /**
     * 描述：Get请求
     *
     * @param url 请求的地址
     * @return 服务器返回
     * @throws PuddingException
     */
    public static String doGet(String url)
            throws PuddingException {
        // Makes up to three attempts. Any exception, including a malformed URL or a non-200
        // status, moves on to the next attempt, so a call that keeps timing out can block for
        // about three times the connect and read timeouts before it fails.
        for (int i = 0; i < 3; i++) {
            try {
                return doGet(url, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                continue;
            }
        }

        // Reached only after all three attempts threw. Their exceptions are dropped, so the caller
        // sees only this message.
        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 描述：Get请求
     *
     * @param url     请求的地址
     * @param timeout 请求的超时时间
     * @return 服务器返回
     * @throws Exception
     */
    public static String doGet(String url, int timeout) throws Exception {

        // Logging sits in its own try so a failure inside Logger cannot abort the request.
        try {
            Logger.i("Get请求地址：   " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        // new URL throws MalformedURLException for a bad address. That propagates to the caller,
        // and through doGet(String) it counts as a failed attempt.
        URL getUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) getUrl
                .openConnection();

        connection.setDoInput(true);
        // doOutput stays false on a GET connection, since enabling it makes the connection send
        // the request as POST.
        connection.setDoOutput(false);
        // 设置不适用缓存
        connection.setUseCaches(false);

        // The two timeouts are separate. One bounds establishing the connection; the other bounds
        // each blocking read of the response.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        // 设置请求的方法为GET
        connection.setRequestMethod("GET");

        // 设置长连接服务端可以关闭，否则将根据Content-Length的头信息设置结束条件
        connection.setRequestProperty("Connection", "Keep-Alive");

        // 设置请求的编码方式
        connection.setRequestProperty("Charset", "UTF-8");

        // Any status other than 200 throws, so a 404 or 500 is not taken for an empty 200 body;
        // like any exception thrown here, it triggers the retry in doGet(String).
        if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

            // InputStreamReader here decodes with the platform default charset; the Charset
            // request property has no effect on this decoding.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            String line;
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } else {
            // Disconnects before throwing so the failure path also releases the connection.
            connection.disconnect();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }

        connection.disconnect();
        // If the 200 body has no characters, sb stays empty and the result is "".
        String result = sb.toString();

        Logger.i("  post请求返回：   " + result);
        return result;
    }

    /**
     * 描述：Post请求-普通表单请求（网络不稳定时进行三次尝试后无结果则抛出异常）
     *
     * @param url    请求的地址
     * @param params 表单参数集合
     * @return 服务器返回
     * @throws PuddingException
     */
    public static String doPost(String url, List<NameValuePair> params)
            throws PuddingException {
        // Uses the same three-attempt scheme as doGet(String). Any exception from the worker,
        // whatever its type, is swallowed and retried.
        for (int i = 0; i < 3; i++) {
            try {
                return doPost(url, params, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                continue;
            }
        }

        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 描述：POST请求-普通表单请求，并带有单独header access头的请求
     *
     * @param url    请求的地址
     * @param params 表单参数
     * @return 响应Response
     * */
    public static Response doPostAndHeader(String url, List<NameValuePair> params) throws PuddingException {
        // Makes three attempts at the header-returning form post. On success the Response carries
        // both the body and the header map.
        for (int i = 0; i < 3; i++) {
            try {
                return doPostAndHeader(url, params, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                continue;
            }
        }

        // All attempts failed. At this point the caller cannot tell a timeout from any other
        // exception.
        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 描述：Post请求-普通表单请求
     *
     * @param url     请求的地址
     * @param params  表单参数集合
     * @param timeout 请求的超时时间
     * @return 服务器返回
     */
    public static String doPost(String url, List<NameValuePair> params,
                                int timeout) throws Exception {

        try {
            // A null params list is allowed: the query preview is skipped and an empty body is
            // sent.
            if (params != null) {
                // 拼接后的地址只用于日志，请求仍发往原地址
                String fullUrl = url + "";
                // Builds a GET-style preview for the log only. For example, params [(a, "x y"),
                // (b, "1")] are logged as url?a=x+y&b=1.
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        fullUrl = fullUrl + "?" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    } else {
                        fullUrl = fullUrl + "&" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    }
                }
                try {
                    Logger.i("  post请求拼接地址：   " + fullUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.i("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            URL postUrl = new URL(url);
            HttpURLConnection
                    connection = (HttpURLConnection) postUrl.openConnection();


            // Joins the same name=value pairs with & to form the request body. Only values pass
            // through encodeUTF8; names are appended as given.
            StringBuffer sbParams = new StringBuffer();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        // The first pair gets no leading &, so [(a,1),(b,2)] becomes "a=1&b=2".
                        sbParams.append(params.get(i).getName()).append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    } else {
                        sbParams.append("&").append(params.get(i).getName())
                                .append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    }


                }
            }
            // Content-Length below uses this byte count, not the string length. For "a=1&b=2" both
            // are 7.
            byte[] bypes = sbParams.toString().getBytes();


            // 设置是否向httpURLConnection输出
            // 如果是post请求 参数要放在http正文内 因此需要设为true 默认是false
            connection.setDoInput(true);
            // 设置使用POST的方式发送
            connection.setDoOutput(true);
            // 设置不适用缓存
            connection.setUseCaches(false);

            // The timeout comes from the caller; the retry wrapper passes DEFAULT_TIMEOUT.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // 设置请求的方法为POST
            connection.setRequestMethod("POST");
            // 设置长连接服务端可以关闭，否则将根据Content-Length的头信息设置结束条件
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置请求的编码方式
            connection.setRequestProperty("Charset", "UTF-8");
            // 设置请求的格式
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // With null or empty params no Content-Length is set, but the zero-byte body is still
            // written below.
            if (params != null && params.size() > 0) {
                // 设置发送数据的长度
                connection.setRequestProperty("Content-Length",
                        String.valueOf(bypes.length));
            }

            // Every timeout and request property must be set before this point, because
            // getOutputStream connects, and changing request properties after connecting throws
            // IllegalStateException.
            OutputStream os = connection.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();

            // getResponseCode sends the written body and waits for the status line. A non-200
            // status is not an error here: the body is skipped, sb stays empty and "" is returned,
            // so doPost(String, List) does not retry it.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            }

            // Disconnects only after the body has been read in full.
            connection.disconnect();
            String result = sb.toString();

            Logger.i("  post请求返回：   " + result);

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {

            e.printStackTrace();
            // The original cause is not attached, so its details appear only in the printed stack
            // trace.
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }

    }


    /**
     * 描述：POST请求-普通表单请求，并带有单独header access头的请求
     *
     * @param url 请求的地址
     * @param param 表单参数
     * @param timeout 请求的超时时间
     * @return 响应Response
     */
    public static Response doPostAndHeader(String url, List<NameValuePair> param, int timeout) throws Exception {
        try {
            // Body building and connection setup match doPost(String, List, int); only the
            // response handling below differs.
            if (param != null) {
                // 拼接后的地址只用于日志，请求仍发往原地址
                String fullUrl = url + "";
                for (int i = 0; i < param.size(); i++) {
                    if (i == 0) {
                        fullUrl = fullUrl + "?" + param.get(i).getName() + "="
                                + encodeUTF8(param.get(i).getValue());
                    } else {
                        fullUrl = fullUrl + "&" + param.get(i).getName() + "="
                                + encodeUTF8(param.get(i).getValue());
                    }
                }
                try {
                    Logger.i("  post请求拼接地址：   " + fullUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.i("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            URL postUrl = new URL(url);
            HttpURLConnection
                    connection = (HttpURLConnection) postUrl.openConnection();


            StringBuffer sbParams = new StringBuffer();
            if (param != null) {
                for (int i = 0; i < param.size(); i++) {
                    if (i == 0) {
                        sbParams.append(param.get(i).getName()).append("=")
                                .append(encodeUTF8(param.get(i).getValue()));
                    } else {
                        sbParams.append("&").append(param.get(i).getName())
                                .append("=")
                                .append(encodeUTF8(param.get(i).getValue()));
                    }


                }
            }
            // Uses the same byte conversion as the plain post. This byte array's length is what
            // goes into Content-Length.
            byte[] bypes = sbParams.toString().getBytes();


            // 设置是否向httpURLConnection输出
            // 如果是post请求 参数要放在http正文内 因此需要设为true 默认是false
            connection.setDoInput(true);
            // 设置使用POST的方式发送
            connection.setDoOutput(true);
            // 设置不适用缓存
            connection.setUseCaches(false);

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // 设置请求的方法为POST
            connection.setRequestMethod("POST");
            // 设置长连接服务端可以关闭，否则将根据Content-Length的头信息设置结束条件
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置请求的编码方式
            connection.setRequestProperty("Charset", "UTF-8");
            // 设置请求的格式
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            if (param != null && param.size() > 0) {
                // 设置发送数据的长度
                connection.setRequestProperty("Content-Length",
                        String.valueOf(bypes.length));
            }

            // Headers and timeouts are all set above because opening the output stream connects.
            OutputStream os = connection.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();

            // The Response is filled for any status, so a non-200 reply gives a Response with that
            // reply's headers and an empty body.
            Response response = new Response();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            }
            // The header map is read after getResponseCode, so it holds the headers of this reply.
            response.setHeaders(connection.getHeaderFields());
            response.setBody(sb.toString());

            // Disconnects only after both the body and the headers are in the Response.
            connection.disconnect();

            Logger.i("  post请求返回Body：   " + response);

            // Logs each header name, then that header's values one per line between 【 and 】.
            // "Value = null" is logged for a name whose value list is null or empty.
            if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                Logger.i("  post请求返回Header：   {");
                for (Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()
                        ) {
                    Logger.i("Key = " + entry.getKey());
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        Logger.i("Value = " + "\t【");
                        for (String value : entry.getValue()
                                ) {

                            Logger.i("\t\t" + value);
                        }

                        Logger.i("\t】");
                    } else {
                        Logger.i("Value = null");
                    }
                }
            }

            return response;
        } catch (UnsupportedEncodingException e) {
            // Exceptions are mapped the same way as in doPost: the type is kept for the two
            // specific exceptions, and all carry the generic message.
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {

            e.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }

    /**
     * 描述：Post请求-带header请求（网络不稳定时进行三次尝试后无结果则抛出异常）
     *
     * @param url    请求的地址
     * @param params 表单参数集合
     * @param heads  header集合
     * @return 服务器返回
     * @throws PuddingException
     */
    public static String doPostAll(String url, List<NameValuePair> params,
                                   ArrayList<BasicHeader> heads) throws PuddingException {
        // Passes heads unchanged to each attempt. A null heads therefore fails all three attempts
        // with a NullPointerException inside the worker, which surfaces as a PuddingException.
        for (int i = 0; i < 3; i++) {
            try {
                return doPostAll(url, params, heads, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                continue;
            }
        }

        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 描述：Post请求-带header请求，并带有返回response的请求（网络不稳定时进行三次尝试后无结果则抛出异常）
     *
     * @param url    请求的地址
     * @param params 表单参数集合
     * @param heads  header集合
     * @return 响应Response
     * @throws PuddingException
     */
    public static Response doPostAllAndHeader(String url, List<NameValuePair> params,
                                              ArrayList<BasicHeader> heads) throws PuddingException {
        // Same three-attempt wrapper, returning the Response from the timed doPostAllAndHeader.
        for (int i = 0; i < 3; i++) {
            try {
                return doPostAllAndHeader(url, params, heads, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                continue;
            }
        }

        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 描述：Post请求-带header请求
     *
     * @param url     请求的地址
     * @param params  表单参数集合
     * @param heads   header集合
     * @param timeout 请求的超时时间
     * @return 服务器返回
     */
    public static String doPostAll(String url, List<NameValuePair> params,
                                   ArrayList<BasicHeader> heads, int timeout) throws Exception {

        try {
            // Differs from doPost(String, List, int) only in the extra request headers taken from
            // heads, which are set after the defaults.
            if (params != null) {
                // 拼接后的地址只用于日志，请求仍发往原地址
                String fullUrl = url + "";
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        fullUrl = fullUrl + "?" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    } else {
                        fullUrl = fullUrl + "&" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    }
                }
                try {
                    Logger.i("  post请求拼接地址：   " + fullUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.i("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            URL postUrl = new URL(url);
            HttpURLConnection
                    connection = (HttpURLConnection) postUrl.openConnection();


            // The body string has the same name=value&name=value form as in doPost; names are not
            // encoded.
            StringBuffer sbParams = new StringBuffer();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        sbParams.append(params.get(i).getName()).append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    } else {
                        sbParams.append("&").append(params.get(i).getName())
                                .append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    }

                }
            }
            byte[] bypes = sbParams.toString().getBytes();


            // 设置是否向httpURLConnection输出
            // 如果是post请求 参数要放在http正文内 因此需要设为true 默认是false
            connection.setDoInput(true);
            // 设置使用POST的方式发送
            connection.setDoOutput(true);
            // 设置不适用缓存
            connection.setUseCaches(false);


            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);


            // 设置请求的方法为POST
            connection.setRequestMethod("POST");
            // 设置长连接服务端可以关闭，否则将根据Content-Length的头信息设置结束条件
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置请求的编码方式
            connection.setRequestProperty("Charset", "UTF-8");
            // 设置请求的格式
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Content-Length is set only when there is at least one parameter.
            if (params != null && params.size() > 0) {
                // 设置发送数据的长度
                connection.setRequestProperty("Content-Length",
                        String.valueOf(bypes.length));
            }


            // Runs after the default properties, and setRequestProperty overwrites an existing
            // key. A header in heads named Content-Type, Connection or Charset therefore replaces
            // the default value.
            for (BasicHeader head : heads) {
                connection.setRequestProperty(head.getName(), head.getValue());
            }

            // Must stay after the header loop, because getOutputStream connects and headers can no
            // longer be added after that.
            OutputStream os = connection.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();


            // As in doPost, a non-200 status yields "" instead of an exception, and the wrapper
            // does not retry it.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            }

            connection.disconnect();
            String result = sb.toString();


            Logger.i("  post请求返回：   " + result);


            return result;

        } catch (UnsupportedEncodingException e) {
            // Exceptions are mapped the same way as in the other POST workers.
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {

            e.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }

    /**
     * 描述：Post请求-带header请求
     *
     * @param url     请求的地址
     * @param params  表单参数集合
     * @param heads   header集合
     * @param timeout 请求的超时时间
     * @return 响应的Response
     */
    public static Response doPostAllAndHeader(String url, List<NameValuePair> params,
                                              ArrayList<BasicHeader> heads, int timeout) throws Exception {

        try {
            // Combines the header loop of doPostAll with the Response building of doPostAndHeader.
            if (params != null) {
                // 拼接后的地址只用于日志，请求仍发往原地址
                String fullUrl = url + "";
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        fullUrl = fullUrl + "?" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    } else {
                        fullUrl = fullUrl + "&" + params.get(i).getName() + "="
                                + encodeUTF8(params.get(i).getValue());
                    }
                }
                try {
                    Logger.i("  post请求拼接地址：   " + fullUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.i("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            URL postUrl = new URL(url);
            HttpURLConnection
                    connection = (HttpURLConnection) postUrl.openConnection();


            StringBuffer sbParams = new StringBuffer();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        sbParams.append(params.get(i).getName()).append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    } else {
                        sbParams.append("&").append(params.get(i).getName())
                                .append("=")
                                .append(encodeUTF8(params.get(i).getValue()));
                    }

                }
            }
            byte[] bypes = sbParams.toString().getBytes();


            // 设置是否向httpURLConnection输出
            // 如果是post请求 参数要放在http正文内 因此需要设为true 默认是false
            connection.setDoInput(true);
            // 设置使用POST的方式发送
            connection.setDoOutput(true);
            // 设置不适用缓存
            connection.setUseCaches(false);


            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);


            // 设置请求的方法为POST
            connection.setRequestMethod("POST");
            // 设置长连接服务端可以关闭，否则将根据Content-Length的头信息设置结束条件
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 设置请求的编码方式
            connection.setRequestProperty("Charset", "UTF-8");
            // 设置请求的格式
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            if (params != null && params.size() > 0) {
                // 设置发送数据的长度
                connection.setRequestProperty("Content-Length",
                        String.valueOf(bypes.length));
            }


            // These are set last, so a caller header overrides any default with the same name. A
            // null heads throws here, before anything is sent.
            for (BasicHeader head : heads) {
                connection.setRequestProperty(head.getName(), head.getValue());
            }

            OutputStream os = connection.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();

            // Created for every status; the body is filled only on 200.
            Response response = new Response();


            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            }
            // For a non-200 reply the Response still gets these headers but an empty body. Callers
            // must inspect the headers or body themselves rather than rely on an exception.
            response.setHeaders(connection.getHeaderFields());
            response.setBody(sb.toString());

            connection.disconnect();

            Logger.i("  post请求返回Body：   " + response);

            // Uses the same header dump format as doPostAndHeader.
            if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                Logger.i("  post请求返回Header：   {");
                for (Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()
                        ) {
                    Logger.i("Key = " + entry.getKey());
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        Logger.i("Value = " + "\t【");
                        for (String value : entry.getValue()
                                ) {

                            Logger.i("\t\t" + value);
                        }

                        Logger.i("\t】");
                    } else {
                        Logger.i("Value = null");
                    }
                }
            }

            return response;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {

            e.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }

    /**
     * 描述：UTF-8编码
     *
     * @param value 编码前的值
     * @return 编码后的值
     * @throws UnsupportedEncodingException
     */
    public static String encodeUTF8(String value) throws UnsupportedEncodingException {
        // null and "" both map to "", so a pair whose value is null is sent as "name=".
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // URLEncoder uses form encoding: spaces become "+" and reserved characters become %XX of
        // their UTF-8 bytes. For example, "a b&c" becomes "a+b%26c".
        return URLEncoder.encode(value, "UTF-8");
    }


    /**
     * 描述：转换网络返回数据类型
     * <p>
     * dataSwitch(String jsonData, Class<?> clsdata)
     *
     * @param jsonData 传入json的string数据
     * @param clsdata  需要转换的数据类型
     */

    public static Object dataSwitch(String jsonData, Class<?> clsdata) {

        // Returns the parsed object on success, but returns the untouched jsonData string when
        // Gson throws. Callers must check the result with instanceof before casting.
        try {
            // Builds a new Gson for each call. A null jsonData makes Gson return null rather than
            // the string.
            return new Gson().fromJson(jsonData, clsdata);
        } catch (Exception e) {
            e.printStackTrace();
            return jsonData;
        }

    }

    /**
     * 描述：转换网络返回数据类型
     * <p>
     * dataSwitch(String jsonData, Type type)
     *
     * @param jsonData 传入json的string数据
     * @param type     需要转换的数据类型
     */
    public static Object dataSwitch(String jsonData, Type type) {

        // Accepts any reflected Type, including parameterized generic types that a Class cannot
        // express. A failed parse returns jsonData, as in the Class form.
        try {
            return new Gson().fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
            return jsonData;
        }

    }
}
