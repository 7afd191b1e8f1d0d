package com.alipay.sdk.util;

/**
 * Stand-in for Alipay's H5 payment result (a billing service, not rebuilt here); 9000 means paid.
 */
public class H5PayResultModel {
    private final String resultCode;

    public H5PayResultModel(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
