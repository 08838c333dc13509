package com.syrino.android.models.component.headers

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.moveToBeginning
import com.syrino.android.extensions.moveToEnd
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.component.subcomponent.title.BaseGutterModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder
import com.syrino.android.presenters.observers.HeaderActivityToggleObserver
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber
import java.util.Locale

/**
 * This model represents a configurable header component, which can be placed
 * at the top of any Fragment. It supports gutter positions (left, center, right),
 * arbitrary data-bound items to be added to any of the gutters, and convenience
 * methods for common header formats.
 */
class TitleModel : BaseComponentModel<TitleModel>()
{
    /// Gutter Items

    private val leftGutterList = LinkedHashMap<String, BaseGutterModel<*>>()
    /**
     * Each call returns a fresh list snapshot in insertion order. Changes made through it do not
     * reach the gutter, and it does not track later additions.
     */
    val leftItems: List<BaseGutterModel<*>> get() = leftGutterList.values.toList()
    val leftItemsCount: Int get() = leftGutterList.size

    private val centerGutterList = LinkedHashMap<String, BaseGutterModel<*>>()
    val centerItems: List<BaseGutterModel<*>> get() = centerGutterList.values.toList()
    /**
     * This count goes through centerItems, which copies the values, while the other two counts
     * read the map size directly. The result is the same.
     */
    val centerItemsCount: Int get() = centerItems.size

    private val rightGutterList = LinkedHashMap<String, BaseGutterModel<*>>()
    val rightItems: List<BaseGutterModel<*>> get() = rightGutterList.values.toList()
    val rightItemsCount: Int get() = rightGutterList.size

    /// Properties

    var cornerStyle: Int = 0
        private set
    var colorStyle: Int = 1
        @JvmName("assignColorStyle") set
    var customBackgroundColor: Int = MNColor.placeholder
        private set
    var hasShadow: Boolean = true
        private set

    /// Initialization

    // Static factory initializer.
    companion object
    {
        @JvmStatic
        fun createFor(fragment: MBFragment): TitleModel
        {
            return TitleModel().configureFor(fragment)
        }
    }

    // Default configuration.
    fun configureFor(fragment: MBFragment): TitleModel
    {
        // Configuring wipes all three gutters before installing the default left action. Anything
        // set earlier on this model is lost.
        clear()
        setPrimaryLeftDefault(fragment)

        return this
    }

    /// Generic Subcomponent Management

    /**
     * Clears all left, center and right subcomponents.
     */
    fun clear(): TitleModel
    {
        return clearLeft()
            .clearCenter()
            .clearRight()
    }

    /**
     * Clears all left subcomponents.
     */
    fun clearLeft(): TitleModel
    {
        leftGutterList.clear()
        return this
    }

    /**
     * Clears all center subcomponents.
     */
    fun clearCenter(): TitleModel
    {
        centerGutterList.clear()
        return this
    }

    /**
     * Clears all right subcomponents.
     */
    fun clearRight(): TitleModel
    {
        rightGutterList.clear()
        return this
    }

    /**
     * Erases the primary right subcomponent.
     */
    fun clearPrimaryRight(): TitleModel
    {
        // Only the primary right entry is removed. Any secondary right item stays.
        rightGutterList.remove("ID:Primary_Right_Action")
        return this
    }

    fun hasLeftItem(itemId: String): Boolean
    {
        return leftGutterList.containsKey(itemId)
    }

    fun hasCenterItem(itemId: String): Boolean
    {
        return centerGutterList.containsKey(itemId)
    }

    fun hasRightItem(itemId: String): Boolean
    {
        return rightGutterList.containsKey(itemId)
    }

    /**
     * Methods to support the addition of arbitrary gutter items
     * to the component. Gutter items are used as pass-through
     * runtime data-binding models.
     */
    fun addLeftItem(item: BaseGutterModel<*>): TitleModel
    {
        // Items are keyed by their id. Adding an item whose id is already present replaces the
        // earlier item in that gutter and keeps its position, so only one item per id can exist.
        leftGutterList[item.id] = item

        return this
    }

