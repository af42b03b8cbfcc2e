package com.norlatro.layout.bean.pay;

import com.raldanor.net28.http.NameValuePair;

import java.util.List;

/**
 * The signed pay fields handed to the WeChat mini program (built locally by ServerApi).
 */
public class MiniProgramParams {
    private List<NameValuePair> params;

    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getParams.
     */
    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }
}
