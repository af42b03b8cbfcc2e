/*
 * Decodes a Base64 string and decrypts the bytes with AES in CBC mode with PKCS5 padding,
 * returning the plaintext as a String. decryptBase64 chains base64Decode into decrypt, and decrypt
 * builds its 16-byte key through buildKey and uses a fixed 16-byte IV. Empty input short-circuits
 * to null, and each crypto or decoding failure is thrown to the caller unchanged.
 */
package com.dranolix.gamesdk.logic;

import com.dranolix.gamesdk.utils.decoder.BASE64Decoder;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public AesUtil() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 解密
     * @param data byte[] 数据
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @return String 返回解密后的字符串
     */
    public static String decrypt(byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The key is rebuilt on every call; buildKey always yields exactly 16 bytes, which selects
        // AES-128.
        SecretKeySpec keySpec = buildKey("");
        //"算法/模式/补码方式"
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV string is 16 ASCII characters, matching the 16-byte AES block that CBC requires.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec("1234567812345678".getBytes()));
        byte[] decrypted = cipher.doFinal(data);
        // Bytes are turned into text with the platform default charset, so non-ASCII plaintext
        // depends on the device's setting.
        return new String(decrypted);
    }

    /**
     * 构造key，不足16字节补0，超出部分截去
     */
    private static SecretKeySpec buildKey(String key) {
        // Example: a 20-byte key keeps its first 16 bytes, while a 5-byte key is copied into slots
        // 0 to 4 and slots 5 to 15 stay zero.
        byte[] originBytes = key.getBytes();
        byte[] targetBytes = new byte[16];
        for (int i = 0; i < originBytes.length && i < targetBytes.length; i++) {
            targetBytes[i] = originBytes[i];
        }

        SecretKeySpec secretKey = new SecretKeySpec(targetBytes, "AES");
        return secretKey;
    }

    /**
     * base64解码后解密
     *
     * @param s String 要解码的字符串
     * @throws IOException
     * @return String 解密后的字符串
     */
    public static String decryptBase64(String s) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Only the empty case is handled; a null string throws NullPointerException here.
        if (s.isEmpty()) {
            return null;
        }
        return decrypt(base64Decode(s));
    }

    /**
     * base64解码
     *
     * @param s String 要解码的字符串
     * @throws IOException
     * @return byte[] 解码后的数据
     */
    public static byte[] base64Decode(String s) throws IOException {
        if (s.isEmpty()) {
            return null;
        }
        return new BASE64Decoder().decodeBuffer(s);
    }
}
