/*
 * Holds a header video's type and URL.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class HeaderVideoData extends JsonData
{
    @SerializedName("type") public String type = "unsupported";
    @SerializedName("url")  public String url = "";

    @Override
    public boolean isEmpty()
    {
        // type defaults to "unsupported", so a missing url is what usually makes this empty.
        return (this.type.isEmpty() || this.url.isEmpty());
    }
}
