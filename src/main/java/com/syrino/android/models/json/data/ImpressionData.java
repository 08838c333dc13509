/*
 * Holds settings for impression tracking: the record interval, the hidden and visible percentages,
 * and the transition time.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class ImpressionData extends JsonData
{
    @SerializedName("record_interval")     public long   recordInterval = -1;
    @SerializedName("hidden_percentage")   public double hiddenPercentage;
    @SerializedName("visible_percentage")  public double visiblePercentage;
    @SerializedName("transition_time")     public long   transitionTime;

    @Override
    public boolean isEmpty()
    {
        // recordInterval starts at -1, so a response without it reads as empty.
        return (recordInterval < 0);
    }
}
