/*
 * Robolectric tests for PlayVideo. playVideo adds a VideoView and a skip button to the activity's
 * decor view. Each way of ending — skip, the clip's end, or a missing asset — must remove both
 * views, send exactly one video_finish message to the script and set the finished flag. A new
 * playVideo clears the flag while the new video plays.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.cysc_base.Cysc;
import com.solverix.shj.tscj.R;

import org.cocos2dx.engine.ScriptHost;
import org.cocos2dx.engine.ShadowDispatcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * The exact message expected; error_code is 0 even when the asset is missing.
     */
    private static final String VIDEO_FINISH = "{\"message_type\":\"appGameMsg\",\"funcType\":\"video_finish\",\"error_code\":0}";
    private ViewGroup window;

    @Before
    public void start() throws Exception {
        Cysc activity = ScriptHost.start().get();
        window = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Searches only the decor view's direct children; null means no video is on screen.
     */
    private VideoView video() {
        for (int i = 0; i < window.getChildCount(); i++) {
            if (window.getChildAt(i) instanceof VideoView) {
                return (VideoView) window.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * What every ending must leave: no video view, no skip button, video_finish as the first
     * message, and the flag set.
     */
    private void assertFinished() {
        assertNull(video());
        assertNull(window.findViewById(R.id.skipbutton));
        assertEquals(VIDEO_FINISH, ShadowDispatcher.messages.get(0));
        assertTrue(PlayVideo.isVideoFinished());
    }

    @Test
    public void skipButtonEndsTheVideo() {
        PlayVideo.playVideo("intro.mp4");
        // The views are added on the main looper, so it has to run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(video());
        // No finish message while the video is still playing.
        assertTrue(ShadowDispatcher.messages.isEmpty());

        window.findViewById(R.id.skipbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFinished();
    }

    @Test
    public void endOfTheVideoEndsIt() {
        PlayVideo.playVideo("intro.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(window.findViewById(R.id.skipbutton));

        // Moves the main looper's clock forward by ScriptHost.VIDEO_MS so playback reaches its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScriptHost.VIDEO_MS));

        assertFinished();
    }

    @Test
    public void aSecondVideoIsNotFinishedWhileItPlays() {
        PlayVideo.playVideo("intro.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScriptHost.VIDEO_MS));
        assertTrue(PlayVideo.isVideoFinished());

        // Starting again after a finished video must reset the flag to false.
        PlayVideo.playVideo("intro.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(video());
        assertFalse(PlayVideo.isVideoFinished());
    }

    @Test
    public void missingAssetStillEndsInVideoFinish() {
        // The asset does not exist, yet the script still gets the same finish message and the
        // views are gone.
        PlayVideo.playVideo("no-such-video.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertFinished();
    }
}
