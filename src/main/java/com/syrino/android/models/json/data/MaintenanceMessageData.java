/*
 * Holds a maintenance message text. It is empty when no message text was sent.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class MaintenanceMessageData extends JsonData
{
    @SerializedName("message") public String message = "";

    @Override
    public boolean isEmpty()
    {
        return (message.isEmpty());
    }
}
