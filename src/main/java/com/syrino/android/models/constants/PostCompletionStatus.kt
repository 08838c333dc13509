/*
 * Source-retained annotation holding the two post completion status strings, viewed and completed.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PostCompletionStatus
{
   companion object
   {
      const val VIEWED = "viewed"
      const val COMPLETED = "completed"
   }
}
