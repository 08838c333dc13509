/*
 * Holds the space a draft belongs to and its optional tagged topic. Joining or hosting is required
 * only when a topic is tagged, and hosting only for host-only topics.
 */
package com.syrino.android.models.data

import java.io.Serializable

data class DraftContext(val owningSpace: SpaceInfo = SpaceInfo.createFromCurrentNetwork(),
                         val taggedTopic: SpaceInfo? = null) : Serializable
{
    fun hasTopicTag(): Boolean = taggedTopic != null

    fun needsToJoinSpace(): Boolean = !owningSpace.isMember() && hasTopicTag()

    fun needsToBeTopicHost(): Boolean =  hasTopicTag()
                                                && taggedTopic!!.topic.isHostOnly()
                                                && !owningSpace.isHost()
}
