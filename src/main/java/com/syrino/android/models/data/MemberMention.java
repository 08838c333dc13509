/*
 * Wraps a member as a Spyglass Mentionable, keeping only the id, full name and avatar url. Every
 * constructor funnels into the private one, which turns null text into "". The Mentionable methods
 * decide how the mention reads in the text and in suggestions. The Parcelable part writes mentions
 * to a Parcel and rebuilds them from it.
 */
package com.syrino.android.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;

/**
 * A member that can be at-mentioned in the composer: shown by full name, deleted as a whole.
 */
public class MemberMention implements Mentionable
{
    private final long   memberId;
    private final String fullName;
    private final String avatarUrl;

    public MemberMention(MemberData member)
    {
        this(member.id, MemberUtil.getFullName(member), member.avatarUrl);
    }

    /**
     * A mention read back from a link knows only the id and the text it showed.
     */
    public MemberMention(long memberId, String fullName)
    {
        this(memberId, fullName, "");
    }

    private MemberMention(long memberId, String fullName, String avatarUrl)
    {
        this.memberId = memberId;
        // Nulls from a Parcel, or from a member without a name, become "" here, so the getters
        // never return null.
        this.fullName = fullName == null ? "" : fullName;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
    }

    public long getMemberId()
    {
        return memberId;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    // region Mentionable
    @NonNull
    @Override
    public String getTextForDisplayMode(@NonNull MentionDisplayMode mode)
    {
        // NONE hides the text; every other display mode shows the full name.
        return mode == MentionDisplayMode.NONE ? "" : fullName;
    }

    @NonNull
    @Override
    public MentionDeleteStyle getDeleteStyle()
    {
        // Deleting into the mention removes it whole, rather than one character at a time.
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId()
    {
        return (int) memberId;
    }

    @NonNull
    @Override
    public String getSuggestiblePrimaryText()
    {
        return fullName;
    }
    // endregion

    // region Parcelable
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order long, string, string must match createFromParcel exactly.
        dest.writeLong(memberId);
        dest.writeString(fullName);
        dest.writeString(avatarUrl);
    }

    public static final Parcelable.Creator<MemberMention> CREATOR = new Parcelable.Creator<MemberMention>()
    {
        @Override
        public MemberMention createFromParcel(Parcel in)
        {
            // Reads back through the private constructor so the avatar url survives; the public
            // two-argument constructor would drop it.
            return new MemberMention(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public MemberMention[] newArray(int size)
        {
            return new MemberMention[size];
        }
    };
    // endregion
}
