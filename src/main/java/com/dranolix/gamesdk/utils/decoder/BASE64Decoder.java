/*
 * Decodes Base64 text with Android's Base64 in DEFAULT mode. A malformed input's
 * IllegalArgumentException becomes an IOException with the same message.
 */
package com.dranolix.gamesdk.utils.decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {
    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
