/*
 * Gson model for an ambassador program, holding its display text, color, image and a list of
 * levels, each an AmbassadorLevelData.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AmbassadorProgramData extends JsonData
{
    @SerializedName("title")                    public String title = "";
    @SerializedName("ambassador_description")   public String description = "";
    @SerializedName("color")                    public String color = "";
    @SerializedName("image_url")                public String imageUrl = "";
    /**
     * Starts as an empty list, so callers can loop over it without a null check when the key is
     * absent.
     */
    @SerializedName("levels")                   public List<AmbassadorLevelData> levels = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        // Only the title decides emptiness, so levels can be present while this still reports
        // empty.
        return (title.isEmpty());
    }
}
