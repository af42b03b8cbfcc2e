package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * A way to pay offered by the pay centre; id 1 Alipay, 3 coins, 27 WeChat mini program, others
 * web/H5.
 */
public class PayInfo implements Serializable {
    /**
     * An int, so compare it with 1, 3 and 27, not with strings.
     */
    private int id;
    private String payname;
    private String paybank;
    /**
     * A string flag rather than a boolean, and it can be changed after parsing.
     */
    private String isSelect;

    public int getId() {
        return id;
    }

    public String getPayname() {
        return payname;
    }

    public String getPaybank() {
        return paybank;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
