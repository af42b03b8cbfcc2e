package com.norlatro.layout.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests: of a text (lower-case hex, used in the request signs) and of a file (upper-case
 * hex, compared with the resource package's fixed digest).
 */
public class Md5Helper {

    public static String MD5(String text) {
        // The text is hashed as UTF-8 bytes, so non-ASCII signs match a hash of the same encoding.
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getMd5ByFile(File file) throws IOException {
        MessageDigest md5 = digest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // The loop runs until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        } finally {
            // The file is closed even when a read throws.
            in.close();
        }
        // Only file digests are upper-cased. Text digests stay lower-case.
        return hex(md5.digest()).toUpperCase();
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff maps negative bytes to 0..255, so %02x always writes two digits. Byte -1
            // becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
