/*
 * Wires this single activity to the native helpers and the channel SDK bridge. onCreate hands
 * `this` to the static helpers for storage, video, self-update and crash reporting, then builds a
 * PlatformSDK and calls initSDK on it. Every later lifecycle callback calls super first and then
 * the bridge method of the same name, so the bridge sees the events in the order Android delivers
 * them. Only onCreate assigns platform, so all the forwarders rely on it having run first.
 * setKeyBord is the one entry point meant for outside callers, and it moves its work onto the UI
 * thread.
 */
package com.cysc_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.solverix.shj.tscj.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.brisarex.StorageUtil;
import org.cocos2dx.helpers.PackageSelfUpdate;
import org.cocos2dx.lib.PlayVideo;
import org.welvavan.PlatformInterface;
import org.welvavan.PlatformSDK;

/**
 * The launcher activity: sets up the Java helpers the script layer calls and forwards its
 * lifecycle to the channel SDK bridge.
 */
public class Cysc extends Activity {
    /**
     * App id passed to CrashReport.initCrashReport in onCreate.
     */
    private static String buglyAppId = "YOUR_BUGLY_APP_ID";
    /**
     * Assigned once in onCreate; every forwarding callback below dereferences it.
     */
    private PlatformInterface platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static context read by StorageUtil; CyscTest checks that it is this activity.
        StorageUtil.context = this;
        PlayVideo.SetActivity(this);
        // Registers the download-complete receiver that PackageSelfUpdate uses to offer an install
        // once an update finishes downloading.
        PackageSelfUpdate.getSingleton().initialize(this, getString(R.string.app_name));
        CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false);
        // The bridge is built after the helpers above, so they are ready by the time initSDK runs.
        platform = new PlatformSDK();
        platform.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bridge returns an int, which is dropped here.
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving the game goes through the script's quit, so the key is only handed on.
        platform.onBackPressed();
    }

    /**
     * Hides the soft keyboard. The script may call from another thread, so the work is posted to
     * the UI thread.
     */
    public void setKeyBord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looked up inside run so the system service is fetched on the UI thread.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The decor view's token covers the whole window, so this hides the keyboard no
                // matter which view has focus; flag 0 asks for no special hide behaviour.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }
}
