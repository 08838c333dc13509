/*
 * String values for how a notification is delivered, checked by a source-retained StringDef so
 * @NotificationDeliveryType arguments must be one of these four.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(
        NotificationDeliveryType.INVALID,
        NotificationDeliveryType.EMAIL,
        NotificationDeliveryType.PUSH,
        NotificationDeliveryType.EMAIL_DIGEST)
@Retention(AnnotationRetention.SOURCE)
annotation class NotificationDeliveryType
{
    companion object
    {
        const val INVALID = ""

        const val EMAIL = "email"
        const val PUSH = "push"
        // EMAIL_DIGEST is a value of its own, so a check for EMAIL alone does not match it.
        const val EMAIL_DIGEST = "email_digest"
    }
}
