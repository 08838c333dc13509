/*
 * Records which content types the user may create, as one boolean per type. Each flag stays false
 * unless the JSON grants it.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class CreatePermissions extends JsonData
{
    @SerializedName("post")            public boolean post = false;
    @SerializedName("article")         public boolean article = false;
    @SerializedName("question")        public boolean question = false;
    @SerializedName("poll")            public boolean poll = false;
    @SerializedName("event")           public boolean event = false;
    @SerializedName("circle")          public boolean circle = false;
    @SerializedName("course")          public boolean course = false;
    @SerializedName("topic")           public boolean topic = false;
    @SerializedName("network_invite")  public boolean networkInvite = false;

    @Override
    public boolean isEmpty()
    {
        // Empty means no create permission at all. For example, with only poll true the chain
        // reaches !poll, gets false and returns false, so the object counts as present.
        return (!post &&
                !article &&
                !question &&
                !poll &&
                !event &&
                !circle &&
                !course &&
                !topic &&
                !networkInvite);
    }
}
