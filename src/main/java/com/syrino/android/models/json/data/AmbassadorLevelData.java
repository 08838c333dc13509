/*
 * Gson model for one ambassador program level, holding its minimum referral count, name, header
 * and medal images and background color. The id stays -1 when the JSON has none.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class AmbassadorLevelData extends JsonData
{
    @SerializedName("id")                   public int id = -1;
    @SerializedName("minimum_referrals")    public int minimumReferral;
    @SerializedName("name")                 public String name = "";
    @SerializedName("header_image_url")     public String headerImageUrl = "";
    @SerializedName("medal_image_url")      public String medalImageUrl = "";
    @SerializedName("background_color")     public String backgroundColor = "";

    @Override
    public boolean isEmpty()
    {
        // Any negative id counts as empty, not only the default -1.
        return (id < 0);
    }
}
