/*
 * Plain stand-in for the YouTube player service's API: the view that hands out a player for a
 * non-empty developer key. Its player reports onLoading and onLoaded(id) for the video it loads,
 * and onVideoStarted() on play(), to the state listener.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_API_KEY);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private static class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            loadVideos(Collections.singletonList(videoId), 0, timeMillis);
        }

        @Override
        public void loadVideos(List<String> videoIds, int startIndex, int timeMillis) {
            stateListener.onLoading();
            stateListener.onLoaded(videoIds.get(startIndex));
        }

        @Override
        public void play() {
            stateListener.onVideoStarted();
        }
    }
}
