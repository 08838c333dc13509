/*
 * Holds the SpaceInfo one topic row renders and an optional change listener. topic and topicId are
 * derived from spaceInfo on every read.
 */
package com.syrino.android.features.feed.cards.space.topic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNConsumer

class TopicCardComponentModel : BaseComponentModel<TopicCardComponentModel>() {

    var onChangeListener: MNConsumer<SpaceInfo>? = null
    var spaceInfo: SpaceInfo = SpaceInfo.empty()

    val topicId: Long get() = topic.id
    /**
     * A null spaceInfo.topic yields a new default TopicData on each read.
     */
    val topic: TopicData get() = spaceInfo.topic ?: TopicData()
}
