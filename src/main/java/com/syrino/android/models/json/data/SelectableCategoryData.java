/*
 * Holds a selectable category with an id and a text, set through the two-argument constructor.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class SelectableCategoryData extends JsonData
{
    @SerializedName("id")   public String id = "";
    @SerializedName("text") public String text;

    public SelectableCategoryData(String id, String text)
    {
        this.id = id;
        this.text = text;
    }

    @Override
    public boolean isEmpty()
    {
        // isBlank also accepts null, so a null id passed to the constructor reads as empty.
        return StringUtils.isBlank(id);
    }
}
