/*
 * Plain stand-in for the YouTube player service's API: the player that PlayerActivity drives,
 * with just the members it uses. No video is played; the calls and callbacks are.
 */
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Loads the one video. */
    void loadVideo(String videoId, int timeMillis);

    /** Loads the list from startIndex on, its first video first. */
    void loadVideos(List<String> videoIds, int startIndex, int timeMillis);

    void play();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason errorReason);
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }
}
