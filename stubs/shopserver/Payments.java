/*
 * Stand-in: the payment channels' own records (Alipay, WeChat pay, Heepay, JHpay, the web pay pages).
 * No channel can be reached here. The channels' stand-ins in stubs/ and the server stand-in's pay
 * checks share this one record: a payment is unpaid unless a test says that the payer pays.
 */
package shopserver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Payments {

    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static volatile boolean payerPays = false;

    private Payments() {
    }

    /** Only a test calls this: from now on the payer completes each payment that a channel shows. */
    public static void setPayerPays(boolean pays) {
        payerPays = pays;
    }

    public static boolean payerPays() {
        return payerPays;
    }

    /** A channel's record of a completed payment of the shop's trade number. */
    public static void markPaid(String tradeNo) {
        paid.add(tradeNo);
    }

    public static boolean isPaid(String tradeNo) {
        return tradeNo != null && paid.contains(tradeNo);
    }

    /** Forgets every payment and the payer's choice (between tests). */
    public static void reset() {
        paid.clear();
        payerPays = false;
    }
}
