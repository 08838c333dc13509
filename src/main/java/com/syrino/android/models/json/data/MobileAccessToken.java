/*
 * Holds a mobile access token read from the "token" key. It is empty when there is no token text.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class MobileAccessToken extends JsonData
{
    @SerializedName("token") public String tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return (tokenString.isEmpty());
    }
}
