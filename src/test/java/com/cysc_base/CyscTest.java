/*
 * Robolectric tests for Cysc, driven through ScriptHost.start(). The first test checks what
 * onCreate sets up, then drives a full lifecycle and compares the exact sequence of calls the Sdk
 * recorded. The second test shows the keyboard, asks the script-side dispatcher to hide it, and
 * runs the main looper so the posted hide takes effect.
 */
package com.cysc_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.quicksdk.Sdk;

import org.brisarex.Dispatcher;
import org.brisarex.StorageUtil;
import org.cocos2dx.engine.ScriptHost;
import org.cocos2dx.helpers.PackageSelfUpdate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CyscTest {
    @Test
    public void startSetsUpTheHelpersAndForwardsTheLifecycle() throws Exception {
        // The Sdk call list is shared across tests, so it is cleared first to compare only the
        // calls this test causes.
        Sdk.getInstance().getCalls().clear();
        ActivityController<Cysc> controller = ScriptHost.start();
        Cysc activity = controller.get();

        assertSame(activity, StorageUtil.context);
        boolean downloadReceiver = false;
        // Looks for PackageSelfUpdate's receiver that listens for DownloadManager's completion
        // action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            downloadReceiver |= wrapper.getBroadcastReceiver() instanceof PackageSelfUpdate.DownloadBroadcastReceiver
                    && wrapper.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        }
        assertTrue(downloadReceiver);

        // Gives onPause, onStop, onRestart, onStart and onResume in the expected list.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        Intent pick = new Intent(Intent.ACTION_PICK);
        // receiveResult makes the activity's onActivityResult run for the pending request code 1.
        activity.startActivityForResult(pick, 1);
        shadowOf(activity).receiveResult(pick, 0, null);
        // The back press must leave the activity open, and the expected list has no entry for it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();

        // The first two entries come from initSDK and onCreate, before the first forwarded
        // onStart.
        assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), Sdk.getInstance().getCalls());
    }

    @Test
    public void setKeybordHidesTheSoftKeyboard() throws Exception {
        Cysc activity = ScriptHost.start().get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard first so that hiding it can be observed.
        imm.showSoftInput(activity.getWindow().getDecorView(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Calls setKeyBord the way the script does, through a platform message with function_type
        // set_keybord.
        Dispatcher.getInfo("{\"message_type\":\"platform\",\"function_type\":\"set_keybord\"}");
        // setKeyBord posts its work to the UI thread, so the looper has to run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
