/*
 * Gson model for a single sign-on provider, holding its name, the avatar and short-bio lock flags,
 * and the auth and register links.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class SSOData extends JsonData
{
    @SerializedName("name")          public String name = "";
    @SerializedName("lock_avatar")   public boolean lockAvatar;
    @SerializedName("locked_short_bio")   public boolean lockShortBio;
    @SerializedName("auth_link")     public String authLink = "";
    @SerializedName("register_link") public String registerLink = "";

    @Override
    public boolean isEmpty()
    {
        // Only authLink decides emptiness, where blank means null, empty or whitespace.
        // registerLink is ignored.
        return StringUtils.isBlank(authLink);
    }
}
