/*
 * Stand-in for QuickSDK's QuickSDK, part of the channel sign-in and billing SDK that no registry
 * serves: it holds the notifiers the game sets, which the other stand-in classes answer. See
 * README.md.
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    private boolean showExitDialog = false;

    public static QuickSDK getInstance() {
        return instance;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    /** Whether the channel shows its own exit dialog: false unless a test sets it. */
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    /** For tests only. */
    public void setShowExitDialog(boolean show) {
        showExitDialog = show;
    }
}
