// Stand-in for Paytm's pgsdk TransactionManager (not served by any reachable registry): billing that never takes money;
// every transaction is answered unpaid, a response without TXNID posted to the main looper.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TransactionManager {
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.callback = callback;
    }

    public void startTransaction(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onTransactionResponse(new Bundle());
            }
        });
    }
}
