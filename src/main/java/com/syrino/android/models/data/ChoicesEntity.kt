/*
 * Keeps a list of choices with their tallies and a tally-weighted average value, recomputed
 * whenever the list is replaced or a choice is counted.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.ChoiceData
import java.io.Serializable
import kotlin.math.roundToInt

class ChoicesEntity : Serializable {
    private var averageValue: Float = 0f

    var rawDataList: List<ChoiceData> = emptyList()
       private set

    var totalTally: Int = 0
        private set

    val roundedAverageValue: Int
        get() = averageValue.roundToInt()

    fun initialize(dataList: List<ChoiceData>) {
        rawDataList = dataList
        recalculateAverage()
    }

    /**
     * A new id is added with its tally forced to 1, while a known id has its existing ChoiceData
     * tally incremented in place. Afterwards the list is re-sorted by id.
     */
    fun updateChoice(choice: ChoiceData) {
        val mutableList = rawDataList.toMutableList()
        val foundData: ChoiceData? = mutableList.firstOrNull { item ->
            item.id == choice.id
        }

        if (foundData == null) {
            choice.tally = 1
            mutableList.add(choice)
        } else {
            foundData.tally++
        }
        mutableList.sortBy { it.id }
        rawDataList = mutableList
        recalculateAverage()
    }

    /**
     * The fold sums value times tally while also accumulating totalTally. For example, values 1
     * and 3 with tallies 2 and 1 give 5 / 3 ≈ 1.67, which rounds to 2. An empty list or zero
     * tallies gives 0.
     */
    private fun recalculateAverage() {
        totalTally = 0

        val totalVotes = rawDataList.fold(0) { acc, item ->
            totalTally += item.tally
            acc + item.value * item.tally
        }

        averageValue = if (totalTally != 0) {
            totalVotes / totalTally.toFloat()
        } else {
            0f
        }
    }
}
