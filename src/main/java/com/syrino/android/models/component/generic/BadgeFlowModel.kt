/*
 * Holds an ordered, growable list of badge models, filled through create or the chaining addBadge
 * and clearBadges methods, each of which returns the same model.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.view.BadgeModel

class BadgeFlowModel : BaseComponentModel<BadgeFlowModel>()
{
    /**
     * Renamed on the JVM so the generated getter does not clash with getBadges, which returns this
     * same live list rather than a copy.
     */
    @get:JvmName("badgesValue")
    val badges = mutableListOf<BadgeModel>()

    companion object
    {
        @JvmStatic
        fun create(vararg badges: BadgeModel): BadgeFlowModel
        {
            val model = BadgeFlowModel()
            model.addBadge(*badges)
            return model
        }
    }

    fun hasBadges(): Boolean = badges.isNotEmpty()

    fun getBadges(): List<BadgeModel> = badges

    fun addBadge(vararg models: BadgeModel): BadgeFlowModel
    {
        this.badges.addAll(models)
        return this
    }

    fun clearBadges(): BadgeFlowModel
    {
        this.badges.clear()
        return this
    }
}
