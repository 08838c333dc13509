/*
 * Holds the mutable display state for an avatar: the main and mini image URLs, a close icon flag,
 * an activity indicator with its count, and presence tracking for the member in id. An id of -1
 * means no member. togglePresenceTracking refuses to act until id is set, while
 * trackMemberPresence sets the id and turns tracking on in one step. createForPerson copies the id
 * and URL from a person record.
 */
package com.syrino.android.models.data.shared

import com.syrino.android.models.json.data.PersonThinData
import timber.log.Timber

open class Avatar {
    /**
     * -1 marks an avatar with no member, which togglePresenceTracking checks with id > -1.
     */
    var id = -1L
    
    var trackForPresence = false
        /**
         * The protected setter means outside code changes this only through trackMemberPresence or
         * togglePresenceTracking, but subclasses can set it directly.
         */
        protected set
    
    var showCloseIcon = false
    
    var avatarUrl = ""
    val hasAvatarUrl get() = avatarUrl.isNotBlank()
    
    var miniAvatarUrl = ""
    val hasMiniAvatarUrl get() = miniAvatarUrl.isNotBlank()
    
    var showMiniAvatar = false
    var showActivityIndicator = false
    
    var activityIndicatorCount = 0
    /**
     * Negative counts also count as zero.
     */
    fun isActivityIndicatorZero() = activityIndicatorCount <= 0

    fun trackMemberPresence(memberId: Long) {
        this.id = memberId
        this.trackForPresence = true
    }

    /**
     * When id is still -1 or below, logs a warning and leaves trackForPresence unchanged.
     */
    fun togglePresenceTracking(track: Boolean) {
        if (this.id > -1) {
            this.trackForPresence = track
        } else {
            Timber.w("Toggling presence tracking on an avatar without an associated member ID!")
        }
    }

    fun clearMiniAvatar() {
        miniAvatarUrl = ""
        showMiniAvatar = false
    }

    fun updateAndShowMiniAvatar(url: String) {
        miniAvatarUrl = url
        showMiniAvatar = true
    }

    @JvmOverloads
    fun updateAndShowActivityIndicator(count: Int = 0) {
        activityIndicatorCount = count
        showActivityIndicator = true
    }

    fun resetIndicatorCount() {
        activityIndicatorCount = 0
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createForPerson(
            person: PersonThinData,
            trackPresence: Boolean = true
        ): Avatar {
            return Avatar().apply {
                id = person.id
                trackForPresence = trackPresence
                avatarUrl = person.avatarUrl
            }
        }
    }
}
