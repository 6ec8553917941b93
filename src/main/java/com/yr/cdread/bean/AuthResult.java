/*
 * Keeps only the resultStatus value out of the payment result map, optionally stripping one pair
 * of surrounding braces.
 */
package com.yr.cdread.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果（非 JSON），resultStatus 为 "9000" 时支付成功
 */
public class AuthResult {

    private String resultStatus;

    /**
     * @param rawResult      payV2 返回的键值对
     * @param removeBrackets 是否去掉值两端的大括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves resultStatus null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        if (removeBrackets && !TextUtils.isEmpty(resultStatus)
                && resultStatus.startsWith("{") && resultStatus.endsWith("}")) {
            // Example: "{9000}" becomes "9000"; only the outer pair is removed, and a value with a
            // brace at one end only is kept as is.
            resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
