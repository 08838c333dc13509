/*
 * Holds the onboarding choices as a list of creator categories. It is empty when that list has no
 * entries.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OnboardingData extends JsonData
{
    @SerializedName("creator_categories") public List<SelectableCategoryData> creatorCategories = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        return (this.creatorCategories.isEmpty());
    }
}
