/*
 * Contract for a discovery section that has a label and may point to a link for more items.
 */
package com.syrino.android.models.data;

public interface BaseDiscovery
{
    public boolean hasMore();

    public String getMoreLink();

    public String getLabel();
}