    fun addCenterItem(item: BaseGutterModel<*>): TitleModel
    {
        centerGutterList[item.id] = item

        return this
    }

    fun addRightItem(item: BaseGutterModel<*>): TitleModel
    {
        rightGutterList[item.id] = item
        return this
    }

    /**
     * Methods to support the removal of specific gutter items.
     */
    fun removeLeftItem(id: String): TitleModel
    {
        leftGutterList.remove(id)

        return this
    }

    fun removeCenterItem(id: String): TitleModel
    {
        centerGutterList.remove(id)

        return this
    }

    fun removeRightItem(id: String): TitleModel
    {
        rightGutterList.remove(id)

        return this
    }

    /**
     * Methods for returning an arbitrary gutter item's model, in order to update data
     * models or view states.
     */
    fun getLeftItem(id: String): BaseGutterModel<*>?
    {
        return leftGutterList[id]
    }

    fun getCenterItem(id: String): BaseGutterModel<*>?
    {
        return centerGutterList[id]
    }

    fun getRightItem(id: String): BaseGutterModel<*>?
    {
        return rightGutterList[id]
    }

    /// Generic Subcomponent manipulation

    /**
     * Sets the title to the supplied value.
     */
    fun setTitle(title: String): TitleModel
    {
        return setTitle(title) {}
    }

    /**
     * The title is an icon-less text item stored under the shared "ID:Title" key. Any badge or
     * avatar title set earlier is replaced by it.
     */
    fun setTitle(title: String, onClick: MNConsumer<TextGutterModel> = MNConsumer {}): TitleModel
    {
        return setTitleIcon(title, null, onClick)
    }

    fun setTitleIcon(title: String, icon: Int?, onClick: MNConsumer<TextGutterModel> = MNConsumer {}): TitleModel
    {
        // Every title variant, whether text, badge or avatar, uses "ID:Title". At most one title
        // exists at a time, and clearTitle removes whichever kind is present.
        val gutterItem = TextGutterModel().apply {
            this.setId("ID:Title")
            setText(title)
            setIconImage(icon)
            setOnClickHandler { model -> MNCallback.safeInvoke(onClick, model) }
        }

        return addCenterItem(gutterItem)
    }

    /**
     * Sets the title to the supplied value.
     */
    fun setTitle(stringId: Int): TitleModel
    {
        return setTitle(stringId) {}
    }

    /**
     * Sets the title to the supplied value.
     */
    fun setTitle(stringId: Int, onClick: MNConsumer<TextGutterModel>): TitleModel
    {
        return setTitle(getStringTemplate(stringId), onClick)
    }

    fun updateTitle(title: String): TitleModel
    {
        // This only creates a new title when none exists. If the existing title is a badge or
        // avatar item, the cast yields null and the text is silently left unchanged.
        if (!centerGutterList.containsKey("ID:Title"))
        {
            setTitle(title)
        }
        else
        {
            (centerGutterList["ID:Title"] as? TextGutterModel)?.setText(title)
        }

        return this
    }

    /**
     * Sets the title to the supplied value.
     */
    fun updateTitle(titleId: Int): TitleModel
    {
        return updateTitle(getStringTemplate(titleId))
    }

    /**
     * Sets the specified badges in the center of the header.
     */
    fun setBadgeTitle(badges: List<BadgeModel>): TitleModel
    {
        return setBadgeTitle(badges) {}
    }

    /**
     * Sets the specified badges in the center of the header.
     */
    fun setBadgeTitle(
        badges: List<BadgeModel>,
        onBadgeClick: MNConsumer<BadgeModel>
    ): TitleModel
    {
        val gutterItem = BadgeGutterModel()
            .setId("ID:Title")
            .setBadges(badges)
            .setOnBadgeClickListener { _, item -> MNCallback.safeInvoke(onBadgeClick, item) }

        return addCenterItem(gutterItem)
    }

