// Replacement for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player),
// because that library is not served by the package registry. Only the members the app's player
// proxy uses; the stand-in fragment never hands out a player (see YouTubePlayerSupportFragment).
package com.google.android.youtube.player;

public interface YouTubePlayer
{
    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void loadVideo(String videoId, int timeMillis);

    void cueVideo(String videoId, int timeMillis);

    void play();

    void pause();

    void seekToMillis(int milliseconds);

    int getCurrentTimeMillis();

    int getDurationMillis();

    boolean isPlaying();

    void release();

    /**
     * Only DEFAULT here; the library also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle
    {
        DEFAULT
    }

    /**
     * Only UNKNOWN here; the library names more reasons, such as NOT_PLAYABLE and NETWORK_ERROR.
     */
    enum ErrorReason
    {
        UNKNOWN
    }

    /** The source a player comes from; the fragment is one. */
    interface Provider
    {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener
    {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener
    {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener
    {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
