/*
 * Request body identifying one member by id.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

public class MemberBody {
    @SerializedName("member_id") public String memberId;

    public MemberBody(String memberId)
    {
        this.memberId = memberId;
    }
}
