/*
 * Holds a referral link. It is empty when the link text is empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class ReferralLinkData extends JsonData
{
    @SerializedName("referral_link") public String referralLink = "";

    @Override
    public boolean isEmpty()
    {
        return (this.referralLink.isEmpty());
    }
}
