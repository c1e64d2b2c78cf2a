/*
 * Stand-in for QuickSDK's User, part of the channel sign-in SDK that no registry serves. Login
 * signs the current account in with a new token and answers the login notifier; tests can make
 * the next login cancel or fail, and can switch account. It keeps the last role it is handed.
 * See README.md.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private String account = "guest";
    private boolean cancelNext = false;
    private boolean failNext = false;
    private GameRoleInfo role;
    private boolean roleCreated;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().loginNotifier;
        // No login screen is shown here, unlike QuickSDK, which shows the channel's login first;
        // the notifier is answered at once, on the calling thread.
        if (cancelNext) {
            cancelNext = false;
            notifier.onCancel();
        } else if (failNext) {
            failNext = false;
            notifier.onFailed("-1", "login failed");
        } else {
            notifier.onSuccess(signIn());
        }
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        this.role = role;
        this.roleCreated = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() {
        return role;
    }

    public boolean isRoleCreated() {
        return roleCreated;
    }

    /** For tests only: the player closes the next login. */
    public void cancelNextLogin() {
        cancelNext = true;
    }

    /** For tests only: the next login fails. */
    public void failNextLogin() {
        failNext = true;
    }

    /** For tests only: the player switches to another account from the channel's own UI. */
    public void switchAccount(String account) {
        this.account = account;
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(signIn());
    }

    private UserInfo signIn() {
        return new UserInfo("quick_" + account, UUID.randomUUID().toString());
    }
}
