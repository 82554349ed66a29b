/*
 * Stand-in for the Alipay and WeChat payment SDKs, which can't be had here (no SDK, no merchant
 * account, no payment server). It is billing: every payment request it is handed answers unpaid.
 * Only a test's own call to setPaid may make it answer paid; nothing in src/main or the start calls it.
 */
package com.solvavio.paystub;

public final class PaymentStandIn {

    /** Channel names handed to pay. */
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";

    private static boolean paid = false;
    private static String lastRequest;

    private PaymentStandIn() {
    }

    /**
     * Hands over one payment request (channel and the request text built from the caller's values)
     * and answers whether it was paid: false, unless a test has called setPaid(true).
     */
    public static synchronized boolean pay(String channel, String request) {
        lastRequest = channel + ":" + request;
        return paid;
    }

    /** For tests only: what pay answers from now on. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** For tests: the last request handed to pay, as "channel:request", or null. */
    public static synchronized String getLastRequest() {
        return lastRequest;
    }
}
