/*
 * Reply envelope that adds the order id the server created.
 */
package com.lanritra.basicprj.bean.response;

public class DeepCreateResponse extends ResultWrapper {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
