package com.lanritra.basicprj.bean.response;

/**
 * The server's reply envelope: state "1" is success, errcMsg tells why not.
 */
public class ResultWrapper {
    private String state;
    private String errcMsg;

    /**
     * Compare with "1".equals(getState()), since state may be null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrcMsg() {
        return errcMsg;
    }
}
