/*
 * Plays a video asset over the whole activity window with a skip button and tells the script layer
 * when it ends. A caller uses playVideo, which posts ShowVideo on the UI thread for the one shared
 * instance; ShowVideo adds a VideoView and an inflated layout holding the skip button to the
 * window's decor view. When the VideoView reports the end through onVideoFinish, both views are
 * removed, a flag is set for isVideoFinished to read, and a JSON "video_finish" message goes out
 * through Dispatcher. SetActivity must be called first, or playVideo and ShowVideo do nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysc_base.Cysc;
import com.solverix.shj.tscj.R;

import java.io.IOException;

import org.brisarex.Dispatcher;
import org.json.JSONException;
import org.json.JSONObject;

public class  PlayVideo implements VideoView.OnFinishListener
{
   /**
    * Shared by all calls and set only by SetActivity.
    */
   private static Cysc activity;

   /**
    * Created on the first shareInstance call and reused afterwards.
    */
   private static PlayVideo pv = null;
    public static PlayVideo shareInstance()
    {
        if(pv==null)
        {
            pv = new PlayVideo();
        }
        return pv;
    }
    VideoView videoView;

    /**
     * Adds and removes views, so it must run on the UI thread, which playVideo arranges.
     */
    public void ShowVideo(String name)
    {
        System.out.println("Android ShowVideo 111111");
        if (activity==null)
            return;
        Log.i("", "name="+name);
        if (videoView != null)
        {
            // A video still showing is replaced: it is stopped without telling the script, and its
            // views are removed.
            videoView.setOnFinishListener(null);
            videoView.stop();
            viewgroup.removeView(videoView);
            viewgroup.removeView(layout);
        }
        // Cleared before loading, so a poll while the new video plays reads false.
        isvideofinished = false;
        videoView = new VideoView(activity);
        videoView.setOnFinishListener(this);
        //布局
        viewgroup = (ViewGroup)activity.getWindow()
                .getDecorView();

        try
        {
            AssetFileDescriptor afd = activity.getAssets()
                    .openFd(name);
            // openFd works only on assets stored uncompressed; otherwise it throws and the catch
            // below runs.
            videoView.setVideo(afd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // If the asset cannot be opened, the video is stopped at once, as if skipped, and no
            // views are added.
            skipVideo();
            return;
        }
        // The video is added before the layout, so the skip button sits above it in child order.
        viewgroup.addView(videoView);
        videoView.setZOrderMediaOverlay(true);

        layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video, null);
        viewgroup.addView(layout);

        skipbtn = layout.findViewById(R.id.skipbutton);

        skipbtn.setOnClickListener(listener);

        // These sizes are only printed and not used for layout.
        int width=activity.getWindowManager().getDefaultDisplay().getWidth();
        int height=activity.getWindowManager().getDefaultDisplay().getHeight();

        System.out.println("width: "+width+"height: "+height);

    }

    public static void playVideo(final String name)
    {

        System.out.println("Android playVideo 111111");
        if(activity!=null)
        {
            System.out.println("Android playVideo 22222");
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    System.out.println("Android playVideo 333333");
                    shareInstance().ShowVideo(name);
                }
            });
        }
    }

    /**
     * Set by onVideoFinish, and cleared when ShowVideo starts another video.
     */
    public static boolean isVideoFinished()
    {
        return shareInstance().isvideofinished;
    }

    public static  void skipVideo()
    {
        // Stops the video of the shared instance; a videoView must exist when this is called.
        shareInstance().videoView.stop();
    }

    public void onVideoFinish()
    {
        viewgroup.removeView(videoView);
        viewgroup.removeView(layout);
        // Clearing the fields means a later ShowVideo sees no old video to stop or remove.
        videoView = null;
        layout = null;

        isvideofinished = true;
        
        System.out.println("Android onVideoFinish");

        JSONObject jsonobj = new JSONObject();
        try
        {
            // The script receives
            // {"message_type":"appGameMsg","funcType":"video_finish","error_code":0}.
            jsonobj.put("message_type","appGameMsg");
            jsonobj.put("funcType","video_finish");
            jsonobj.put("error_code", 0);
            Dispatcher.sendMessageToScript(jsonobj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
    public static void SetActivity(Cysc ins){
        activity=ins;
    }
    ViewGroup viewgroup = null;
    boolean isvideofinished = false;
    private View layout = null;
    private ImageView skipbtn = null;
    private View.OnClickListener listener = new android.view.View.OnClickListener()
    {

        public void onClick(View v)
        {
            System.out.println("Android listener");
            // The listener is set only on the skip button, but the id check keeps it from reacting
            // to any other view.
            if (v.getId() == R.id.skipbutton)
            {

                System.out.println("Android listener->skipbutton");
                PlayVideo.skipVideo();
            }

        }

    };
}
