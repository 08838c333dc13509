/*
 * String keys for user profile fields: identity, bio text, location and time zone, segment, links,
 * background and avatar images, notification preferences, privacy acceptance and ambassador level.
 * Most values are snake_case names, but the two bitmap keys use hyphens instead. Because
 * @StringDef has source retention, these keys are checked only at build time through lint.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  UserField.ID,
  UserField.FIRST_NAME,
  UserField.LAST_NAME,
  UserField.EMAIL,
  UserField.MINI_BIO,
  UserField.INTRODUCTION,
  UserField.LOCATION,
  UserField.SEGMENT_ID,
  UserField.SEGMENT_TITLE,
  UserField.PERSONAL_LINK_IDS,
  UserField.BACKGROUND_BITMAP,
  UserField.BACKGROUND_IMAGE_ID,
  UserField.CANNED_BACKGROUND_IMAGE_ID,
  UserField.AVATAR_BITMAP,
  UserField.AVATAR_ID,
  UserField.TIME_ZONE,
  UserField.LATITUDE,
  UserField.LONGITUDE,
  UserField.HAS_GUESSED_LOCATION,
  UserField.NOTIFICATION_DELIVERY,
  UserField.NOTIFICATION_SETTINGS,
  UserField.PRIVACY_FOR_MEMBERS_ACCEPTED_AT,
  UserField.PRIVACY_FOR_HOSTS_ACCEPTED_AT,
  UserField.AMBASSADOR_NEW_LEVEL_REACHED
)
annotation class UserField
{
  companion object
  {
    const val ID: String = "id"
    const val FIRST_NAME: String = "first_name"
    const val LAST_NAME: String = "last_name"
    const val EMAIL: String = "email"
    // The constant name and its value differ, so searching the code for one will not find the
    // other.
    const val MINI_BIO: String = "short_bio"
    const val INTRODUCTION: String = "introduction"
    const val LOCATION: String = "location"
    // Both segment values carry a primary_ prefix that the constant names drop, and
    // SEGMENT_TITLE's value ends in name, not title.
    const val SEGMENT_ID: String = "primary_segment_id"
    const val SEGMENT_TITLE: String = "primary_segment_name"
    // The value mentions embedded links, while the constant name does not.
    const val PERSONAL_LINK_IDS: String = "personal_embedded_link_ids"
    const val BACKGROUND_BITMAP: String = "background-bitmap"
    const val BACKGROUND_IMAGE_ID: String = "background_image_id"
    const val CANNED_BACKGROUND_IMAGE_ID: String = "canned_background_image_id"
    const val AVATAR_BITMAP: String = "avatar-bitmap"
    const val AVATAR_ID: String = "avatar_id"
    const val TIME_ZONE: String = "time_zone"
    const val LATITUDE: String = "latitude"
    const val LONGITUDE: String = "longitude"
    const val HAS_GUESSED_LOCATION: String = "has_guessed_location"
    const val NOTIFICATION_DELIVERY: String = "notification_delivery"
    const val NOTIFICATION_SETTINGS: String = "notification_settings"
    const val PRIVACY_FOR_MEMBERS_ACCEPTED_AT: String = "privacy_for_members_accepted_at"
    const val PRIVACY_FOR_HOSTS_ACCEPTED_AT: String = "privacy_for_hosts_accepted_at"
    const val AMBASSADOR_NEW_LEVEL_REACHED: String = "ambassador_new_level_reached"
  }
}
