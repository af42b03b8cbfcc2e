package com.norlatro.layout.bean.response;

/**
 * Reply of the JH (aggregate) buildOrder: {"state":…,"orderid":…}.
 */
public class DeepCreateResponse extends ResultWrapper {
    /**
     * Read from the top level of the reply, beside state, not from data.
     */
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
