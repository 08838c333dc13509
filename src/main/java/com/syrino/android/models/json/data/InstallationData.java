/*
 * Gson model for a device installation, holding the server id, the "idfv" value kept in uuid, the
 * channel name and the device token. A negative id means empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class InstallationData extends JsonData
{
    @SerializedName("id")           public int id = -1;
    @SerializedName("idfv")         public String uuid = "";
    @SerializedName("channel_name") public String channelName = "";
    @SerializedName("device_token") public String deviceToken = "";

    @Override
    public boolean isEmpty()
    {
        return (this.id < 0);
    }
}
