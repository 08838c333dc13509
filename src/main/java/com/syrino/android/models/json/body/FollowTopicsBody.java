/*
 * Request body listing the ids of topics to follow. It stores the caller's list as given.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowTopicsBody
{
    @SerializedName("topic_ids")
    public List<Long> topicIds;

    public FollowTopicsBody(List<Long> elements)
    {
        topicIds = elements;
    }
}
