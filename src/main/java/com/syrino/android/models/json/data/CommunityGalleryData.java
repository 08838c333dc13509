/*
 * Gson model for a community gallery, holding carousel search results plus discovery groups.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommunityGalleryData extends JsonData
{
    @SerializedName("carousel_items")  public List<SearchResultData> carouselItems = new ArrayList<>();
    @SerializedName("gallery_groups")  public List<DiscoveryGroupData> galleryGroups = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        // Only the carousel counts, so a response with gallery groups but no carousel items still
        // reports empty.
        return carouselItems.isEmpty();
    }
}
