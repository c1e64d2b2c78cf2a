/*
 * Stand-in for QuickSDK's notifier.ExitNotifier, part of the channel sign-in and billing SDK that no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
