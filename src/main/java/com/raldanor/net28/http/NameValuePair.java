package com.raldanor.net28.http;

/**
 * One form parameter of a request.
 */
public interface NameValuePair {

    /**
     * Either value may be null; BasicNameValuePair stores what it is given.
     */
    String getName();

    String getValue();
}
