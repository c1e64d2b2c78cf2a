/*
 * Stand-in for QuickSDK's Sdk, part of the channel sign-in and billing SDK that no registry
 * serves: it keeps the lifecycle calls it is handed, in order, and answers exit with the exit
 * notifier. See README.md.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
    private static final Sdk instance = new Sdk();
    private final List<String> calls = new ArrayList<String>();

    public static Sdk getInstance() {
        return instance;
    }

    /** The calls handed to the SDK so far, such as "onResume". */
    public List<String> getCalls() {
        return calls;
    }

    public void init(Activity activity, String productCode, String productKey) {
        // Only records the call and ignores the product code and key, which QuickSDK's init uses
        // to set the SDK up.
        calls.add("init");
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    /** The channel's own exit: the player confirms at once. */
    public void exit(Activity activity) {
        calls.add("exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
