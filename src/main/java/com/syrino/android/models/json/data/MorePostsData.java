/*
 * Holds the posts that come before and after the current one.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class MorePostsData extends JsonData
{
    @SerializedName("previous_post") public PostData previous = new PostData();
    @SerializedName("next_post")     public PostData next = new PostData();

    @Override
    public boolean isEmpty()
    {
        // Empty only when both neighboring posts are empty, so a single present post makes it
        // non-empty.
        return previous.isEmpty() && next.isEmpty();
    }
}
