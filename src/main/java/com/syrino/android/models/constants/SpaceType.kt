/*
 * Defines the string names of Space types and tells which of them count as ownable.
 */
package com.syrino.android.models.constants

import com.syrino.android.extensions.isEqualAny

/**
 * All possible Spaces that can be entered within a Network
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SpaceType {
  companion object {
    const val NONE = ""
    const val NETWORK = "Network"
    const val CIRCLE = "Circle"
    const val COURSE = "Course"
    const val TOPIC = "Topic"
    const val SEGMENT = "Segment"

    /**
     * Only NETWORK, CIRCLE and COURSE pass, while TOPIC, SEGMENT and NONE return false.
     */
    fun isOwnableType(@SpaceType spaceType: String): Boolean {
      return spaceType.isEqualAny(NETWORK, CIRCLE, COURSE)
    }
  }
}
