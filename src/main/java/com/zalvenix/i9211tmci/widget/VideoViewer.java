/*
 * A SurfaceView that plays a file or network stream through LibVLC and reports player state to a
 * caller-supplied Handler. play() builds a fresh LibVLC and MediaPlayer, attaches this surface as
 * the video output and starts playback, and release() stops and detaches. Player events go to a
 * static listener that holds the view weakly and turns each event into a Message whose arg1
 * carries a code. setHandler must come before play for any message to be sent, because every send
 * checks the handler for null.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class VideoViewer extends SurfaceView implements IVLCVout.Callback {
    private SurfaceHolder mSurfaceHolder;
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null; //解码器
    private Handler handler;
    private Context context;
    /**
     * Created once per view and set on every player that play() builds.
     */
    private MediaPlayer.EventListener mPlayerListener = new PlayerEventListener(this);

    public VideoViewer(Context context) {
        super(context);
        setContext(context);
    }

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);

    }

    public VideoViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Skips layouts where either dimension is 0, since the product is then 0.
        if (width * height == 0)
            return;

        Log.i("VideoViewer", "onNewLayout: width = " + width + " height = " + height);
        Log.i("VideoViewer", "onNewLayout: visibleWidth = " + visibleWidth + " visibleHeight = " + visibleHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        // The view fills its parent whatever size the video reports.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {
        Log.i("VideoViewer", "onSurfacesCreated: ");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
        Log.i("VideoViewer", "onSurfacesDestroyed: ");
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vout) {
        Log.i("VideoViewer", "onHardwareAccelerationError: ");
    }

    /**
     * Each call first tears down the previous LibVLC instance through release(), then frees the
     * previous player (here, not in release(): freeing drops its queued events, and the Stopped
     * that release's stop queues must still reach the handler). cacheNum is applied twice: once as
     * a LibVLC-wide option and once as a per-media option.
     */
    public void play(String pathOrUrl, boolean isPath, int cacheNum) {
        release();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Passed to the LibVLC constructor. VLC reads the network-caching value in milliseconds.
        ArrayList<String> opt = new ArrayList<>();
        opt.add("--network-caching=" + cacheNum);
        mLibVLC = new LibVLC(opt);
        mSurfaceHolder = this.getHolder();
        // Keeps the screen on while this surface is shown.
        mSurfaceHolder.setKeepScreenOn(true);

        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(mPlayerListener);

        final IVLCVout vlcVoutput = mMediaPlayer.getVLCVout();
        // Video is routed to this surface, and this view is registered for layout and surface
        // callbacks before attachViews starts the output.
        vlcVoutput.setVideoView(this);
        vlcVoutput.addCallback(this);
        vlcVoutput.attachViews();

        Media media;

        if(isPath) {
            // When isPath is true, the string is parsed into a Uri; otherwise it goes to the
            // String constructor.
            media = new Media(mLibVLC,Uri.parse(pathOrUrl));
        }else{
            media = new Media(mLibVLC, pathOrUrl);
        }

        // Hardware decoding is enabled, and the second argument forces it.
        media.setHWDecoderEnabled(true,true);
        media.addOption(":network-caching=" + cacheNum);
        media.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");
        mMediaPlayer.setMedia(media);
        // setMedia keeps its own reference, so the local one is released straight away.
        media.release();

        mMediaPlayer.play();
    }

    public void release() {
        // Does nothing before the first play or after an earlier release, since mLibVLC is then
        // null.
        if (mLibVLC == null || mMediaPlayer == null)
            return;

        // Stops the player, removes the callback, detaches the surface and frees LibVLC.
        // mMediaPlayer is kept, so getDuration can still reach it and the next play frees it.
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().removeCallback(this);
        mMediaPlayer.getVLCVout().detachViews();
        mSurfaceHolder = null;
        mLibVLC.release();
        mLibVLC = null;
    }

    public long getDuration(){
        // Returns 0 before any play. Otherwise it returns the duration reported by the player's
        // current media, in milliseconds.
        if (mMediaPlayer == null) {
            return 0;
        } else {
            return mMediaPlayer.getMedia().getDuration();
        }
    }

    private static class PlayerEventListener implements MediaPlayer.EventListener{
        /**
         * Held weakly, so the player's listener does not keep the view alive.
         */
        private WeakReference<VideoViewer> weakReference;
        public PlayerEventListener(VideoViewer videoViewer){
            this.weakReference = new WeakReference<>(videoViewer);
        }

        public void handleEvent(MediaPlayer.Event mMediaPlayerEvent) {
            float position;
            VideoViewer videoViewer = weakReference.get();
            switch (mMediaPlayerEvent.type) {
                // The arg1 codes are: 1006 buffering, 1002 playing, 1005 paused, 1001 stopped,
                // 1004 end reached, and 1003 position changed.
                case MediaPlayer.Event.Buffering:
                    Log.e("VideoViewer", "MediaPlayer Buffering:" + mMediaPlayerEvent.getBuffering());
                    if(videoViewer.handler!=null){
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1006;
                        // The buffering percent is truncated to an int: 57.8 becomes 57.
                        message.arg2 = (int)mMediaPlayerEvent.getBuffering();
                        videoViewer.handler.sendMessage(message);
                    }
                    break;

                case MediaPlayer.Event.Playing:
                    Log.e("VideoViewer", "MediaPlayer Playing");
                    if(videoViewer.handler!=null){
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1002;
                        videoViewer.handler.sendMessage(message);
                    }
                    break;

                case MediaPlayer.Event.Paused:
                    Log.w("VideoViewer", "MediaPlayer PAUSE");
                    if(videoViewer.handler!=null){
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1005;
                        videoViewer.handler.sendMessage(message);
                    }
                    break;

                case MediaPlayer.Event.Stopped:
                    Log.w("VideoViewer", "MediaPlayer STOP");
                    if(videoViewer.handler!=null){
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1001;
                        videoViewer.handler.sendMessage(message);
                    }
                    break;

                case MediaPlayer.Event.EndReached:

                    Log.w("VideoViewer", "MediaPlayer EndReached");
                    // The player is released before the 1004 message is sent.
                    videoViewer.release();
                    if(videoViewer.handler!=null){
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1004;
                        videoViewer.handler.sendMessage(message);
                    }
                    break;

                case MediaPlayer.Event.PositionChanged:
                    if(videoViewer.handler!=null){
                        position = mMediaPlayerEvent.getPositionChanged();
                        Message message = videoViewer.handler.obtainMessage();
                        message.arg1 = 1003;
                        // The position is boxed into a Float in obj, as a fraction of the media's
                        // length.
                        message.obj = position;
                        videoViewer.handler.sendMessage(message);
                    }
                // PositionChanged falls through to here, which only breaks.
                default:
                    break;
            }
        }

        @Override
        public void onEvent(VLCEvent arg0) {
            // Every event is cast to MediaPlayer.Event, since this listener is only set on
            // MediaPlayer instances.
            handleEvent((MediaPlayer.Event)arg0);
        }
    }
}
