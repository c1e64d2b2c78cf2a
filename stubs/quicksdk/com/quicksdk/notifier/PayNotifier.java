/*
 * Stand-in for QuickSDK's notifier.PayNotifier, part of the channel sign-in and billing SDK that no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String extrasParams, String tradeNo, String orderNo);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
