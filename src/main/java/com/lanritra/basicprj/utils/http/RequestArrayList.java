package com.lanritra.basicprj.utils.http;

import com.raldanor.net28.http.NameValuePair;

import java.util.ArrayList;

/**
 * The form of one request: pairs whose value is null are left out, so they are neither posted nor
 * signed.
 */
public class RequestArrayList<E extends NameValuePair> extends ArrayList<E> {
    public boolean checkAndAdd(E pair) {
        // A null pair or a null value is skipped and returns false.
        return pair != null && pair.getValue() != null && add(pair);
    }
}
