/*
 * Request body that wraps a label and a message in a nested "log" object sent to the server.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

public class ServerLogBody {

    @SerializedName("log") public Log log;

    public ServerLogBody(String label, String message)
    {
        log = new Log();
        log.label = label;
        log.message = message;
    }

    private class Log
    {
        @SerializedName("label") public String label;
        @SerializedName("message") public String message;
    }
}
