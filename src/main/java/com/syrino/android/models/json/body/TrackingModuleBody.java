/*
 * Holds UTM campaign tracking values. There is no constructor, so every field starts as null, and
 * Gson leaves out any field still null when serializing.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

public class TrackingModuleBody
{
    @SerializedName("utm_term")
    public String utmTerm;
    @SerializedName("utm_campaign")
    public String utmCampaign;
    @SerializedName("utm_from")
    public String utmFrom;
    @SerializedName("utm_source")
    public String utmSource;
    @SerializedName("utm_medium")
    public String utmMedium;
    @SerializedName("utm_content")
    public String utmContent;
    @SerializedName("utm_time")
    public String utmTime;
    @SerializedName("utm_lp")
    public String utmLp;
}
