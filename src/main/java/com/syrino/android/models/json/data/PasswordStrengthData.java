/*
 * Gson model for a password strength result and the colors used to show it.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class PasswordStrengthData extends JsonData
{
    @SerializedName("strength")         public String strength = "";
    @SerializedName("background_color") public String backgroundColor = "";
    @SerializedName("text_color")       public String textColor = "";
    /**
     * Defaults to true, so a response without this key rejects the password.
     */
    @SerializedName("reject")           public boolean reject = true;

    @Override
    public boolean isEmpty()
    {
        // Judged by the strength text alone, where null or "" means empty.
        return StringUtils.isEmpty(strength);
    }
}