    /**
     * Sets the specified badge in the center of the header.
     */
    fun setBadgeTitle(badge: BadgeModel): TitleModel
    {
        return setBadgeTitle(badge) {}
    }

    /**
     * Sets the specified badge in the center of the header.
     */
    fun setBadgeTitle(badge: BadgeModel, onBadgeClick: MNConsumer<BadgeModel>): TitleModel
    {
        return setBadgeTitle(listOf(badge), onBadgeClick)
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, text: String): TitleModel
    {
        return setAvatarTitle(avatarUrl, text, null) {}
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, text: String, icon: Int?): TitleModel
    {
        return setAvatarTitle(avatarUrl, text, icon) {}
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, text: String, icon: Int?, onClick: MNConsumer<AvatarGutterModel>): TitleModel
    {
        val gutterItem = AvatarGutterModel().also {
            it.setId("ID:Title")
            it.setTitle(text)
            it.setIconImage(icon)
            it.setAvatar(avatarUrl)
            it.setOnClickHandler { model ->
                MNCallback.safeInvoke(onClick, model)
            }
        }

        return addCenterItem(gutterItem)
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, titleId: Int): TitleModel
    {
        return setAvatarTitle(avatarUrl, titleId, null) {}
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, titleId: Int, icon: Int?): TitleModel
    {
        return setAvatarTitle(avatarUrl, titleId, icon) {}
    }

    /**
     * Sets an avatar and the specified text in the center of the header.
     */
    fun setAvatarTitle(avatarUrl: String, titleId: Int, icon: Int?, onClick: MNConsumer<AvatarGutterModel>): TitleModel
    {
        return setAvatarTitle(avatarUrl, getStringTemplate(titleId), icon, onClick)
    }

    /**
     * Clears the header's centerGutterList of an arbitrary title.
     */
    fun clearTitle(): TitleModel
    {
        return removeCenterItem("ID:Title")
    }

    fun togglePrimaryLeftBusy(busy: Boolean)
    {
        // A missing primary left item only logs a warning. This does not throw, so callers may
        // toggle the busy state before the item is installed.
        if (leftGutterList.containsKey("ID:Primary_Left_Action"))
        {
            leftGutterList["ID:Primary_Left_Action"]
                ?.markBusy(busy)
        }
        else
        {
            Timber.w("Attempted to mark the primary left gutter item as busy, but no such item exists!")
        }
    }

    /**
     * Configures the current component to use a back arrow
     * icon. Applications can respond to the click event in their
     * optional closure.
     */
    fun setPrimaryLeftAsBack(): TitleModel
    {
        return setPrimaryLeftAsBack { false }
    }

