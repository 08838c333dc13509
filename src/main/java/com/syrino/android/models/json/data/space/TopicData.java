/*
 * Gson model of a topic, extending SpaceData, with its parent space id and tag, an image and a
 * host-only flag. Public fields let Gson and Java callers use it directly. The two methods are
 * simple checks on those fields.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.TagData;

import org.apache.commons.lang3.StringUtils;

/**
 * A topic lives inside a parent space, named either by its tag or by its id; -1 (or the network's
 * id) means the topic belongs to the network itself.
 */
public class TopicData extends SpaceData
{
    @SerializedName("parent_id")    public long    parentId  = -1;
    @SerializedName("parent_tag")   public TagData parentTag = new TagData();
    @SerializedName("image_url")    public String  imageUrl  = "";
    /**
     * No initializer, so Java's default of false applies when the key is absent.
     */
    @SerializedName("is_host_only") public boolean hostOnly;

    /**
     * Only hosts of the parent space may post in a host-only topic.
     */
    public boolean isHostOnly()
    {
        return hostOnly;
    }

    public boolean isImageUrlEmpty()
    {
        // StringUtils.isBlank treats null, empty and whitespace-only URLs alike, so a null from
        // the JSON is handled too.
        return StringUtils.isBlank(imageUrl);
    }
}
