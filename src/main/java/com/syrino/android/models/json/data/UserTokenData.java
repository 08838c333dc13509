/*
 * Holds a user token read from the user_token key. It is empty when there is no token text.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class UserTokenData extends JsonData
{
    @SerializedName("user_token") public String tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return (tokenString.isEmpty());
    }
}
