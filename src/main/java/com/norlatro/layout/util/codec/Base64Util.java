package com.norlatro.layout.util.codec;

import android.util.Base64;

public class Base64Util {

    public static byte[] base64Decode(String text) {
        // DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
