/*
 * Holds one suggested name. A null, empty or whitespace-only name counts as empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class NameSuggestionData extends JsonData
{
    @SerializedName("name") public String name = "";

    @Override
    public boolean isEmpty()
    {
        return (StringUtils.isBlank(name));
    }
}
