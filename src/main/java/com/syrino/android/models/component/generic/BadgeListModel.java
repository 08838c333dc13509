/*
 * Holds an ordered list of badge models for a component, edited through chainable setters that
 * each return this model.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.view.BadgeModel;

import java.util.ArrayList;
import java.util.List;

public class BadgeListModel extends BaseComponentModel<BadgeListModel>
{
    private List<BadgeModel> badges = new ArrayList<>();

    public boolean hasBadges()
    {
        return !this.badges.isEmpty();
    }

    public List<BadgeModel> getBadges()
    {
        return this.badges;
    }

    /**
     * The given list is stored by reference, so later addBadge and clearBadges calls change the
     * caller's list too.
     */
    public BadgeListModel setBadges(List<BadgeModel> badges)
    {
        this.badges = badges;
        return this;
    }

    public BadgeListModel addBadge(BadgeModel badge)
    {
        this.badges.add(badge);
        return this;
    }

    public BadgeListModel clearBadges()
    {
        this.badges.clear();
        return this;
    }
}
