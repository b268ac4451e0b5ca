// Stand-in for Paytm's pgsdk PaytmPaymentTransactionCallback (not served by any reachable registry).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle bundle);
    void networkNotAvailable();
    void clientAuthenticationFailed(String message);
    void someUIErrorOccurred(String message);
    void onErrorLoadingWebPage(int errorCode, String message, String failingUrl);
    void onBackPressedCancelTransaction();
    void onTransactionCancel(String message, Bundle bundle);
}
