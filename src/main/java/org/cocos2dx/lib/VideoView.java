/*
 * Shows one asset video on its own SurfaceView. setVideo creates and starts a MediaPlayer, and the
 * surface callbacks attach the player to the surface or detach it as the surface comes and goes.
 * Both natural completion and stop() end in release() followed by finish(), and finish() tells the
 * single registered listener. stop() reports on a later main-loop turn; completion reports at
 * once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video asset on a surface and tells its listener when the video is over: at the end
 * of playback, or after stop().
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    /**
     * Called when playback ends or stop() has been called.
     */
    public interface OnFinishListener {
        void onVideoFinish();
    }

    /**
     * Null whenever nothing is playing; release() puts it back to null.
     */
    private MediaPlayer player;
    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    private OnFinishListener listener;

    public VideoView(Context context) {
        super(context);
        // Registers for surface events so the player gets a display once the surface exists.
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Starts playing at once; the picture shows when the surface is created.
     */
    public void setVideo(AssetFileDescriptor afd) throws IOException {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // MediaPlayer does not need the descriptor after setDataSource returns, so it is closed
        // straight away.
        afd.close();
        // prepare is synchronous, so the calling thread blocks until the media is ready.
        player.prepare();
        // Playback may start before the surface exists; surfaceCreated attaches the display later.
        player.start();
    }

    /**
     * Stops the video. The listener is told on a later turn of the main loop, so the caller's code
     * after stop() still runs first.
     */
    public void stop() {
        release();
        // The post goes to the main looper whichever thread calls stop(), so the listener always
        // runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        finish();
    }

    /**
     * Because of the null check, calling this twice does nothing the second time.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void finish() {
        if (listener != null) {
            listener.onVideoFinish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If no video has been set yet there is no player, so nothing is attached.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the player from the surface that is going away but keeps playing audio.
            player.setDisplay(null);
        }
    }
}
