/*
 * Builds and holds the content of one product row. fromSpace copies a space's avatar, silo name,
 * title and HTML-stripped description into the public fields. The has* checks tell the component
 * which parts have content to show, and the line flag, on by default, controls the connector to
 * the next row.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.HtmlUtil

/**
 * One product (space) of a plan or bundle (ProductListItemComponent): its avatar, the silo it
 * belongs to, its title and a plain-text description, with a connector line down to the next row.
 */
class ProductListItemModel : BaseComponentModel<ProductListItemModel>()
{
    companion object
    {
        @JvmStatic
        fun fromSpace(space: SpaceInfo): ProductListItemModel
        {
            return ProductListItemModel().apply {
                avatarUrl = space.avatarUrl
                // Without a signed-in user the row is never marked as purchased; otherwise the
                // current user's payment record for this space decides.
                isAlreadyPurchased = User.hasCurrent() && User.current().hasPaidForSpace(space.spaceId)
                contextTitle = space.siloName
                mainTitle = space.spaceTitle
                description = HtmlUtil.stripHtml(space.spaceDescription)
                setThemeContext(space)
            }
        }
    }

    var avatarUrl: String = ""
    var isAlreadyPurchased = false
    var contextTitle: String = ""
    var mainTitle: String = ""
    var description: String = ""

    var hasLine = true
        private set

    fun hasAvatar(): Boolean = avatarUrl.isNotEmpty()

    fun hasContextTitle(): Boolean = contextTitle.isNotEmpty()

    fun hasMainTitle(): Boolean = mainTitle.isNotEmpty()

    fun hasDescription(): Boolean = description.isNotEmpty()

    fun toggleLine(show: Boolean): ProductListItemModel
    {
        hasLine = show
        return this
    }

    /**
     * Shorthand for toggleLine(false); nothing else changes on the row.
     */
    fun hideLine(): ProductListItemModel = toggleLine(false)
}
