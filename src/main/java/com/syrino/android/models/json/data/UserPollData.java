/*
 * Gson model for a user's poll vote. It is either read from JSON or built from an AnswerData plus
 * the post id.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class UserPollData extends JsonData
{
    @SerializedName("id")         public long id = -1;
    @SerializedName("post_id")    public long postId;
    @SerializedName("choice_id")  public String choiceId = "";
    @SerializedName("value")      public Integer value = 0;

    /**
     * The answer carries no post id, so the caller supplies it. choiceId and value come from the
     * nested choice, and the int value is boxed into an Integer.
     */
    public static UserPollData fromAnswerData(long postId, AnswerData answerData)
    {
        UserPollData data = new UserPollData();
        data.id = answerData.id;
        data.postId = postId;
        data.choiceId = answerData.choice.id;
        data.value = answerData.choice.value;
        return data;
    }

    @Override
    public boolean isEmpty()
    {
        // Both the -1 default and any other negative id count as empty.
        return (this.id < 0);
    }
}
