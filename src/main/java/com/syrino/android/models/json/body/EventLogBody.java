/*
 * Builds a JSON event-log request: a nested event with a name and a properties object, plus a
 * visitor id. Each constructor fills a different subset of the properties. Fields left null are
 * omitted by Gson's default settings.
 */
package com.syrino.android.models.json.body;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class EventLogBody
{
    @SerializedName("event") public Event event;

    /**
     * Defaults to an empty string, so the no-argument constructor still sends the key, while event
     * stays null.
     */
    @SerializedName("visitor_id") public String visitorId = "";

    public EventLogBody()
    {
    }

    public EventLogBody(String type, String action, String objectType, String visitorId)
    {
        event = new Event();
        this.visitorId = visitorId;
        event.name = type;
        event.properties = new Properties();
        event.properties.action = action;
        event.properties.objectType = objectType;
    }

    /**
     * Same as the four-argument form, plus an object id.
     */
    public EventLogBody(String type, String action, String objectType, String objectId, String visitorId)
    {
        event = new Event();
        this.visitorId = visitorId;
        event.name = type;
        event.properties = new Properties();
        event.properties.action = action;
        event.properties.objectType = objectType;
        event.properties.objectId = objectId;
    }

    /**
     * The ids go to one of two JSON keys depending on cardType. With CardType.POST and the list
     * [5, 9], they are sent as "post_ids". Any other value besides the two constants sets neither
     * list.
     */
    public EventLogBody(String type, String action, String objectType, @CardType int cardType, ArrayList postIds, String visitorId)
    {
        event = new Event();
        this.visitorId = visitorId;
        event.name = type;
        event.properties = new Properties();
        event.properties.action = action;
        event.properties.objectType = objectType;
        if (cardType == CardType.POST)
        {
            event.properties.postIds = postIds;
        }
        else if (cardType == CardType.ADVERTISEMENT)
        {
            event.properties.advertisementIds = postIds;
        }
    }



    /**
     * An inner class, so each instance holds a hidden reference to its EventLogBody. Gson skips
     * that reference because it is synthetic.
     */
    private class Event
    {
        @SerializedName("name") public String name;
        @SerializedName("properties") public Properties properties;
    }

    private class Properties
    {
        @SerializedName("action") public String action;
        @SerializedName("object_type") public String objectType;
        @SerializedName("post_ids") public ArrayList<Long> postIds;
        @SerializedName("advertisement_ids") public ArrayList<String> advertisementIds;
        @SerializedName("object_id") public String objectId;
        /**
         * None of the constructors shown set the session fields, so they stay null and are left
         * out of the JSON.
         */
        @SerializedName("session_start") public String sessionStart;
        @SerializedName("session_end") public String sessionEnd;
        @SerializedName("session_length") public Long sessionLength;
    }

    /**
     * IntDef lets lint check the cardType argument. Retention is source only, so nothing remains
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CardType.POST, CardType.ADVERTISEMENT})
    public @interface CardType {
        int POST = 0;
        int ADVERTISEMENT = 1;
    }
}
