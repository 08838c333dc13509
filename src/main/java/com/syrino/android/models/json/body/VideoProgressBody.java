/*
 * Request body reporting video playback progress: the tracking id, the percent watched, and the
 * position in whole seconds.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

public class VideoProgressBody
{
    /**
     * The Java name differs from the JSON key, which is "video_id".
     */
    @SerializedName("video_id")
    public int videoTrackingId;
    @SerializedName("percentage_complete")
    public int percentageComplete;
    @SerializedName("position_seconds")
    public int positionSeconds;

    public VideoProgressBody(int videoTrackingId, int percentageComplete, int positionSeconds)
    {
        this.videoTrackingId = videoTrackingId;
        this.percentageComplete = percentageComplete;
        this.positionSeconds = positionSeconds;
    }
}
