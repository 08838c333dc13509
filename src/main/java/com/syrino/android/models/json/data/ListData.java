/*
 * Generic Gson wrapper for a page of items and its total counts, each -1 when absent. Helper
 * methods read items at the ends or at an index, with default-returning versions that avoid range
 * errors.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListData<E> extends JsonData
{
    @SerializedName("items")             public List<E> items = new ArrayList<>();
    @SerializedName("total_count")       public int totalCount = -1;
    @SerializedName("total_count_after") public int totalCountAfter = -1;
    @SerializedName("total_count_before")public int totalCountBefore = -1;

    @Override
    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    public int size()
    {
        return items.size();
    }

    public boolean hasMoreItems()
    {
        // This is false when totalCount is absent (-1). For example, totalCount 50 with 20 items
        // loaded gives true.
        return totalCount > items.size();
    }

    public E first()
    {
        // Throws IndexOutOfBoundsException on an empty list; firstOrDefault avoids that.
        return items.get(0);
    }

    public E firstOrDefault(E defaultValue)
    {
        return isEmpty() ? defaultValue : first();
    }

    public E last()
    {
        return items.get(items.size() - 1);
    }

    public E lastOrDefault(E defaultValue)
    {
        return isEmpty() ? defaultValue : last();
    }

    public E safeGet(int i, E defaultValue)
    {
        // Returns the default for any index outside the list. For example, with 3 items,
        // safeGet(3, d) returns d.
        if(i >= 0 && i < items.size()) return items.get(i);
        return defaultValue;
    }
}
