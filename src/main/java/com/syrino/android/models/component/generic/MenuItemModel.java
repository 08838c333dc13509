/*
 * Holds a menu row's content, state and callbacks. The string setters turn null into an empty
 * string, and the has* checks decide what counts as set: text by isNotBlank, resources by a
 * non-zero id, the count by being positive and the badge by being non-null. Long-click and
 * right-item-click listeners are stored here and fired through the signal methods. The long-click
 * signal takes the component as its argument, while the right-item signal passes this model.
 */
package com.syrino.android.models.component.generic;

import androidx.annotation.DrawableRes;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.generic.MenuItemComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * A row of a menu (MenuItemComponent): a title with an optional left icon or avatar and left
 * indicator dot, and one right item, shown in this order of precedence: an icon, a count, an
 * indicator dot, or a badge. Setters return this for chaining.
 */
public class MenuItemModel extends BaseComponentModel<MenuItemModel>
{
    /**
     * Never null, because setTitle stores an empty string for null.
     */
    private String title = "";

    /**
     * Zero means no icon, which is what hasLeftIcon tests against.
     */
    @DrawableRes private int leftIcon = 0;
    private String leftAvatar = "";
    /**
     * Set independently of the left icon or avatar; nothing here ties the dot to another left
     * item.
     */
    private boolean leftIndicatorVisible = false;

    @DrawableRes private int rightIcon = 0;
    /**
     * Written only together with the icon through setRightIcon, so it always describes the current
     * right icon.
     */
    private boolean rightIconFaded = false;
    /**
     * Only values above zero show; a count of zero or below hides it.
     */
    private int rightCount = 0;
    private boolean rightIndicator = false;
    private BadgeModel rightBadge = null;

    /**
     * A plain flag set through toggleSelected, which takes the new value rather than flipping the
     * old one.
     */
    private boolean selected = false;
    private boolean hasCoachMark = false;

    private MNConsumer<MenuItemComponent> longClickListener;
    private MNConsumer<MenuItemModel> rightItemClickListener;

    // region Title
    public boolean hasTitle()
    {
        // A title made only of spaces counts as none.
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public MenuItemModel setTitle(String title)
    {
        this.title = title == null ? "" : title;
        return this;
    }
    // endregion

    // region Left Item
    /**
     * An icon takes precedence over an avatar.
     */
    public boolean hasLeftItem()
    {
        return hasLeftIcon() || hasLeftAvatar();
    }

    public boolean hasLeftIcon()
    {
        return leftIcon != 0;
    }

    @DrawableRes
    public int getLeftIcon()
    {
        return leftIcon;
    }

    public MenuItemModel setLeftIcon(@DrawableRes int leftIcon)
    {
        this.leftIcon = leftIcon;
        return this;
    }

    public boolean hasLeftAvatar()
    {
        return StringUtils.isNotBlank(leftAvatar);
    }

    public String getLeftAvatar()
    {
        return leftAvatar;
    }

    public MenuItemModel setLeftAvatar(String leftAvatar)
    {
        // As with the title, null becomes empty, so hasLeftAvatar and getLeftAvatar never see
        // null.
        this.leftAvatar = leftAvatar == null ? "" : leftAvatar;
        return this;
    }

    public boolean isLeftIndicatorVisible()
    {
        return leftIndicatorVisible;
    }

    public MenuItemModel setLeftIndicatorVisible(boolean visible)
    {
        this.leftIndicatorVisible = visible;
        return this;
    }
    // endregion

    // region Right Item
    public boolean hasRightItem()
    {
        // The badge needs nothing beyond being non-null, so an empty badge model still gives the
        // row a right item.
        return hasRightIcon() || hasRightCount() || hasRightIndicator() || rightBadge != null;
    }

    public boolean hasRightIcon()
    {
        return rightIcon != 0;
    }

    @DrawableRes
    public int getRightIcon()
    {
        return rightIcon;
    }

    public boolean isRightIconFaded()
    {
        return rightIconFaded;
    }

    public MenuItemModel setRightIcon(@DrawableRes int rightIcon)
    {
        // This overload also clears the faded flag, so setting an icon after a faded one shows it
        // at full strength.
        return setRightIcon(rightIcon, false);
    }

    public MenuItemModel setRightIcon(@DrawableRes int rightIcon, boolean faded)
    {
        this.rightIcon = rightIcon;
        this.rightIconFaded = faded;
        return this;
    }

    public boolean hasRightCount()
    {
        return rightCount > 0;
    }

    public int getRightCount()
    {
        return rightCount;
    }

    public MenuItemModel setRightCount(int rightCount)
    {
        this.rightCount = rightCount;
        return this;
    }

    public boolean hasRightIndicator()
    {
        return rightIndicator;
    }

    public MenuItemModel setRightIndicator(boolean rightIndicator)
    {
        this.rightIndicator = rightIndicator;
        return this;
    }

    public BadgeModel getRightBadge()
    {
        return rightBadge;
    }

    /**
     * A null badge removes it.
     */
    public MenuItemModel setRightBadge(BadgeModel rightBadge)
    {
        this.rightBadge = rightBadge;
        return this;
    }
    // endregion

    // region State
    public boolean isSelected()
    {
        return selected;
    }

    public MenuItemModel toggleSelected(boolean selected)
    {
        this.selected = selected;
        return this;
    }

    public boolean hasCoachMark()
    {
        return hasCoachMark;
    }

    public MenuItemModel setHasCoachMark(boolean hasCoachMark)
    {
        this.hasCoachMark = hasCoachMark;
        return this;
    }
    // endregion

    // region Listeners
    public MenuItemModel setLongClickListener(MNConsumer<MenuItemComponent> listener)
    {
        this.longClickListener = listener;
        return this;
    }

    public void signalLongClickListener(MenuItemComponent component)
    {
        // The listener gets the component passed in, not this model.
        MNCallback.safeInvoke(longClickListener, component);
    }

    public MenuItemModel setRightItemClickListener(MNConsumer<MenuItemModel> listener)
    {
        this.rightItemClickListener = listener;
        return this;
    }

    public void signalRightItemClickListener()
    {
        // The listener receives this model, so one listener can serve many rows and still tell
        // them apart.
        MNCallback.safeInvoke(rightItemClickListener, this);
    }
    // endregion
}
