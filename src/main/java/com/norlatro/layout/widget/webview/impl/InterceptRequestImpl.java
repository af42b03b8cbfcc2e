/*
 * Serves WebView GET requests for http and https URLs itself. shouldInterceptRequest hands the URL
 * and request headers to recursiveRequest, which resolves the host to an IP address, rewrites the
 * URL to that IP, puts the name back in a Host header and follows redirects by calling itself. For
 * https connections, the inner socket factory and the hostname verifier both read that Host
 * header, so the TLS handshake and the certificate check use the host name rather than the IP. The
 * final connection is wrapped in a WebResourceResponse, and a null return at any step leaves the
 * request to the WebView's own loading.
 */
package com.norlatro.layout.widget.webview.impl;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.raldanor.log.Logger;
import com.norlatro.layout.widget.webview.interceptor.InterceptRequestInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class InterceptRequestImpl implements InterceptRequestInterceptor {

    public InterceptRequestImpl() {
        // Boolean.FALSE unboxes to false, so this print never runs; the block only references
        // AntilazyLoad.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Opens a connection for path and follows 3xx responses by recursion, returning the first
     * non-redirect connection with its response code already read. Returns null when the host does
     * not resolve, when a redirect has no Location, when a redirected request carries a cookie
     * header, or when any exception is caught.
     */
    private URLConnection recursiveRequest(String path, Map<String, String> headers) {
        String errorLog = "InterceptRequestImpl： unknow exception";
        try {
            URL url = new URL(path);
            String ip = null;
            try {
                // A resolution failure leaves ip null, and the method then returns null without
                // opening a connection.
                ip = InetAddress.getByName(url.getHost()).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            if (ip != null) {
                Logger.d("InterceptRequestImpl： Get IP: " + ip + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                /*
                  获取IP成功，进行Url替换和HOST头设置
                 */
                String ipPath = path.replaceFirst(url.getHost(), ip);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(ipPath).openConnection();
                // The WebView's headers are copied first, so the Host header set after them
                // overrides any Host entry they carried.
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // 设置HTTP请求头Host域
                httpURLConnection.setRequestProperty("Host", url.getHost());
                // 30 000 ms each for connecting and reading.
                httpURLConnection.setConnectTimeout(30 * 1000);
                httpURLConnection.setReadTimeout(30 * 1000);
                // Redirects are not followed automatically, so that each Location is resolved and
                // rewritten to an IP by the recursive call below.
                httpURLConnection.setInstanceFollowRedirects(false);

                // Https请求需要设置SNI
                final HttpURLConnection conn = httpURLConnection;
                // The connection URL now holds the IP, so https needs the name from the Host
                // header both for SNI and for certificate checks.
                if (conn instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                    // 设置SNI
                    WebViewTlsSniSocketFactory sslSocketFactory = new WebViewTlsSniSocketFactory((HttpsURLConnection) conn);
                    httpsConn.setSSLSocketFactory(sslSocketFactory);
                    // Checks the certificate against the Host header, falling back to the URL host
                    // only when no Host was set, using the platform default verifier.
                    httpsConn.setHostnameVerifier(new HostnameVerifier() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String host = conn.getRequestProperty("Host");
                            if (host == null) {
                                host = conn.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host,session);
                        }
                    });
                }
                // Reading the response code sends the request.
                int code = httpURLConnection.getResponseCode();
                // Any status from 300 to 399 counts as a redirect.
                if (needRedirect(code)) {
                    // A redirected request whose headers include any name containing Cookie is not
                    // followed here, so the WebView loads it itself.
                    if (headers != null && containCookie(headers)) {
                        return null;
                    }
                    // Both spellings of the header name are tried.
                    String location = httpURLConnection.getHeaderField("Location");
                    if (location == null) {
                        location = httpURLConnection.getHeaderField("location");
                    }
                    if (location != null) {
                        if (!(location.startsWith("http://") || location.startsWith("https://"))) {
                            //某些时候会省略host，只返回后面的path，所以需要补全url
                            URL originalUrl = new URL(path);
                            location = originalUrl.getProtocol() + "://"
                                    + originalUrl.getHost() + location;
                        }
                        Logger.e("InterceptRequestImpl： code:" + code + "; location:" + location + "; path" + path);
                        // The same headers go to the next hop, whose host is resolved and
                        // rewritten again.
                        return recursiveRequest(location, headers);
                    }
                    return null;
                } else {
                    Logger.e("InterceptRequestImpl： redirect finish");
                    // The body of this connection is still unread; the caller streams it into the
                    // WebView response.
                    return httpURLConnection;
                }
            }
            // Reached only when the host did not resolve.
            return null;
        } catch (MalformedURLException e) {
            errorLog = "InterceptRequestImpl： recursiveRequest MalformedURLException";
        } catch (IOException e) {
            errorLog = "InterceptRequestImpl： recursiveRequest IOException";
        } catch (Exception e) {

        }
        // A generic Exception keeps the default message; the specific catches replace it.
        Logger.w(errorLog);
        return null;
    }

    /**
     * Only GET requests over http or https are fetched here; every other request, and every
     * failure, returns null so the WebView loads it normally.
     */
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = null;
        String scheme = request.getUrl().getScheme();
        if (scheme == null) {
            return null;
        }
        scheme = scheme.trim();
        String method = request.getMethod();
        Map<String, String> headers = request.getRequestHeaders();
        url = request.getUrl().toString();
        Logger.e("InterceptRequestImpl： url:" + url);
        if ((scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https")) && method.equalsIgnoreCase("get")) {
            URLConnection urlConnection = null;
            try {
                urlConnection = recursiveRequest(url, headers);
                if (urlConnection == null) {
                    Logger.e("InterceptRequestImpl： connection null");
                    return null;
                }
                String contentType = urlConnection.getContentType();
                String mime = getMime(contentType);
                String charset = getCharset(contentType);
                // The cast holds because recursiveRequest only returns HttpURLConnection
                // instances.
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                // The code was already read in recursiveRequest, so this reads the stored status
                // rather than sending the request again.
                int statusCode = httpURLConnection.getResponseCode();
                String message = httpURLConnection.getResponseMessage();
                // A 200 with an empty phrase gets OK, because setStatusCodeAndReasonPhrase below
                // does not accept an empty phrase.
                if (statusCode == 200 && TextUtils.isEmpty(message)) {
                    message = "OK";
                } else if (TextUtils.isEmpty(message)) {
                    // Any other status without a reason phrase is left to the WebView.
                    Logger.e("InterceptRequestImpl： no reason phrase for " + statusCode);
                    return null;
                }
                Logger.e("InterceptRequestImpl： statusCode: " + statusCode + "message: " + message);
                Set<String> keys = httpURLConnection.getHeaderFields().keySet();
                Logger.e("InterceptRequestImpl： code:" + httpURLConnection.getResponseCode());
                Logger.e("InterceptRequestImpl： mime:" + mime + "; charset:" + charset);
                // No MIME type means no interception; a type such as text/html with no charset is
                // also left to the WebView, while image, audio and video types pass with a null
                // charset.
                if (TextUtils.isEmpty(mime)) {
                    Logger.e("InterceptRequestImpl： no MIME");
                    return null;
                } else if (TextUtils.isEmpty(charset) && !isBinaryRes(mime)) {
                    Logger.e("InterceptRequestImpl： non binary resource for " + mime);
                    return null;
                } else {
                    // The WebView reads the body from this stream.
                    WebResourceResponse resourceResponse =
                            new WebResourceResponse(mime, charset,
                                    httpURLConnection.getInputStream());
                    resourceResponse.setStatusCodeAndReasonPhrase(statusCode, message);
                    Map<String, String> headerMap = new HashMap<>();
                    for (String key : keys) {
                        // getHeaderField returns the last value of a repeated header name, so only
                        // one value per name reaches the map.
                        headerMap.put(key, httpURLConnection.getHeaderField(key));
                    }
                    resourceResponse.setResponseHeaders(headerMap);
                    return resourceResponse;
                }
            } catch (IOException e) {
                // An IOException falls through to the final return null.
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Returns the text before the first semicolon, e.g. text/html; charset=UTF-8 gives text/html,
     * or null when there is no Content-Type.
     */
    private String getMime(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] arr = contentType.split(";");
        return arr[0];
    }

    /**
     * Reads only the second segment and returns everything after its first =, e.g. text/html;
     * charset=UTF-8 gives UTF-8; with no second segment or no = it returns null.
     */
    private String getCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] arr = contentType.split(";");
        if (arr.length <= 1) {
            return null;
        }
        String strWithCharset = arr[1];
        if (!strWithCharset.contains("=")) {
            return null;
        }
        return strWithCharset.substring(strWithCharset.indexOf("=")+1);
    }

    /**
     * True for 300 through 399.
     */
    private boolean needRedirect(int statusCode) {
        return ((statusCode >= HttpURLConnection.HTTP_MULT_CHOICE &&
                statusCode < HttpURLConnection.HTTP_BAD_REQUEST));
    }

    /**
     * Matches names by case-sensitive substring, so Cookie and Set-Cookie count but cookie does
     * not.
     */
    private boolean containCookie(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().contains("Cookie")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefix test on the MIME type, e.g. image/png is binary and text/css is not.
     */
    private boolean isBinaryRes(String mime) {
        return mime.startsWith("image") || mime.startsWith("audio") ||
                mime.startsWith("video");
    }

    /**
     * 自定义 HttpsURLConnection, 为 SSL 增加 SNI 域名信息
     */
    class WebViewTlsSniSocketFactory extends SSLSocketFactory {

        /**
         * Platform default verifier, applied after the handshake in the layered createSocket.
         */
        HostnameVerifier hostnameVerifier;

        /**
         * Its Host header names the real server while the socket connects to an IP.
         */
        private HttpsURLConnection conn;

        WebViewTlsSniSocketFactory(HttpsURLConnection conn) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            this.conn = conn;
        }

        /**
         * Only the layered createSocket below builds a socket; the other overloads return null.
         */
        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket() {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) {
            return null;
        }

        /**
         * Builds a new TLS socket to the same address and port as s, naming the Host header value,
         * or the host argument when there is none, both as the SNI name and for verification.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // 关键点
            String peerHost = this.conn.getRequestProperty("Host");
            if (peerHost == null)
                peerHost = host;
            Logger.i("WebViewTlsSniSocketFactory：customized createSocket. host: " + peerHost);
            // The address is read before s may be closed.
            InetAddress address = s.getInetAddress();
            if (autoClose) {
                // we don't need the socket any more
                s.close();
            }
            // Create an SSL Socket connected to the host
            SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            // getDefault(0) gives a factory with no handshake timeout; the new socket connects to
            // the IP again.
            SSLSocket ssl = (SSLSocket) factory.createSocket(address, port);
            // Enables every protocol the socket supports.
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // 设置SNI, 关键点
            Logger.i("WebViewTlsSniSocketFactory：Setting SNI hostname");
            // SNI has to be set before the handshake, which getSession below starts.
            factory.setHostname(ssl, peerHost);

            // verify hostname and certificate
            SSLSession session = ssl.getSession();
            // A failed check throws an IOException subtype, which recursiveRequest catches before
            // returning null.
            if (! hostnameVerifier.verify(peerHost, session)) {
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
            }
            Logger.i("WebViewTlsSniSocketFactory：Established " + session.getProtocol()
                    + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());
            return ssl;
        }
    }

}
