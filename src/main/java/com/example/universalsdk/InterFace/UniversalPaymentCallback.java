/*
 * Reports how a payment ended: success with the order id, or failure with a message, which also
 * covers the player cancelling.
 */
package com.example.universalsdk.InterFace;

public interface UniversalPaymentCallback {
    /**
     * @param orderId the game's own order id, as given to universalSDKPay
     */
    void spendSuccess(String orderId);

    void spendFailed(String msg);
}
