/*
 * Robolectric tests for PackageSelfUpdate against a shadow DownloadManager. The helper
 * downloadCompletes enqueues URL and checks where the file will land. It then marks the download
 * successful and creates the file on disk. The tests check the codes update returns at each stage,
 * and the install prompt offered after the completion broadcast. Both tests use the singleton that
 * Cysc.onCreate initialized.
 */
package org.cocos2dx.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cysc_base.Cysc;

import org.cocos2dx.engine.ScriptHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Installs the cursor-fixing shadow below for every DownloadManager in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PackageSelfUpdateTest.ShadowDownloadManagerWithFullCursor.class)
public class PackageSelfUpdateTest {
    /** Robolectric's download cursor lacks isAfterLast, which PackageSelfUpdate walks with. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloadManagerWithFullCursor extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The four columns copied into the returned cursor.
            String[] columns = {DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI,
                    DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON};
            Cursor rows = super.query(query);
            MatrixCursor cursor = new MatrixCursor(columns);
            // Copies each row Robolectric gives, so the returned cursor supports the full Cursor
            // API.
            for (boolean more = rows.moveToFirst(); more; more = rows.moveToNext()) {
                // The reason column is always 0, because only status matters to these tests.
                cursor.addRow(new Object[] {rows.getString(rows.getColumnIndex(columns[0])),
                        rows.getString(rows.getColumnIndex(columns[1])),
                        rows.getInt(rows.getColumnIndex(columns[2])), 0});
            }
            return cursor;
        }
    }

    private static final String URL = "http://updates.game.example/pkg/game-2.0.apk";
    private Cysc activity;
    private DownloadManager manager;
    private PackageSelfUpdate update;

    @Before
    public void start() throws Exception {
        activity = ScriptHost.start().get();
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers its first download 0, which a real DownloadManager never hands out
        // and PackageSelfUpdate reads as "no download": take it here.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://updates.game.example/other.apk")));
        // The same instance Cysc.onCreate initialized, with its receiver already registered.
        update = PackageSelfUpdate.getSingleton();
    }

    /** Enqueues URL, and marks its download successful with the file in place. */
    private ShadowDownloadManager.ShadowRequest downloadCompletes() throws Exception {
        // 0 means a new download was enqueued.
        assertEquals(0, update.update(URL, "2.0"));
        // The download id is stored in the activity's preferences under download_handle; 0 is read
        // as no download.
        long handle = activity.getPreferences(Context.MODE_PRIVATE).getLong("download_handle", 0);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(handle));
        assertEquals(Uri.parse(URL), request.getUri());
        String path = request.getDestination().getPath();
        // The file lands in the public downloads directory and takes its name from the URL's last
        // segment.
        assertTrue(path.endsWith("/" + Environment.DIRECTORY_DOWNLOADS.toLowerCase() + "/game-2.0.apk"));

        // Asking again while that download is still pending returns 4 and does not enqueue a
        // second one.
        assertEquals(4, update.update(URL, "2.0"));

        // The download is set to successful and the file created at its destination, so both look
        // finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(path);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        return request;
    }

    @Test
    public void updateReturnsItsCodes() throws Exception {
        // A non-http URL returns 5 without enqueuing anything.
        assertEquals(5, update.update("ftp://updates.game.example/game-2.0.apk", "2.0"));

        downloadCompletes();
        // Once the download has finished, update returns 2 and posts an install dialog, which
        // shows after the looper runs.
        assertEquals(2, update.update(URL, "2.0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void downloadCompleteBroadcastOffersTheInstall() throws Exception {
        ShadowDownloadManager.ShadowRequest request = downloadCompletes();

        // The broadcast reaches the receiver that Cysc.onCreate registered, and that receiver
        // posts the dialog.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + request.getDestination().getPath(), install.getDataString());
    }
}
