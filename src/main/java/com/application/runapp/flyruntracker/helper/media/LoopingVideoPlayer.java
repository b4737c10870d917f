/*
 * Plays a video URL in a MutedVideoView as soon as the player is constructed, and can resize the
 * view once to a 1.78 aspect ratio after its first layout. playMode sets how playback repeats: 2
 * restarts by hand on each completion, 1 sets the MediaPlayer to loop, and any other value plays
 * once. The optional PlaybackListener is told before each start.
 */
package com.application.runapp.flyruntracker.helper.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.application.runapp.flyruntracker.ui.views.MutedVideoView;

public class LoopingVideoPlayer {
    private MutedVideoView videoView;
    private String videoUrl;
    private Context context;
    private final double aspectRatio = 1.78;
    private int playMode;
    private PlaybackListener listener;

    public LoopingVideoPlayer(MutedVideoView videoView, String videoUrl, Context context,
                           int playMode, PlaybackListener listener, boolean setupListener) {
        this.videoView = videoView;
        this.videoUrl = videoUrl;
        this.context = context;
        this.playMode = playMode;
        this.listener = listener;
        if (setupListener) {
            setUpLayoutListener();
        }
        playVideo(videoUrl);
    }

    public void setUpLayoutListener() {
        // The listener removes itself on its first call, so the resize happens once, after the
        // view has real dimensions. A 1080x1920 view fits the width: 1080 / 1.78 gives 606 tall by
        // 1080 wide. A 1920x900 view is too short for that, so it fits the height: 900 tall by
        // 1602 wide. A 0 by 0 view takes the middle branch and stays 0 by 0.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float videoWidth = videoView.getWidth();
                float videoHeight = videoView.getHeight();

                if(videoWidth > 0 && videoHeight == 0) {
                    resizeVideoView(videoView, (int) (videoWidth / aspectRatio), (int) videoWidth);
                }
                else if (videoHeight >= (videoWidth / aspectRatio)) {
                    resizeVideoView(videoView, (int) (videoWidth / aspectRatio), (int) videoWidth);
                } else {
                    resizeVideoView(videoView, (int) videoHeight, (int) (videoHeight * aspectRatio));
                }
            }
        });
    }

    /**
     * Edits the view's existing layout params in place, so the view must already have params from
     * a parent.
     */
    public void resizeVideoView(MutedVideoView videoView, int newHeight, int newWidth) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = newHeight;
        params.width = newWidth;
        videoView.setLayoutParams(params);
    }

    public void playVideo(String videoUrlString) {
        Uri videoUrl = Uri.parse(videoUrlString);
        videoView.setVideoURI(videoUrl);
        videoView.setFocusable(true);
        if (listener != null) {
            listener.onPlaybackChanged();
        }
        videoView.start();
        // Mode 2: restart manually on completion
        if (playMode == 2) {
            // Each completion notifies the listener again before restarting, so the listener fires
            // once per pass.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onPlaybackChanged();
                    }
                    videoView.start();
                }
            });
        }
        // Mode 1: let the media player loop
        if (playMode == 1) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
        }
    }
    public interface PlaybackListener {
        void onPlaybackChanged();
    }
}
