package com.raldanor.net28.http;

import java.util.List;
import java.util.Map;

/**
 * A reply: its header fields (as HttpURLConnection gives them) and its body.
 */
public class Response {

    /**
     * Maps taken from HttpURLConnection.getHeaderFields keep the status line under a null key.
     */
    private Map<String, List<String>> headers;
    private String body;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Only the body, or null if none was set, so logging a Response prints just its body.
     */
    @Override
    public String toString() {
        return body;
    }
}
