/*
 * Reply envelope whose data field holds the BeforeLoginInfoBean with the user ids.
 */
package com.lanritra.basicprj.bean.response;

public class BeforeLoginDataBean extends ResultWrapper {
    private BeforeLoginInfoBean data;

    public BeforeLoginInfoBean getData() {
        return data;
    }
}
