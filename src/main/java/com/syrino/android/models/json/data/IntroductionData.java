/*
 * Gson model for a member introduction with its timestamps and text. fromPost builds one from a
 * PostData that carries the same fields.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class IntroductionData extends JsonData
{
    @SerializedName("id")               public long id = -1;
    @SerializedName("created_at")       public String createdAt = "";
    @SerializedName("updated_at")       public String updatedAt = "";
    @SerializedName("last_edited_at")   public String lastEditedAt = "";
    @SerializedName("last_activity_at") public String lastActivityAt = "";
    @SerializedName("text")             public String text = "";

    /**
     * Copies the id, the four timestamps and the text from the post and drops every other PostData
     * field. postData must not be null.
     */
    public static IntroductionData fromPost(PostData postData)
    {
        IntroductionData data = new IntroductionData();
        data.id = postData.id;
        data.createdAt = postData.createdAt;
        data.updatedAt = postData.updatedAt;
        data.lastEditedAt = postData.lastEditedAt;
        data.lastActivityAt = postData.lastActivityAt;
        data.text = postData.text;
        return data;
    }

    @Override
    public boolean isEmpty()
    {
        // Any negative id counts as empty, including one carried over from a post whose own id was
        // negative.
        return (this.id < 0);
    }
}
