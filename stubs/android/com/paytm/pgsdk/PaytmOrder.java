// Stand-in for Paytm's pgsdk PaytmOrder (not served by any reachable registry): holds nothing, no payment is taken.
package com.paytm.pgsdk;

public class PaytmOrder {
    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
    }
}
