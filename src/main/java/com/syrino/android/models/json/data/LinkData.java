/*
 * Wraps a single link. StringUtils.isEmpty treats both null and "" as empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class LinkData extends JsonData
{
    @SerializedName("link") public String link = "";

    @Override
    public boolean isEmpty()
    {
        return StringUtils.isEmpty(link);
    }
}
