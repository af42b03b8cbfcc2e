/*
 * Checked exception for SDK failures, whose message is the given error text and is read back
 * through getMessage().
 */
package com.lanritra.basicprj.base;

/**
 * Class Note:
 * SDK异常
 */

public class CsdkException extends Exception {
    public CsdkException(int errCode,String errMessage) {

        super(errMessage);
    }


    public CsdkException(String error) {
        super(error);
    }
}
