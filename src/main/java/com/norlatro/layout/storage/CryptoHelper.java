/*
 * Holds the encryption and signing helpers for the platform protocol. Request and response bodies
 * are AES-encrypted through CryptoUtil, either with the key and IV currently in SecurePreferences
 * or with constants built into this class. SecurePreferences must therefore be filled, by its
 * defaults or by the bootstrap reply, before the stored-key methods are called. rsaSign produces a
 * Base64 SHA256withRSA signature from a PKCS#8 private key, and returns an empty string instead of
 * throwing when the key cannot be used.
 */
package com.norlatro.layout.storage;

import android.content.Context;
import android.util.Base64;

import com.raldanor.log.Logger;
import com.norlatro.layout.util.crypto.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The encryption of the platform protocol. Requests and replies carry AES/CBC data
 * (CryptoUtil): the bootstrap (api/v1/handler) under the SDK's fixed platform key, every other
 * call under the key and IV of SecurePreferences. Signs are SHA256withRSA over the MD5 of the
 * fields, Base64; the bootstrap's under the SDK's fixed platform key, the others' under
 * SecurePreferences String_RSA_General.
 */
public class CryptoHelper {

    /**
     * The fixed key and IV are used only by encryptPlatformData and decryptPlatformData and are
     * independent of anything stored in SecurePreferences.
     */
    private static final String PLATFORM_AES_KEY = "Pm9GgK8eQx5aSq6f";
    private static final String PLATFORM_AES_IV = "sG5nV1bQ8jE3yW6o";
    /**
     * Base64 PKCS#8 key handed out by getPlatformPrivateKey, in the form rsaSign expects for its
     * privateKey argument.
     */
    private static final String PLATFORM_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgRQQsNKFK1R/Mcqu7dyspfcv9j9zjzsVsyJvCOeyhn45XW3uhne2/guDJ9xOGYWvohB6ZX2e6pnDcqV+S6Cn2OdLdX5QHFVGPSMdioYlZWLZ9F4IgVldanP3yxH31LYL4PBn3VoC9ifWf33WqETTTQhqJQKj+JxjXnmv3D9IwUANLrrQ1LJWaHEKVWEbJWWbfMCw6O3k/Fc0JfqXlW3ARI9e0ZPjcDXjWAtujW6Fr5t6XZZhJh/dvikbbgMkJNKCQlaRBNOOcOCwue6cjHzDsfKqEfNDWvSmn5DXAxb6UZgNFgSizOTj8MnH+0ZMOUmefjw7HdRu3Q6plF5xZcekvAuUm1PhKp/nzCcyA2ormQEYMGN/EpY5b2uze+cF4AcDTgrDOPdvR5a5XXxL302b1pWmrJs6j5rZ6MDWGLS0cFPWotJrEdJ4XhWFglBArwfz/M8ZuETiMaBuHf1Hkj8sEWpTilCe1bDkVwahQBOWzPH4Ps94AqujjUhwGiQMc5G79/vtCvaFsT0NE483IU61LsMDnpL8aKYFaWNqEfAVYZOO4JxIghNhsLw0THE8fTcZNexVGQx5+ymyuv9m6xCXh0ZTK1fF61V6upfZo5bbCw6onFAq0da9EWRZo9T57Qi4tEDswZ+NY8o/5qCFJ9bgbFJLtsID6GiHjXO/lbjbXFdbiB/ff3kQfU/kyn2y065C2bvz1+gQRgDCKPQWag/oMTk/fKl9ENUQeHpYsLagu8XSE5kQ7pT43Fa9o2AtXNHI7It7oT9nKnsKhxrc2CFKHE4Hj8pRUn22aJBPe==";

    /**
     * The key and IV are read from SecurePreferences at each call, so values merged later by
     * GetAllInterfacesAction apply from the next request on.
     */
    public static String encryptRequestData(String json, Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecurePreferences keys = SecurePreferences.getInstance();
        return CryptoUtil.encrypt(json, keys.getString("String_AES_Key"), keys.getString("String_AES_Iv"));
    }

    /**
     * Decrypts with the stored pair that is current at call time, so a reply must be decrypted
     * under the same key and IV its request was encrypted with.
     */
    public static String decryptResponseData(String data, Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecurePreferences keys = SecurePreferences.getInstance();
        return CryptoUtil.decrypt(data, keys.getString("String_AES_Key"), keys.getString("String_AES_Iv"));
    }

    /**
     * Uses the built-in constants instead of stored keys, so it does not depend on what
     * SecurePreferences holds at the moment.
     */
    public static String encryptPlatformData(String json, Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return CryptoUtil.encrypt(json, PLATFORM_AES_KEY, PLATFORM_AES_IV);
    }

    public static String decryptPlatformData(String data, Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return CryptoUtil.decrypt(data, PLATFORM_AES_KEY, PLATFORM_AES_IV);
    }

    public static String getPlatformPrivateKey(Context context) {
        return PLATFORM_PRIVATE_KEY;
    }

    /** The sign of data under a PKCS#8 private key (Base64); "" when the key is unusable. */
    public static String rsaSign(String data, String privateKey) {
        try {
            // The key text is Base64-decoded with DEFAULT flags and turned into an RSA private key
            // from its PKCS#8 bytes. The UTF-8 bytes of data are signed, and the result is encoded
            // with NO_WRAP so it contains no line breaks.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e("RSA签名失败：" + e.getMessage());
            return "";
        }
    }
}
