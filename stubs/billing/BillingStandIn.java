package billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the billing services behind the recharge dialog's two pay methods, Alipay and
 * WeChat Pay, which cannot be had here. It keeps the last request and always answers unpaid;
 * nothing can make it answer paid.
 */
public final class BillingStandIn {
    private static volatile List<String> lastRequest = Collections.emptyList();

    private BillingStandIn() {
    }

    /** Takes a payment request; the answer is always false: unpaid. */
    public static boolean pay(String payChannel, String rechargeId, String productId, String price) {
        lastRequest = Collections.unmodifiableList(Arrays.asList(payChannel, rechargeId, productId, price));
        return false;
    }

    /** The pay channel, recharge id, product id and price of the last request. */
    public static List<String> lastRequest() {
        return lastRequest;
    }
}
