/*
 * Gson model for one notification, holding its text, avatar, link, read flag and last activity
 * time. copyFrom overwrites an existing instance in place.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class NotificationData extends JsonData
{
    @SerializedName("id") public String id = "";
    @SerializedName("text") public String text = "";
    @SerializedName("avatar_url") public String avatarUrl = "";
    /**
     * Gson reads either "link" or "mobile_link" into this field but always writes it back as
     * "link".
     */
    @SerializedName(value = "link", alternate = "mobile_link") public String link = "";
    @SerializedName("is_read") public boolean isRead;
    @SerializedName("last_activity_at") public String lastActivityAt = "";


    @Override
    public boolean isEmpty()
    {
        return this.id.isEmpty();
    }

    public void copyFrom(NotificationData other)
    {
        // Assigns all six fields, so this instance ends up with the same content as other. other
        // must not be null.
        this.id = other.id;
        this.text = other.text;
        this.avatarUrl = other.avatarUrl;
        this.link = other.link;
        this.isRead = other.isRead;
        this.lastActivityAt = other.lastActivityAt;

    }
}
