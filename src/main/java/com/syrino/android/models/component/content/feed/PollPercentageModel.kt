package com.syrino.android.models.component.content.feed

import com.syrino.android.features.feed.shared.FeedScreenHost
import kotlin.math.roundToInt

class PollPercentageModel : PollModel<PollPercentageModel>() {
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY
        set

    val communityAveragePercentage: Int
        get() {
            // Sum of every choice's value weighted by its vote count
            var average = 0
            // Values 20 and 80 with tallies 1 and 3 give 260, which over 4 votes rounds to 65.
            for (choice in choices) {
                average += choice.value * choice.tally
            }

            // With zero votes this divides 0f by 0, giving NaN, which roundToInt rejects, so 0 is returned instead.
            val ratio = average.toFloat() / totalVoteCount
            if (ratio.isNaN()) return 0
            return ratio.roundToInt()
        }
}
