/*
 * Holds an app token string and its expires_in value. It counts as empty when no token text
 * arrived.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class AppTokenData extends JsonData
{
    @SerializedName("expires_in") public long    expiresIn;
    @SerializedName("token")      public String  tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return (tokenString.isEmpty());
    }
}
