/*
 * Gson model for one choice, with its text, tally and value. Only the string id decides emptiness;
 * the counts do not.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class ChoiceData extends JsonData
{
    @SerializedName("id") public String id = "";
    @SerializedName("text") public String text = "";
    @SerializedName("tally") public int tally;
    @SerializedName("value") public int value;

    @Override
    public boolean isEmpty()
    {
        return (this.id.isEmpty());
    }
}
