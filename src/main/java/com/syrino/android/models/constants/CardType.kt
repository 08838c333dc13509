/*
 * Numbers the kinds of feed card from 0 to 10 as source-only Ints and turns a card type into a
 * short label for logs.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
  CardType.UNIMPLEMENTED,
  CardType.QUICK_POST,
  CardType.INTRODUCTION,
  CardType.ARTICLE,
  CardType.ADVERTISEMENT_PROMPT,
  CardType.DISCOVERY_PROMPT,
  CardType.POLL_MULTIPLE_CHOICE,
  CardType.POLL_HOT_COLD,
  CardType.POLL_PERCENTAGE,
  CardType.EVENT,
  CardType.SUGGESTED_MEMBERS_PROMPT,
)
@Retention(AnnotationRetention.SOURCE)
annotation class CardType {
  companion object {
    /**
     * UNIMPLEMENTED, as 0, is a listed IntDef value with its own log label, separate from the
     * "Unknown" fallback.
     */
    const val UNIMPLEMENTED = 0
    const val QUICK_POST = 1
    const val INTRODUCTION = 2
    const val ARTICLE = 3
    const val ADVERTISEMENT_PROMPT = 4
    const val DISCOVERY_PROMPT = 5
    const val POLL_MULTIPLE_CHOICE = 6
    const val POLL_HOT_COLD = 7
    const val POLL_PERCENTAGE = 8
    const val EVENT = 9
    const val SUGGESTED_MEMBERS_PROMPT = 10

    /**
     * The labels are listed in a different order from the numbering, but each of the eleven
     * constants has one; any other Int, such as 11, yields "Unknown".
     */
    fun getLogString(type: Int): String = when(type) {
      UNIMPLEMENTED -> "Unimplemented"
      QUICK_POST -> "Quick Post"
      INTRODUCTION -> "Introduction Post"
      ARTICLE -> "Article"
      POLL_MULTIPLE_CHOICE -> "Poll: Multiple Choice"
      POLL_HOT_COLD -> "Poll: Hot/Cold"
      POLL_PERCENTAGE -> "Poll: Percentage"
      EVENT -> "Event"
      DISCOVERY_PROMPT -> "Prompt: Discovery"
      ADVERTISEMENT_PROMPT -> "Prompt: Advertisement"
      SUGGESTED_MEMBERS_PROMPT -> "Prompt: Suggested Members"
      else -> "Unknown"
    }
  }
}
