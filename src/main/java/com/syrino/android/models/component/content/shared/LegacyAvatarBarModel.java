/*
 * Models a bar of avatar items with an optional title, a "more" button text and icon, a first-item
 * margin, and a table that maps button states to button text. syncFromMembersList rebuilds the
 * item list from member data. It gives every member except the current user DEFAULT_BUTTON_STATE,
 * and addItem places members with a non-empty clients list at the front. Each Item carries a
 * title, an avatar URL, an indicator flag, an optional button state and an arbitrary data tag. A
 * view gets an item's button label by passing that item's state to getButtonText, which reads the
 * map filled by mapButtonText. Setters return this for chaining, and getItems hands out a copy of
 * the list.
 */
package com.syrino.android.models.component.content.shared;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LegacyAvatarBarModel extends BaseComponentModel<LegacyAvatarBarModel>
{
    /**
     * The button state that syncFromMembersList gives to every member other than the current user,
     * and the key under which mapDefaultButtonText stores its text.
     */
    public static final int DEFAULT_BUTTON_STATE = -1;

    /**
     * One avatar entry; its fields start as null or false, so hasAvatar, hasTitle, hasButton and
     * hasDataTag all report false until the matching setter runs.
     */
    public static class Item
    {
        private String avatarUrl;
        private String mTitle;
        private boolean showIndicator;
        /**
         * Boxed so that null means the item shows no button; any Integer, including
         * DEFAULT_BUTTON_STATE, means it has one.
         */
        private Integer buttonState;
        private Object dataTag;

        public boolean hasAvatar()
        {
            return StringUtils.isNotBlank(this.avatarUrl);
        }

        public String getAvatarUrl()
        {
            return this.avatarUrl;
        }

        public Item setAvatarUrl(String avatarUrl)
        {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public boolean hasTitle()
        {
            return StringUtils.isNotBlank(this.mTitle);
        }

        public String getTitle()
        {
            return this.mTitle;
        }

        public Item setTitle(String text)
        {
            this.mTitle = text;
            return this;
        }

        public boolean showIndicator()
        {
            return this.showIndicator;
        }

        public Item setShowIndicator(boolean showIndicator)
        {
            this.showIndicator = showIndicator;
            return this;
        }

        public boolean hasButton()
        {
            return this.buttonState != null;
        }

        /**
         * Unboxes buttonState, so call hasButton first; on an item without a button this throws
         * NullPointerException.
         */
        public int getButtonState()
        {
            return this.buttonState;
        }

        public Item setButtonState(Integer state)
        {
            this.buttonState = state;
            return this;
        }

        public boolean hasDataTag()
        {
            return this.dataTag != null;
        }

        public Object getDataTag()
        {
            return this.dataTag;
        }

        public Item setDataTag(Object dataTag)
        {
            this.dataTag = dataTag;
            return this;
        }
    }

    /**
     * List order is display order: items with the indicator flag are inserted at the front, and
     * all others are appended.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Maps a button state to its label; the map is shared by all items, so items with the same
     * state show the same text.
     */
    private final HashMap<Integer, String> buttonTextMap = new HashMap<>();

    private int firstItemMargin = 0;
    private String mTitle = "";
    private String moreButtonText = "";
    /**
     * Null until setMoreIconResId runs; shouldShowMoreIcon also requires showMoreIcon to be true.
     */
    private Integer moreIconResId;
    /**
     * Defaults to false, so setting an icon alone does not make it show.
     */
    private boolean showMoreIcon;

    ///////////////////////////////////////////////////////////////////////////
    //region Builder
    ///////////////////////////////////////////////////////////////////////////

    public static LegacyAvatarBarModel fromMembersList(List<MemberData> members)
    {
        return new LegacyAvatarBarModel()
            .syncFromMembersList(members);
    }

    public LegacyAvatarBarModel()
    {
    }

    /**
     * Updates the contents of this model to match the given list of members.
     *
     * @param members List of members to display in the bar.
     * @return Instance to facilitate chaining of methods.
     */
    public LegacyAvatarBarModel syncFromMembersList(List<MemberData> members)
    {
        return syncFromMembersList(members, true);
    }

    /**
     * Updates the contents of this model to match the given list of members.
     *
     * @param members List of members to display in the bar.
     * @param allowSplit Indicates if names should be split across lines by inserting newlines between first and last names.
     * @return Instance to facilitate chaining of methods.
     */
    public LegacyAvatarBarModel syncFromMembersList(List<MemberData> members, boolean allowSplit)
    {
        // Clearing first means a repeated sync replaces the items instead of adding to them; the
        // button text map, the title and the other settings are kept.
        mItems.clear();

        for (MemberData member : members)
        {
            // With allowSplit, first and last names are joined through StringUtil.addNewlines;
            // otherwise the single full-name string is used.
            String fullName = allowSplit
                              ? StringUtil.addNewlines(MemberUtil.getFirstName(member), MemberUtil.getLastName(member))
                              : MemberUtil.getFullName(member);
            // Stays null for the signed-in user, so that member's own item gets no button.
            Integer backButtonState = null;
            if (User.current().getId() != member.id)
            {
                backButtonState = DEFAULT_BUTTON_STATE;
            }
            // The indicator comes from a non-empty clients list, and addItem then moves that item
            // to the front.
            addItem(fullName, member.avatarUrl, !member.clients.isEmpty(), member, backButtonState);
        }

        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(this.mTitle);
    }

    public String getTitle()
    {
        return this.mTitle;
    }

    public LegacyAvatarBarModel setTitle(int textRes)
    {
        return setTitle(StringUtil.getStringTemplate(textRes));
    }

    public LegacyAvatarBarModel setTitle(String text)
    {
        this.mTitle = text;
        return this;
    }

    public boolean hasMoreButtonText()
    {
        return StringUtils.isNotBlank(this.moreButtonText);
    }

    public String getMoreButtonText()
    {
        return this.moreButtonText;
    }

    public LegacyAvatarBarModel setMoreButtonText(int textRes)
    {
        return setMoreButtonText(StringUtil.getStringTemplate(textRes));
    }

    public LegacyAvatarBarModel setMoreButtonText(String moreButtonText)
    {
        this.moreButtonText = moreButtonText;
        return this;
    }

    public boolean hasItems()
    {
        return !mItems.isEmpty();
    }

    public int getItemCount()
    {
        return this.mItems.size();
    }

    public List<Item> getItems()
    {
        // Returns a new ArrayList, so adding to or removing from the result does not change the
        // bar; the Item objects themselves are shared.
        return new ArrayList<>(this.mItems);
    }

    public Item getItem(int position)
    {
        return this.mItems.get(position);
    }

    public LegacyAvatarBarModel addItem(String text, String imageUrl, boolean showIndicator, Object dataTag)
    {
        // Passes a null button state, so items added through this overload have no button.
        return addItem(text, imageUrl, showIndicator, dataTag, null);
    }

    public LegacyAvatarBarModel addItem(String text,
                                         String imageUrl,
                                         boolean showIndicator,
                                         Object dataTag,
                                         Integer buttonState)
    {
        Item item = new Item()
            .setTitle(text)
            .setAvatarUrl(imageUrl)
            .setShowIndicator(showIndicator)
            .setDataTag(dataTag)
            .setButtonState(buttonState);
        // Indicator items go to index 0, so several of them end up in reverse order of addition.
        // For example, adding flagged A and then flagged B gives B, A, followed by the unflagged
        // items in the order they were added.
        if (showIndicator)
        {
            this.mItems.add(0, item);
        }
        else
        {
            this.mItems.add(item);
        }
        return this;
    }

    public LegacyAvatarBarModel removeItem(int position)
    {
        this.mItems.remove(position);
        return this;
    }

    public LegacyAvatarBarModel removeItem(Item item)
    {
        // Removes by equals, which Item does not override here, so only the same instance matches;
        // an item that is not in the list leaves the list unchanged.
        this.mItems.remove(item);
        return this;
    }

    public boolean hasButtonStates()
    {
        return !this.buttonTextMap.isEmpty();
    }

    public String getButtonText(int buttonState)
    {
        // Returns null when no text has been mapped for that state.
        return this.buttonTextMap.get(buttonState);
    }

    /**
     * A later call for the same state replaces the earlier text.
     */
    public LegacyAvatarBarModel mapButtonText(int buttonState, String buttonText)
    {
        this.buttonTextMap.put(buttonState, buttonText);
        return this;
    }

    public LegacyAvatarBarModel mapButtonText(int buttonState, int textRes)
    {
        return mapButtonText(buttonState, StringUtil.getStringTemplate(textRes));
    }

    public LegacyAvatarBarModel mapDefaultButtonText(int textRes)
    {
        return mapDefaultButtonText(StringUtil.getStringTemplate(textRes));
    }

    public LegacyAvatarBarModel mapDefaultButtonText(String buttonText)
    {
        return mapButtonText(DEFAULT_BUTTON_STATE, buttonText);
    }

    public int getFirstItemMargin()
    {
        return this.firstItemMargin;
    }

    public LegacyAvatarBarModel setFirstItemMargin(int marginPx)
    {
        this.firstItemMargin = marginPx;
        return this;
    }

    public LegacyAvatarBarModel setFirstItemMarginRes(int marginRes)
    {
        // Passes the value that ViewHelper.getDimen returns for the resource to
        // setFirstItemMargin; setFirstItemMarginDefault uses R.dimen.pixel_20dp.
        return setFirstItemMargin(ViewHelper.getDimen(marginRes));
    }

    public LegacyAvatarBarModel setFirstItemMarginDefault()
    {
        return setFirstItemMarginRes(R.dimen.pixel_20dp);
    }

    public boolean hasMoreIcon()
    {
        return this.moreIconResId != null;
    }

    /**
     * Unboxes moreIconResId, so calling this before an icon is set throws NullPointerException;
     * check hasMoreIcon first.
     */
    public int getMoreIconResId()
    {
        return this.moreIconResId;
    }

    public LegacyAvatarBarModel setMoreIconResId(int iconResId)
    {
        this.moreIconResId = iconResId;
        return this;
    }

    public LegacyAvatarBarModel setMoreIconChevron()
    {
        return setMoreIconResId(R.drawable.chevron_forward_16);
    }

    public boolean shouldShowMoreIcon()
    {
        return hasMoreIcon() && showMoreIcon;
    }

    /**
     * Overrides the default condition under which the more icon is displayed
     *
     * @param showMoreIcon Should only be set if an icon is specified via {@link #setMoreIconResId(int)}.
     * @return Instance to facilitate chaining of methods.
     */
    public LegacyAvatarBarModel setShowMoreIcon(boolean showMoreIcon)
    {
        this.showMoreIcon = showMoreIcon;
        return this;
    }

    //endregion
}
