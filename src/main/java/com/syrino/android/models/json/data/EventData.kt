/*
 * Event-specific fields layered on PostData, including the current instance, upcoming instances
 * and recurrence rule texts. clone is made public so events can be copied. createFromInstance
 * links an instance's event back to that instance.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

class EventData : PostData() {
    @JvmField
    @SerializedName("has_external_event_link")
    var hasExternalEventLink: Boolean = false

    @JvmField
    @SerializedName("hidden_from_feed")
    var hiddenFromFeed: Boolean = false

    @JvmField
    @SerializedName("is_recurring")
    var isRecurring: Boolean = false

    @JvmField
    @SerializedName("lock_rsvps_per_instance")
    var lockRsvpsPerInstance: Boolean = false

    @JvmField
    @SerializedName("restricted_event")
    var restrictedEvent: Boolean = false

    @JvmField
    @SerializedName("rsvp_enabled")
    var rsvpEnabled: Boolean = false

    @JvmField
    @SerializedName("event_type")
    var eventType: String = ""

    @JvmField
    @SerializedName("time_zone")
    var timeZone: String = ""

    @JvmField
    @SerializedName("live_chat_link")
    var textChatLink: String = ""

    @JvmField
    @SerializedName("calendar_link")
    var calendarLink: String = ""

    @JvmField
    @SerializedName("external_event_link_type")
    var externalEventLinkType: String = ""

    @JvmField
    @SerializedName("event_instance")
    var eventInstance: EventInstanceThinData = EventInstanceThinData()

    @JvmField
    @SerializedName("upcoming_event_instances")
    var upcomingEventInstances: List<EventInstanceThinData> = emptyList()

    @JvmField
    @SerializedName("recurrence_rule_texts")
    var recurrenceRuleTexts: List<EventRecurrenceRuleData> = emptyList()

    /**
     * Delegates to the superclass clone, so how deep the copy goes is decided there. The nested
     * instance and the lists are not copied here.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmStatic
        fun createFromInstance(instanceData: EventInstanceData): EventData {
            // Mutates and returns the event already held by instanceData rather than a new object.
            // Afterward, instanceData.event.eventInstance is instanceData itself, so the two
            // reference each other.
            return instanceData.event.apply {
                this.eventInstance = instanceData
            }
        }
    }
}
