// Replacement for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player), because that library is not served by the package registry.
package com.google.android.youtube.player;

/**
 * Only SERVICE_MISSING here; the library also has SUCCESS and other failures.
 */
public enum YouTubeInitializationResult
{
    SERVICE_MISSING
}
