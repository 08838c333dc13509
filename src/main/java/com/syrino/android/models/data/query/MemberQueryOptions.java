/*
 * Holds a set of member-list filter ids and turns it into one comma-separated query value. Callers
 * build it with create or with addFilter and removeFilter, then read getFilterQueryValue when
 * building the request. It is Serializable, so it can be passed between screens as one object.
 */
package com.syrino.android.models.data.query;

import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;

public class MemberQueryOptions implements Serializable
{
    private static final String FILTER_ARRAY_SEPARATOR = ",";

    /**
     * The HashSet keeps the ids distinct, so adding the same id twice counts once, but it does not
     * keep the order in which ids were added.
     */
    private HashSet<String> mFilterSet = new HashSet<>();

    /**
     * An empty argument list gives an instance with no filters, whose getFilterQueryValue returns
     * null.
     */
    public static MemberQueryOptions create (String... filterValues)
    {
        MemberQueryOptions instance = new MemberQueryOptions();

        for (String filterValue : filterValues)
        {
            instance.addFilter(filterValue);
        }

        return instance;
    }

    public boolean hasFilters ()
    {
        return getFilterCount() > 0;
    }

    public int getFilterCount ()
    {
        return mFilterSet.size();
    }

    public void clearFilters ()
    {
        mFilterSet.clear();
    }

    public boolean hasFilter (@FilterId String filterId)
    {
        return mFilterSet.contains(filterId);
    }

    public void addFilter (@FilterId String filterId)
    {
        mFilterSet.add(filterId);
    }

    public void removeFilter (@FilterId String filterId)
    {
        mFilterSet.remove(filterId);
    }

    /**
     * Returns null when there are no filters, so callers can leave the parameter out. With both
     * ids added the result is "instructors,hosts_moderators" or "hosts_moderators,instructors",
     * because HashSet order decides.
     */
    public String getFilterQueryValue ()
    {
        if (!hasFilters()) return null;

        StringBuilder queryValueBuilder = new StringBuilder();
        for (String value : mFilterSet) {
            queryValueBuilder.append(value);
            queryValueBuilder.append(FILTER_ARRAY_SEPARATOR);
        }
        int len = queryValueBuilder.length();
        if (len > 0) {
            // Every value is followed by a separator, so the trailing comma is cut here;
            // "instructors," becomes "instructors".
            queryValueBuilder.deleteCharAt(len - 1);
        }
        return queryValueBuilder.toString();
    }

    @StringDef({
            FilterId.HOSTS_MODERATORS,
            FilterId.INSTRUCTORS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterId {
        String HOSTS_MODERATORS = "hosts_moderators";
        String INSTRUCTORS = "instructors";
    }
}
