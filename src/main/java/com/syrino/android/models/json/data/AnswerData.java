/*
 * Holds an answer id together with the chosen ChoiceData. A negative id marks the answer as empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class AnswerData extends JsonData
{
    @SerializedName("id")     public long id = -1;
    @SerializedName("choice") public ChoiceData choice = new ChoiceData();

    @Override
    public boolean isEmpty()
    {
        return (id < 0);
    }
}
