/*
 * Gson adapter that reads and writes PostData by its type, choosing EventData when the "type"
 * field is "event" and plain PostData otherwise. Each branch hands off to a new Gson instance,
 * which has no custom adapters registered, so the call does not loop back into this class. Null
 * input maps to an empty PostData in both directions.
 */
package com.syrino.android.presenters.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.PostData
import java.lang.reflect.Type

/**
 * Class to deserialize/serialize different type of objects depending of the json data
 */
class PostDataSerializer : JsonDeserializer<PostData>, JsonSerializer<PostData>
{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PostData
    {
        return if (json == null)
        {
            PostData()
        }
        else
        {
            // The type value is read from the raw JSON object before any mapping happens.
            val type = json.asJsonObject.get("type").asString

            when(type)
            {
                "event" ->
                {
                    Gson().fromJson(json.asJsonObject, EventData::class.java)
                }
                else ->
                {
                    Gson().fromJson(json.asJsonObject, PostData::class.java)
                }
            }
        }
    }

    override fun serialize(
        src: PostData?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return if (src == null)
        {
            Gson().toJsonTree(PostData())
        }
        else
        {
            when(src.type)
            {
                "event" ->
                {
                    // Event posts are written against the EventData type instead of the declared
                    // PostData type.
                    Gson().toJsonTree(src, EventData::class.java)
                }
                else ->
                {
                    Gson().toJsonTree(src)
                }
            }
        }
    }

}
