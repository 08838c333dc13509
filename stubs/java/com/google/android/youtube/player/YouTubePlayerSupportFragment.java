// Replacement for the YouTube Android Player API's YouTubePlayerSupportFragment
// (com.google.android.youtube.player), because that library is not served by the package registry.
// A stand-in: the YouTube app's player service is not on this device, so initialize() answers as the
// real fragment does then, with onInitializationFailure(SERVICE_MISSING), and no player is created.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * No player view is made here, unlike the library's fragment, whose onCreateView returns one.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider
{
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener)
    {
        if (developerKey == null || developerKey.isEmpty())
        {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
