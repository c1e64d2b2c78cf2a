/*
 * Stand-in for QuickSDK's notifier.LogoutNotifier, part of the channel sign-in and billing SDK that no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
