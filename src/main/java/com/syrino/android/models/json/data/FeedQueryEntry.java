/*
 * Gson model for a feed filter entry with an id and a display name. A static table maps content
 * type strings to filter ids. The static block fills the table once, when the class loads, before
 * any lookup can run.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class FeedQueryEntry extends JsonData
{


    private static final HashMap<String, String> DEEP_LINK_MAP = new HashMap<>();

    private static final String POSTS_ID = "posts";
    private static final String ARTICLES_ID = "articles";
    private static final String EVENTS_ID = "events";
    private static final String POLLS_ID = "polls_and_questions";

    static
    {
        DEEP_LINK_MAP.put("Content::Articles", ARTICLES_ID);
        DEEP_LINK_MAP.put("Content:Events", EVENTS_ID);
        DEEP_LINK_MAP.put("Content:Posts", POSTS_ID);
        DEEP_LINK_MAP.put("Content::Questions", POLLS_ID);
    }


    @SerializedName("id")   public String id = "";
    @SerializedName("name") public String name = "";

    @Override
    public boolean isEmpty()
    {
        return StringUtils.isEmpty(id);
    }

    /**
     * The copy refers to the same id and name strings, but assigning new values to one entry's
     * fields later leaves the other entry unchanged.
     */
    public FeedQueryEntry copy()
    {
        FeedQueryEntry copy = new FeedQueryEntry();
        copy.id = this.id;
        copy.name = this.name;
        return copy;
    }

    public static String getFilterIdFromContentType(String contentType)
    {
        // Returns null for any content type that is not one of the four keys, so callers must
        // handle a missing filter.
        return DEEP_LINK_MAP.get(contentType);
    }
}
