/*
 * Pulls resultStatus and result out of the raw PayTask.pay string with a single regex. Other keys
 * such as memo are matched and dropped, and a field stays null when the input is null or its key
 * is absent.
 */
package com.bravetia.duobao.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class AliPayResult {
    /**
     * The lazy value runs up to a '}' that is followed by ';key={' or by the end of input, so
     * braces inside a value do not end it early; DOTALL lets a value span lines.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult.trim());
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
