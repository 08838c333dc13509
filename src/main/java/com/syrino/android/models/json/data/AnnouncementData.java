/*
 * Gson model for an announcement with its author and linked post. Both nested objects start as
 * empty instances rather than null.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class AnnouncementData extends JsonData
{
    @SerializedName("id")         public int id = -1;
    @SerializedName("title")      public String title = "";
    @SerializedName("text")       public String text = "";
    @SerializedName("creator")    public MemberData creator = new MemberData();
    @SerializedName("created_at") public String createdAt = "";
    @SerializedName("post")       public PostData postData = new PostData();

    @Override
    public boolean isEmpty()
    {
        // Any negative id counts as empty, which matches the -1 default when the JSON has no id.
        return (this.id < 0);
    }
}
