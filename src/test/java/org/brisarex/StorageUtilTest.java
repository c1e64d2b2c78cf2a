/*
 * Tests StorageUtil's choice of files directory. Two candidate storage roots get fake free space
 * through ShadowStatFs. The first choice picks the root with more available space, creates the app
 * directory there and saves it in preferences. The choice then stays cached even when the free
 * space changes, until clean() resets it.
 */
package org.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.cocos2dx.engine.ScriptHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    /**
     * Converts MB to StatFs blocks, so N * BLOCKS_PER_MB blocks report N MB.
     */
    private static final int BLOCKS_PER_MB = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    @Test
    public void picksTheCandidateWithMostFreeSpaceUntilCleaned() throws Exception {
        Context context = ScriptHost.start().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both cards sit next to the emulated external storage directory.
        File root = Environment.getExternalStorageDirectory().getParentFile();
        File card0 = new File(root, "sdcard0");
        File card1 = new File(root, "sdcard1");
        assertTrue(card0.mkdirs() && card1.mkdirs());
        // Arguments are total, free and available blocks: card0 has 100 MB available, card1 has
        // 300 MB.
        ShadowStatFs.registerStats(card0, 1000 * BLOCKS_PER_MB, 100 * BLOCKS_PER_MB, 100 * BLOCKS_PER_MB);
        ShadowStatFs.registerStats(card1, 1000 * BLOCKS_PER_MB, 300 * BLOCKS_PER_MB, 300 * BLOCKS_PER_MB);
        String appDir = "/Android/data/" + context.getPackageName() + "/";

        // After clean no directory is chosen, so the reported size is 0.
        StorageUtil.clean();
        assertEquals(0, StorageUtil.getAvailableMemorySize());
        String chosen = StorageUtil.getOptimalFilesDir();
        // card1 wins because 300 MB is more than 100 MB; the path is the card plus
        // /Android/data/<package>/.
        assertEquals(card1.getAbsolutePath() + appDir, chosen);
        assertTrue(new File(chosen).isDirectory());
        // The choice is saved under filesDir in the "Game" preferences.
        assertEquals(chosen, context.getSharedPreferences("Game", Context.MODE_PRIVATE).getString("filesDir", null));
        assertEquals(300, StorageUtil.getAvailableMemorySize());

        // card0 now has 500 MB, but the cached choice still returns card1.
        ShadowStatFs.registerStats(card0, 1000 * BLOCKS_PER_MB, 500 * BLOCKS_PER_MB, 500 * BLOCKS_PER_MB);
        assertEquals(chosen, StorageUtil.getOptimalFilesDir());
        // clean drops the cache, so the next call sees 500 MB on card0 and picks it.
        StorageUtil.clean();
        assertEquals(card0.getAbsolutePath() + appDir, StorageUtil.getOptimalFilesDir());
    }
}
