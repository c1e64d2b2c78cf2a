/*
 * Stand-in for QuickSDK's notifier.SwitchAccountNotifier, part of the channel sign-in and billing SDK that no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String message);
}
