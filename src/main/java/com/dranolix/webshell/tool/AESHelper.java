package com.dranolix.webshell.tool;

import com.dranolix.gamesdk.logic.AesUtil;

/**
 * Decrypts a Base64 AES value of the settings (ouni_config.info PKey) with the SDK's AesUtil.
 */
public class AESHelper {
    public static String aesDecrypt(String s) throws Exception {
        // Nothing is caught here, so whatever decryptBase64 throws reaches the caller.
        return AesUtil.decryptBase64(s);
    }
}
