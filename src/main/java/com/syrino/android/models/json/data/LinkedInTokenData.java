/*
 * Holds a LinkedIn access token, read from the access_token key, and its expires_in value. It is
 * empty when there is no token text.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class LinkedInTokenData extends JsonData
{
    @SerializedName("access_token")
    public String token = "";

    @SerializedName("expires_in")
    public long expiresIn;

    @Override
    public boolean isEmpty()
    {
        return token.isEmpty();
    }
}