    /**
     * Configures the current component to use a back arrow
     * icon. Applications can respond to the click event in their
     * closure.
     */
    fun setPrimaryLeftAsBack(onClick: MNResponder<Boolean, IconGutterModel>): TitleModel
    {
        // The caller's responder runs first. Back navigation happens only when it returns false,
        // and the fallback false passed to safeInvoke means a failed or absent responder still
        // navigates back.
        return setPrimaryLeftIcon(R.drawable.arrow_back_24) { model ->
            if (!MNCallback.safeInvoke(onClick, model, false))
            {
                Timber.d("Navigation Back (Back Arrow)...")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    /**
     * Configures the current component to use the down chevron
     * icon. Applications can respond to the click event in their
     * optional closure.
     */
    fun setPrimaryLeftAsDismiss(): TitleModel
    {
        return setPrimaryLeftAsDismiss { false }
    }

    /**
     * Configures the current component to use a dismissal
     * (down chevron) icon. Applications can respond to the click
     * event in their closure.
     */
    fun setPrimaryLeftAsDismiss(onClick: MNResponder<Boolean, IconGutterModel>): TitleModel
    {
        // This follows the same rule as the back arrow. Dismissal uses the same handleBackPressed
        // path, so only the icon differs.
        return setPrimaryLeftIcon(R.drawable.chevron_down_24) {
            if (!MNCallback.safeInvoke(onClick, it, false))
            {
                Timber.d("Navigation Back (Down Chevron)...")
                FragmentNavigator.handleBackPressed()
            }
        }
    }

    /**
     * Appropriately configures the auxiliary header icon based on
     * the current fragment type (non-dialog above-stack or dialog
     * in-stack). Applications can respond to the click event in
     * their optional closure.
     */
    fun setPrimaryLeftAsBackOrDismiss(fragment: MBFragment): TitleModel
    {
        return setPrimaryLeftAsBackOrDismiss(fragment) { false }
    }

    fun setPrimaryLeftAsBackOrDismiss(fragment: MBFragment, onClick: MNResponder<Boolean, IconGutterModel>): TitleModel
    {
        // Popup-navigated fragments show a back arrow only when their container can still go back,
        // and a down chevron otherwise. Non-popup fragments always get the back arrow.
        if (FragmentNavigator.isPopupNavigation(fragment.javaClass))
        {
            if (FullScreenContainerDialog.canNavigateBack(fragment))
                setPrimaryLeftAsBack(onClick)
            else
                setPrimaryLeftAsDismiss(onClick)
        }
        else
        {
            setPrimaryLeftAsBack(onClick)
        }

        return this
    }

    /**
     * Returns `true` if the primary left item in the current header
     * is a "drawer" icon.
     */
    fun hasPrimaryLeftDrawer(): Boolean
    {
        // The drawer is detected by comparing the icon resource of the primary left item. Any
        // non-icon item, or no item at all, gives false, because null never equals the drawable
        // id.
        val icon = getLeftItem("ID:Primary_Left_Action") as? IconGutterModel
        val menu = R.drawable.menu_show_24

        return icon?.iconResId == menu
    }

    /**
     * Configures the current component to use a drawer icon.
     *
     * @return TitleModel
     */
    fun setPrimaryLeftAsDrawer(): TitleModel
    {
        return setPrimaryLeftIcon(R.drawable.menu_show_24) {
            Timber.d("Opening Drawer...")
            MBApplication.getMainActivity().openDrawer(true)
        }
    }

    /**
     * Appropriately configures the left most item based on the current
     * fragment type (dialog vs non-dialog) or drawer status.
     *
     * @param fragment Configures the header to properly display the
     * appropriate icon.
     */
    fun setPrimaryLeftDefault(fragment: MBFragment): TitleModel
    {
        // Pick the icon based on how the fragment is accessed.
        if (FragmentNavigator.isDrawerAccess(fragment.javaClass))
            setPrimaryLeftAsDrawer()
        else
            setPrimaryLeftAsBackOrDismiss(fragment)

        return this
    }

    /**
     * Inserts a generic icon into the leftmost position.
     *
     * @param iconId Android-specific preset drawable ID.
     *
     * @return TitleModel
     */
    fun setPrimaryLeftIcon(iconId: Int, onClick: MNConsumer<IconGutterModel>): TitleModel
    {
        val icon = IconGutterModel()
            .setId("ID:Primary_Left_Action")
            .setIconRes(iconId)
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addLeftItem(icon)
        // This is needed even when the key already existed. A put into a LinkedHashMap replaces
        // the value but keeps the entry's original slot, so only this move guarantees the primary
        // left item is shown first.
        leftGutterList.moveToBeginning("ID:Primary_Left_Action")

        return this
    }

    /**
     * Wrapper method for updating the left-most anchored icon,
     * if one exists.
     */
    fun updatePrimaryLeftIcon(iconId: Int): TitleModel
    {
        (leftGutterList["ID:Primary_Left_Action"] as? IconGutterModel)?.run {
            // This has no effect when the primary left item is missing or is a button or text
            // item. Only an existing icon gets the new resource and a redraw.
            setIconRes(iconId)
            leftGutterList.moveToBeginning("ID:Primary_Left_Action")
            // This redraw call is made only when the icon was changed; the other setters rely on
            // whatever addLeftItem does.
            markDirty()
        }

        return this
    }

    fun setPrimaryLeftButton(text: String, onClick: MNConsumer<ButtonGutterModel>): TitleModel
    {
        val button = ButtonGutterModel().setId("ID:Primary_Left_Action")
            .setText(text)
            .setStyle(100)
            .setDefaultLeftMargin()
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addLeftItem(button)
        leftGutterList.moveToBeginning("ID:Primary_Left_Action")

        return this
    }

    fun setPrimaryLeftButton(textId: Int, onClick: MNConsumer<ButtonGutterModel>): TitleModel
    {
        return setPrimaryLeftButton(getStringTemplate(textId), onClick)
    }

    fun setPrimaryLeftTextButton(text: String, onClick: MNConsumer<TextGutterModel>): TitleModel
    {
        val button = TextGutterModel().setId("ID:Primary_Left_Action")
            .setText(text.uppercase(Locale.getDefault()))
            .setDefaultLeftMargin()
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addLeftItem(button)
        leftGutterList.moveToBeginning("ID:Primary_Left_Action")

        return this
    }

    fun setPrimaryLeftTextButton(textId: Int, onClick: MNConsumer<TextGutterModel>): TitleModel
    {
        return setPrimaryLeftTextButton(getStringTemplate(textId), onClick)
    }

    fun togglePrimaryRightBusy(busy: Boolean): TitleModel
    {
        if (rightGutterList.containsKey("ID:Primary_Right_Action"))
        {
            rightGutterList["ID:Primary_Right_Action"]
                ?.markBusy(busy)
        }
        else
        {
            Timber.w("Attempted to mark the primary right gutter item as busy, but no such item exists!")
        }

        return this
    }

    fun toggleSecondaryRightVisible(): TitleModel
    {
        // Visibility is changed only for an existing secondary item. A missing item only produces
        // a warning.
        if (rightGutterList.containsKey("ID:Secondary_Right_Action"))
        {
            rightGutterList["ID:Secondary_Right_Action"]
                ?.show()
        }
        else
        {
            Timber.w("Attempted to mark the secondary right gutter item as visible, but no such item exists!")
        }

        return this
    }

    fun toggleSecondaryRightInvisible(): TitleModel
    {
        if (rightGutterList.containsKey("ID:Secondary_Right_Action"))
        {
            rightGutterList["ID:Secondary_Right_Action"]
                ?.invisible()
        }
        else
        {
            Timber.w("Attempted to mark the secondary right gutter item as invisible, but no such item exists!")
        }

        return this
    }

    fun togglePrimaryRightEnabled(enabled: Boolean): TitleModel
    {
        if (rightGutterList.containsKey("ID:Primary_Right_Action"))
        {
            rightGutterList["ID:Primary_Right_Action"]
                ?.markEnabled(enabled)
        }
        else
        {
            Timber.w("Attempted to mark the primary right gutter item as enabled, but no such item exists!")
        }

        return this
    }

    /**
     * Inserts a generic icon into the primary rightmost position.
     *
     * @param iconId Android-specific preset drawable ID.
     *
     * @return TitleModel
     */
    fun setPrimaryRightIcon(iconId: Int, onClick: MNConsumer<IconGutterModel>): TitleModel
    {
        val icon = IconGutterModel()
            .setId("ID:Primary_Right_Action")
            .setIconRes(iconId)
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(icon)
        // The primary right item is moved to the end so it stays rightmost. A replacement keeps
        // the slot of the old entry, and secondary items added after it would otherwise follow it.
        rightGutterList.moveToEnd("ID:Primary_Right_Action")

        return this
    }

    /**
     * Inserts a generic icon into the secondary rightmost position.
     *
     * @param iconId Android-specific preset drawable ID.
     *
     * @return TitleModel
     */
    fun setSecondaryRightIcon(iconId: Int, onClick: MNConsumer<IconGutterModel> = MNConsumer {}): TitleModel
    {
        val icon = IconGutterModel()
            .setId("ID:Secondary_Right_Action")
            .setIconRes(iconId)
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(icon)
        // The secondary right item goes to the front of the right gutter. With the primary forced
        // to the end, a header with both entries orders them as secondary then primary, reading
        // left to right.
        rightGutterList.moveToBeginning("ID:Secondary_Right_Action")

        return this
    }

    /**
     * Convenience method for configuring a generic search icon in
     * the header, in the secondary position from the right edge.
     *
     * @param onClick Callback invoked when the search icon is
     * clicked.
     *
     * @return TitleModel
     */
    fun setSecondaryRightAsSearch(onClick: MNConsumer<IconGutterModel> = MNConsumer {}): TitleModel
    {
        val searchIcon = IconGutterModel()
            .setIconSearch()
            .setId("ID:Secondary_Right_Action")
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(searchIcon)
        rightGutterList.moveToBeginning("ID:Secondary_Right_Action")

        return this
    }

    /**
     * Creates a badge to display in the secondary rightmost
     * position.
     *
     * @param badge Badge model to display.
     * @param onClick Closure invoked when the badge is clicked.
     *
     * @return TitleModel
     */
    fun setSecondaryRightBadge(badge: BadgeModel, onClick: MNConsumer<BadgeGutterModel> = MNConsumer {}): TitleModel
    {
        val badgeGutter = BadgeGutterModel()
            .setId("ID:Secondary_Right_Action")
            .setBadge(badge)
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(badgeGutter)
        rightGutterList.moveToBeginning("ID:Secondary_Right_Action")

        return this
    }

    fun setPrimaryRightButton(text: String, onClick: MNConsumer<ButtonGutterModel>): TitleModel
    {
        val button = ButtonGutterModel().setId("ID:Primary_Right_Action")
            .setText(text)
            .setStyle(100)
            .setDefaultRightMargin()
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(button)
        rightGutterList.moveToEnd("ID:Primary_Right_Action")

        return this
    }

    fun setPrimaryRightButton(textId: Int, onClick: MNConsumer<ButtonGutterModel>): TitleModel
    {
        return setPrimaryRightButton(getStringTemplate(textId), onClick)
    }

    fun setPrimaryRightTextButton(text: String, onClick: MNConsumer<TextGutterModel>): TitleModel
    {
        val button = TextGutterModel().setId("ID:Primary_Right_Action")
            .setText(text.uppercase(Locale.getDefault()))
            .setDefaultRightMargin()
            .setOnClickHandler { MNCallback.safeInvoke(onClick, it) }

        addRightItem(button)
        rightGutterList.moveToEnd("ID:Primary_Right_Action")

        return this
    }

    fun setPrimaryRightTextButton(textId: Int, onClick: MNConsumer<TextGutterModel>): TitleModel
    {
        return setPrimaryRightTextButton(getStringTemplate(textId), onClick)
    }

    /**
     * Removes the primary left action.
     */
    fun removePrimaryLeftItem(): TitleModel
    {
        return removeLeftItem("ID:Primary_Left_Action")
    }

    /**
     * Removes the secondary left action.
     */
    fun removeSecondaryLeftItem(): TitleModel
    {
        return removeLeftItem("ID:Secondary_Left_Action")
    }

    /**
     * Removes the primary right action.
     */
    fun removePrimaryRightItem(): TitleModel
    {
        return removeRightItem("ID:Primary_Right_Action")
    }

    /**
     * Removes the secondary right action.
     */
    fun removeSecondaryRightItem(): TitleModel
    {
        return removeRightItem("ID:Secondary_Right_Action")
    }

    /** Toggling Component Items */

    fun toggleLeftItemHidden(itemId: String, hidden: Boolean): TitleModel
    {
        // Unknown ids are ignored without any log. This differs from the primary/secondary
        // toggles, which warn.
        getLeftItem(itemId)?.toggleHidden(hidden)
        return this
    }

    fun toggleCenterItemHidden(itemId: String, hidden: Boolean): TitleModel
    {
        getCenterItem(itemId)?.toggleHidden(hidden)
        return this
    }

    fun toggleRightItemHidden(itemId: String, hidden: Boolean): TitleModel
    {
        getRightItem(itemId)?.toggleHidden(hidden)
        return this
    }

    fun toggleLeftItemGone(itemId: String, gone: Boolean): TitleModel
    {
        getLeftItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleCenterItemGone(itemId: String, gone: Boolean): TitleModel
    {
        getCenterItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleRightItemGone(itemId: String, gone: Boolean): TitleModel
    {
        getRightItem(itemId)?.toggleGone(gone)
        return this
    }

    fun toggleLeftItemEnabled(itemId: String, enabled: Boolean): TitleModel
    {
        getLeftItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleCenterItemEnabled(itemId: String, enabled: Boolean): TitleModel
    {
        getCenterItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleRightItemEnabled(itemId: String, enabled: Boolean): TitleModel
    {
        getRightItem(itemId)?.markEnabled(enabled)
        return this
    }

    fun toggleLeftItemCoachmark(itemId: String, show: Boolean): TitleModel
    {
        getLeftItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    fun toggleCenterItemCoachmark(itemId: String, show: Boolean): TitleModel
    {
        getCenterItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    fun toggleRightItemCoachmark(itemId: String, show: Boolean): TitleModel
    {
        getRightItem(itemId)?.setCoachmarkShown(show)
        return this
    }

    fun setLeftIconIndicator(itemId: String, count: Int): TitleModel
    {
        (getLeftItem(itemId) as? IconGutterModel)?.indicatorCount = count
        return this
    }

    fun setRightIconIndicator(itemId: String, count: Int): TitleModel
    {
        (getRightItem(itemId) as? IconGutterModel)?.indicatorCount = count
        return this
    }

    /// Cosmetic Configuration

    fun setCornerStyle(style: Int): TitleModel
    {
        cornerStyle = style
        return this
    }

    fun setColorStyle(style: Int): TitleModel
    {
        colorStyle = style
        return this
    }

    fun setCustomStyle(color: Int, isLight: Boolean): TitleModel
    {
        // Custom color styles: 200 for light, 201 for dark.
        colorStyle = if (isLight) 200 else 201
        customBackgroundColor = color

        return this
    }

    fun toggleShadow(show: Boolean): TitleModel
    {
        hasShadow = show
        return this
    }

    /// Observers

    /**
     * Attaches a listener to the header for monitoring feed activity updates
     * from the Space's event stream. Optionally displays the activity indicator
     * on the top-left button if a new update exists.
     */
    fun setupFeedActivityListeners(spaceId: Long, fragment: MBFragment)
    {
        // The observer is registered before the initial sync. Updates broadcast afterward are
        // handled by the observer, while this block covers the state at setup time.
        fragment.addBroadcastObserver(HeaderActivityToggleObserver(this, spaceId, fragment))

        if (HeaderActivityToggleObserver.shouldUpdateIndicator(spaceId, fragment))
        {
            // Sync the indicator on the primary left item with the space's activity state.
            getLeftItem("ID:Primary_Left_Action")?.setCoachmarkShown(HeaderActivityToggleObserver.hasNewActivity(spaceId, fragment))
            markDirty()
        }

        // Fetch the space's tracking info so the activity state stays current.
        OwnableSpace.get(spaceId).fetchTrackingInfoIfNeeded()
    }
}
