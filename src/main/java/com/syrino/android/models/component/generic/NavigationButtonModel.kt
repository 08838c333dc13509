/*
 * Describes a navigation button row: its style, a title and subtitle with line limits, an optional
 * badge, flags for the chevron and divider, and a list of avatars. Several properties have private
 * backing fields and a Kotlin setter renamed with @JvmName, because a plain setter would clash on
 * the JVM with the chaining setBadge, setTitle, setAvatars and setTitleMaxLines methods. addAvatar
 * caps the avatar list at MAX_AVATARS, while setAvatars and the avatars setter store the given
 * list as it is. The companion factory builds a model straight from avatar URLs.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.IntDef
import com.syrino.android.extensions.empty
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel

class NavigationButtonModel : BaseComponentModel<NavigationButtonModel>()
{
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Style.SETTINGS, Style.PROFILE)
    annotation class Style {
        companion object {
            const val SETTINGS = 0
            const val PROFILE = 1
        }
    }

    @Style
    var style = Style.SETTINGS

    private var badgeValue: BadgeModel? = null

    var badge: BadgeModel?
        get() = badgeValue
        @JvmName("assignBadge") set(value) { badgeValue = value }

    private var showChevronValue = true

    val showChevron: Boolean
        get() = showChevronValue

    /**
     * After setAvatars or an assignment, the model keeps the caller's list itself, so clearAvatars
     * and addAvatar change that same list.
     */
    private var avatarsValue = ArrayList<AvatarItem>()

    var avatars: ArrayList<AvatarItem>
        get() = avatarsValue
        @JvmName("assignAvatars") set(value) { avatarsValue = value }

    private var titleValue = String.empty()

    var title: String
        get() = titleValue
        @JvmName("assignTitle") set(value) { titleValue = value }

    private var subtitleValue = String.empty()

    val subtitle: String
        get() = subtitleValue

    private var titleMaxLinesValue = 1

    var titleMaxLines: Int
        get() = titleMaxLinesValue
        @JvmName("assignTitleMaxLines") set(value) { titleMaxLinesValue = value }

    private var subtitleMaxLinesValue = 1

    val subtitleMaxLines: Int
        get() = subtitleMaxLinesValue

    private var showDividerValue = true

    val showDivider: Boolean
        get() = showDividerValue

    fun hasAvatars(): Boolean = avatarsValue.isNotEmpty()

    fun getAvatarCount(): Int = avatarsValue.size

    fun clearAvatars()
    {
        avatarsValue.clear()
    }

    fun setAvatars(avatars: ArrayList<AvatarItem>): NavigationButtonModel
    {
        avatarsValue = avatars
        return this
    }

    fun addAvatar(avatar: AvatarItem): NavigationButtonModel
    {
        // Once three avatars are held, extra adds are dropped without notice; a fourth call
        // returns the model unchanged.
        if (avatarsValue.size < MAX_AVATARS) avatarsValue.add(avatar)
        return this
    }

    fun addAvatar(url: String, borderStyle: Int): NavigationButtonModel
    {
        addAvatar(AvatarItem(url, borderStyle))
        return this
    }

    fun setShowChevron(show: Boolean): NavigationButtonModel
    {
        showChevronValue = show
        return this
    }

    fun hasTitle(): Boolean = !titleValue.isBlank()

    fun setTitle(label: String): NavigationButtonModel
    {
        titleValue = label
        return this
    }

    /**
     * Resolves labelId through StringUtil.getStringTemplate before storing it.
     */
    fun setTitle(labelId: Int): NavigationButtonModel
    {
        return setTitle(StringUtil.getStringTemplate(labelId))
    }

    /**
     * Unlike most setters here, this one and setSubtitleMaxLines return Unit, so they cannot be
     * chained.
     */
    fun setTitleMaxLines(maxLines: Int)
    {
        titleMaxLinesValue = maxLines
    }

    fun setSubtitleMaxLines(maxLines: Int)
    {
        subtitleMaxLinesValue = maxLines
    }

    fun hasSubtitle(): Boolean = !subtitleValue.isBlank()

    fun setSubtitle(label: String): NavigationButtonModel
    {
        subtitleValue = label
        return this
    }

    /**
     * Resolves labelId through StringUtil.getStringTemplate, as setTitle does.
     */
    fun setSubtitle(labelId: Int): NavigationButtonModel
    {
        return setSubtitle(StringUtil.getStringTemplate(labelId))
    }

    fun hasBadge(): Boolean = badgeValue != null

    fun setBadge(badgeModel: BadgeModel): NavigationButtonModel
    {
        badgeValue = badgeModel
        return this
    }

    fun clearBadge(): NavigationButtonModel
    {
        badgeValue = null
        return this
    }

    fun setShowDivider(show: Boolean): NavigationButtonModel
    {
        showDividerValue = show
        return this
    }

    fun withStyle(@Style style: Int): NavigationButtonModel
    {
        this.style = style
        return this
    }

    companion object {
        const val MAX_AVATARS = 3

        fun usingAvatarsWithWhiteBorders(avatars: List<String>?): NavigationButtonModel
        {
            val model = NavigationButtonModel()

            // A null or empty list gives a bare model with no avatars.
            if (avatars.isNullOrEmpty()) return model

            // With five URLs, take keeps only the first three; addAvatar would also drop the
            // extras, but trimming first avoids building AvatarItems that would be thrown away.
            val avatarUrls =
                if (avatars.size > MAX_AVATARS) avatars.take(MAX_AVATARS)
                else avatars

            // Border style 1 is the white border
            avatarUrls.forEach { model.addAvatar(it, 1) }
            return model
        }
    }
}
