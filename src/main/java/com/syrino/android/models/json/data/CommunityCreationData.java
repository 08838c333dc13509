/*
 * Holds the result of creating a community, read from the "network" key, together with the user
 * returned alongside it.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.space.CommunityData;

public class CommunityCreationData extends JsonData
{
    @SerializedName("network") public CommunityData community = new CommunityData();
    @SerializedName("user")    public UserData user = new UserData();

    @Override
    public boolean isEmpty()
    {
        // Delegates to CommunityData, so the user part plays no role in emptiness.
        return (this.community.isEmpty());
    }
}
