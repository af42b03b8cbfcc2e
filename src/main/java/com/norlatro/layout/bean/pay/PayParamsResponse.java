package com.norlatro.layout.bean.pay;

/**
 * internalPay: "1".."4" picks how the pay is finished; orderInfo is the Base64 Alipay order.
 */
public class PayParamsResponse {
    /**
     * Held as text, so compare it with "1".."4" as Strings. orderInfo and payUrl stay null when
     * absent.
     */
    private String internalPay;
    private String orderInfo;
    private String payUrl;

    public String getInternalPay() {
        return internalPay;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
