/*
 * Request body for answering a question: it takes the question's id, and the caller fills in text
 * afterwards.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.QuestionData;

public class AnswerBody
{
    @SerializedName("id") public int id;
    @SerializedName("text") public String text;

    public AnswerBody(QuestionData question)
    {
        this.id = question.id;
    }
}
