/*
 * Gson model for a question with its context, text and required flag. copy returns a new instance
 * with the same values.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class QuestionData extends JsonData
{
    /**
     * Unlike most models here, id starts at 0 and plays no part in emptiness.
     */
    @SerializedName("id") public int id;
    @SerializedName("context") public String context = "";
    @SerializedName("text") public String text = "";
    @SerializedName("is_required") public boolean isRequired;

    @Override
    public boolean isEmpty()
    {
        // Blank text, including text made only of whitespace, marks the question as empty.
        return (StringUtils.isBlank(text));
    }

    public QuestionData copy()
    {
        QuestionData clone = new QuestionData();
        clone.id = this.id;
        clone.isRequired = this.isRequired;
        clone.context = this.context;
        clone.text = this.text;
        return clone;
    }
}
