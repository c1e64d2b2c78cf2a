/*
 * Declares what Cysc calls on its channel bridge: initSDK with the activity, one method for each
 * forwarded lifecycle event, and initLister and doFunction outside the lifecycle.
 */
package org.welvavan;

import android.app.Activity;
import android.content.Intent;

/**
 * What the activity calls on its channel SDK bridge.
 */
public interface PlatformInterface {
    void initSDK(Activity contex);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    /**
     * Cysc discards the int this returns.
     */
    int onActivityResult(int requestCode, int resultCode, Intent data);

    void initLister();

    void doFunction(String data);
}
