/*
 * Does the same cache-or-fetch resolution for courses as the circle model does for circles. The
 * one added step comes after a fetch. The new course is cached and then converted with
 * toLegacySpace. It is pushed into the CourseHelper state for the requested id, if such a state
 * exists, before onSuccess receives it. A cache hit returns straight away and skips this update.
 * The seen or unseen event state is set from the course data on every construction.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

class Course(courseData: CourseData) : OwnableSpace<CourseData>(courseData) {

    companion object {

        @JvmStatic
        fun empty() = Course(CourseData())

        @JvmStatic
        fun get(spaceId: Long): Course {
            return Spaces.get(spaceId) as? Course ?: empty()
        }

        @JvmStatic
        fun getOrFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Course>, onError: MNConsumer<CommandError>) {
            val course = Spaces.get(spaceId) as? Course
            if (course != null) {
                onSuccess.accept(course)
                return
            }

            forceFetch(handler, spaceId, onSuccess, onError)
        }

        @JvmStatic
        fun forceFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Course>, onError: MNConsumer<CommandError>) {
            Timber.d("Fetching Course $spaceId from Server...")
            NetworkPresenter.getCourse(
                    handler,
                    spaceId,
                    null,
                    { cacheAndDeliver(spaceId, onSuccess, it) },
                    onError)
        }

        private fun cacheAndDeliver(spaceId: Long, onSuccess: MNConsumer<Course>, courseData: CourseData) {
            val course = Course(courseData)
            Spaces.cache(course)
            // The state is looked up by the requested spaceId, not by an id read from the returned
            // data. When getState returns null, nothing is updated and delivery still goes ahead.
            CourseHelper.getState(spaceId)?.updateSpaceInfo(course.toLegacySpace())
            onSuccess.accept(course)
        }
    }

    init {
        // This also runs for empty(), so a default CourseData decides the seen state of a
        // placeholder course.
        if (courseData.hasUnseenEvents) {
            markEventsUnseen()
        } else {
            markEventsSeen()
        }
    }
}
