/*
 * Converts app models to and from JSON text through one shared Gson instance, so every method
 * applies the same Uri and PostData handling. Most methods are single Gson calls for one model
 * type. The map helpers add a TypeToken so Gson keeps the Long keys and value types, and they fall
 * back to an empty map when Gson returns null. Only toDebugString and deserializeInto catch
 * errors; the other deserializers let Gson's parse exceptions reach the caller.
 */
package com.syrino.android.presenters.utils

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.syrino.android.features.feed.models.json.FeedCacheData
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.body.ContactBody
import com.syrino.android.models.json.body.TrackingModuleBody
import com.syrino.android.models.json.body.TypingEventBody
import com.syrino.android.models.json.data.ErrorData
import com.syrino.android.models.json.data.FeedUpdateData
import com.syrino.android.models.json.data.LiveVideoUpdateData
import com.syrino.android.models.json.data.LiveVideoUserUpdateData
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.PresenceData
import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.models.json.data.chat.ChatRemovedData
import com.syrino.android.models.json.data.chat.ChatUnreadCountData
import com.syrino.android.models.json.data.chat.TypingEventData
import com.syrino.android.models.json.data.space.LiveSpaceData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.models.json.data.webui.payloads.ReturnToAppCalendarData
import com.syrino.android.models.utils.FixedSizeHashMap
import com.syrino.android.presenters.network.PostDataSerializer
import org.apache.commons.lang3.builder.ReflectionToStringBuilder
import timber.log.Timber
import java.lang.reflect.Type

object JsonConverter
{
  // Uri is registered as a type hierarchy adapter because Uri values at runtime are subclasses of
  // Uri, which an exact-type adapter would not match. PostData values are handled by
  // PostDataSerializer.
  private val sGson: Gson = GsonBuilder()
    .registerTypeHierarchyAdapter(Uri::class.java, UriTypeHierarchyAdapter())
    .registerTypeAdapter(PostData::class.java, PostDataSerializer())
    .create()

  // Stores a Uri as its plain string form and rebuilds it with Uri.parse, so a Uri round-trips as
  // a JSON string rather than as an object with fields.
  class UriTypeHierarchyAdapter:
    JsonDeserializer<Uri?>,
    JsonSerializer<Uri>
  {
    @Throws(JsonParseException::class)
    override fun deserialize(
      json: JsonElement, typeOfT: Type,
      context: JsonDeserializationContext): Uri
    {
      return Uri.parse(json.asString)
    }

    override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement
    {
      return JsonPrimitive(src.toString())
    }
  }

  @JvmStatic
  fun toDebugString(data: Any?): String
  {
    // Any exception from Gson, not only a syntax error, switches to the reflection output, so
    // logging code still gets text for objects Gson cannot write.
    return try
    {
      sGson.toJson(data)
    }
    catch (e: Exception)
    {
      // Gson can fail on some objects, so fall back to reflection
      Timber.d(e)
      ReflectionToStringBuilder.reflectionToString(data)
    }
  }

  @JvmStatic
  fun <T> deserializeInto(jsonString: String, classType: Class<T>): T?
  {
    // Only malformed JSON is turned into null here; other exceptions from Gson still propagate. An
    // empty input string also yields null, because Gson returns null for it.
    return try
    {
      sGson.fromJson(jsonString, classType)
    }
    catch (e: JsonSyntaxException)
    {
      Timber.d("Failed parsing String '$jsonString' into ${classType.simpleName}")
      null
    }
  }

  @JvmStatic
  fun serializeStringMap(tokens: Map<Long, String>?): String
  {
    // A null map is written as the text null, which deserializeStringMap reads back as an empty
    // map.
    return sGson.toJson(tokens)
  }

  @JvmStatic
  fun deserializeStringMap(jsonString: String?): MutableMap<Long, String>
  {
    val type: Type = object : TypeToken<Map<Long?, String?>?>() {}.getType()
    // The TypeToken makes Gson turn JSON object keys such as "42" into the Long 42. For empty or
    // "null" input Gson returns null, and an empty HashMap is returned instead.
    return sGson.fromJson(jsonString, type) ?: HashMap<Long, String>()
  }

  @JvmStatic
  fun deserializeAndSanitizeStringMap(jsonString: String?): MutableMap<Long, String>
  {
    val deserializedMap: Map<out Long?, String?> = deserializeStringMap(jsonString)
    val sanitizedMap = mutableMapOf<Long, String>()

    // Entries with a null key are dropped and null values become empty strings, so {"7": null}
    // gives 7 mapped to "".
    for ((key,value) in deserializedMap)
    {
      if (key != null)
      {
        sanitizedMap[key] = value ?: ""
      }
    }

    return sanitizedMap
  }

  @JvmStatic
  fun serializeBooleanMap(data: Map<Long, Boolean>?): String
  {
    return sGson.toJson(data)
  }

  @JvmStatic
  fun deserializeBooleanMap(jsonString: String?): MutableMap<Long, Boolean>
  {
    val type: Type = object : TypeToken<Map<Long?, Boolean?>?>() {}.getType()
    // Uses the same empty-map fallback as deserializeStringMap, but values are not sanitized, so a
    // JSON null value stays null in the returned map.
    return sGson.fromJson(jsonString, type) ?: HashMap<Long, Boolean>()
  }

  @JvmStatic
  fun serializeUTMMap(utmMap: FixedSizeHashMap<Long, TrackingModuleBody>?): String
  {
    return sGson.toJson(utmMap)
  }

  @JvmStatic
  fun deserializeUTMMap(jsonString: String?): FixedSizeHashMap<Long, TrackingModuleBody>
  {
    // The full generic type is needed so that Gson builds TrackingModuleBody values inside the
    // FixedSizeHashMap instead of leaving them as untyped maps.
    val type: Type = object :
      TypeToken<FixedSizeHashMap<Long, TrackingModuleBody>>()
      {}.type
    return sGson.fromJson<FixedSizeHashMap<Long, TrackingModuleBody>?>(
      jsonString, type) ?: FixedSizeHashMap<Long, TrackingModuleBody>()
  }

  fun deserializeNotificationUnreadCountMap(jsonString: String?): ChatUnreadCountData
  {
    // Unlike the map helpers, this and the following single-model deserializers have no fallback,
    // so malformed JSON throws JsonSyntaxException to the caller.
    return sGson.fromJson(jsonString, ChatUnreadCountData::class.java)
  }

  fun deserializeNotificationDataMap(jsonString: String?): NotificationData
  {
    return sGson.fromJson(jsonString, NotificationData::class.java)
  }

  // The feed cache is written and read with the same Gson instance, so any Uri fields in it
  // survive the round trip as strings.
  fun serializeFeedCache(cache: FeedCacheData): String
  {
    return sGson.toJson(cache)
  }

  fun deserializeFeedCache(json: String): FeedCacheData
  {
    return sGson.fromJson(json, FeedCacheData::class.java)
  }

  fun deserializeFeedUpdateData(jsonString: String?): FeedUpdateData
  {
    return sGson.fromJson(jsonString, FeedUpdateData::class.java)
  }

  @JvmStatic
  fun serializeDraftPost(draft: DraftPost?): String
  {
    return sGson.toJson(draft)
  }

  @JvmStatic
  fun deserializeDraftPost(jsonString: String?): DraftPost
  {
    return sGson.fromJson(jsonString, DraftPost::class.java)
  }

  fun deserializeLiveVideoUpdateData(jsonString: String?): LiveVideoUpdateData
  {
    return sGson.fromJson(jsonString, LiveVideoUpdateData::class.java)
  }

  fun deserializeLiveVideoUserUpdateData(jsonString: String?): LiveVideoUserUpdateData
  {
    return sGson.fromJson(jsonString, LiveVideoUserUpdateData::class.java)
  }

  fun deserializeLiveSpaceData(jsonString: String?): LiveSpaceData
  {
    return sGson.fromJson(jsonString, LiveSpaceData::class.java)
  }

  @JvmStatic
  fun deserializeMessageData(jsonString: String?): ChatMessageData
  {
    return sGson.fromJson(jsonString, ChatMessageData::class.java)
  }

  @JvmStatic
  fun deserializeMessageRemovedData(jsonString: String?): ChatRemovedData
  {
    return sGson.fromJson(jsonString, ChatRemovedData::class.java)
  }

  @JvmStatic
  fun deserializeTypingData(jsonString: String?): TypingEventData
  {
    return sGson.fromJson(jsonString, TypingEventData::class.java)
  }

  @JvmStatic
  fun serializeTypingData(typingData: TypingEventBody): String
  {
    return sGson.toJson(typingData)
  }

  @JvmStatic
  fun deserializePresenceData(jsonString: String?): PresenceData
  {
    return sGson.fromJson(jsonString, PresenceData::class.java)
  }

  @JvmStatic
  fun deserializeVideoSourceData(jsonString: String?): JSVideoSourceData
  {
    return sGson.fromJson(jsonString, JSVideoSourceData::class.java)
  }

  @JvmStatic
  fun serializePhoneContacts(contacts: List<ContactBody>?): String
  {
    // A null list is written as the text null.
    return sGson.toJson(contacts)
  }

  @JvmStatic
  fun deserializeErrorMessage(jsonString: String?): ErrorData
  {
    return sGson.fromJson(jsonString, ErrorData::class.java)
  }

  fun deserializeRtaCalendarData(jsonString: String?): ReturnToAppCalendarData
  {
    return sGson.fromJson(jsonString, ReturnToAppCalendarData::class.java)
  }
}
