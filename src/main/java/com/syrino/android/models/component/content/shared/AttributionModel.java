/*
 * Builds the attribution row content for a post card, a comment or a space member: an avatar image
 * plus optional second and third images, a title, a subtitle, a display style and two click
 * callbacks. Each static create method makes a fresh model and hands it to the matching update
 * method. That method fills in the member, the avatar, the full name and the subtitle from the
 * source. The card and comment paths also call setThemeContext, and the comment path picks a
 * comment style from the card's contrast style. Click signals pass this model to the listener
 * through MNCallback.safeInvoke, so a view can report a click without knowing who handles it.
 */
package com.syrino.android.models.component.content.shared;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.data.content.Comment;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.CourseHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttributionModel extends BaseComponentModel<AttributionModel>
{
    /**
     * Source-retained int constants that mark which values setStyle and getStyle take; they fall
     * into feed values (10 to 12), detail values (20 to 23) and comment values (30 to 32), with
     * MEMBER_LIST as a separate 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int FEED_LIGHT = 10;
        int FEED_DARK = 11;
        int FEED_THEME = 12;

        int DETAIL_LIGHT = 20;
        int DETAIL_LIGHT_NO_MARGINS = 21;
        int DETAIL_DARK = 22;
        int DETAIL_THEME = 23;

        int COMMENT_LIGHT = 30;
        int COMMENT_DARK = 31;
        int COMMENT_THEME = 32;

        int MEMBER_LIST = 7;
    }

    /**
     * New models start in FEED_LIGHT; of the update methods, only updateFromComment sets the
     * style, so the card and member paths keep whatever style was set before.
     */
    private int mStyle = Style.FEED_LIGHT;
    private String titleText = "";
    private String subTitleText = "";
    /**
     * The three image URLs start as null; the has-methods treat null and blank the same way, so
     * any slot that was never set reports no image.
     */
    private String imageUrl;
    private String secondImageUrl;
    private String thirdImageUrl;
    private MNConsumer<AttributionModel> subtitleClickListener;
    private MNConsumer<AttributionModel> avatarAndTitleClickListener;
    /**
     * Set only by the update methods through the private setter, so it stays null until one of
     * them has run.
     */
    private MemberData memberObject;

    public static AttributionModel createFromCard(PostCard card)
    {
        return new AttributionModel().updateFromCard(card);
    }

    public static AttributionModel createFromComment(Comment comment)
    {
        return new AttributionModel().updateFromComment(comment);
    }

    public static AttributionModel createFromMember(MemberData member, SpaceInfo item)
    {
        return new AttributionModel().updateFromMember(member, item);
    }

    public AttributionModel()
    {
    }

    public AttributionModel updateFromCard(PostCard card)
    {
        MemberData user = card.getAttributedUser();
        setMemberObject(user);
        // When the card's attributed user is the signed-in user, the avatar comes from
        // User.current(); otherwise it is the URL carried in the member data.
        if (user.id == User.current().getId())
        {
            setImageUrl(User.current().getAvatarUrl());
        }
        else
        {
            setImageUrl(user.avatarUrl);
        }
        setTitleText(MemberUtil.getFullName(user));

        setThemeContext(card.getContextTheme());

        // Course items use the instructor silo name for the card's owning space, in singular form,
        // as the subtitle; all other cards use the member's segment title.
        if (card.isCourseItem())
        {
            setSubTitleText(CourseHelper.getInstructorSiloName(card.getOwningSpaceId(), StringUtil.SiloPart.SINGULAR));
        }
        else
        {
            setSubTitleText(MemberUtil.getSegmentTitle(user));
        }

        return this;
    }

    public AttributionModel updateFromComment(Comment comment)
    {
        MemberData creator = comment.getCreator();
        setMemberObject(creator);
        setImageUrl(creator.avatarUrl);
        setTitleText(MemberUtil.getFullName(creator));
        setSubTitleText(comment.getCreatorSegmentText());

        // The theme and the style both come from the comment's card, so the comment must carry a
        // card when this method runs.
        setThemeContext(comment.getCard().getContextTheme());

        // Pick the comment style matching the card's contrast style
        int targetStyle;
        // Contrast style 1 maps to COMMENT_DARK and 2 maps to COMMENT_THEME; any other value, for
        // example 0, falls to COMMENT_LIGHT.
        switch (comment.getCard().getContrastStyle())
        {
            case 1:
                targetStyle = Style.COMMENT_DARK;
                break;
            case 2:
                targetStyle = Style.COMMENT_THEME;
                break;
            default:
                targetStyle = Style.COMMENT_LIGHT;
        }

        setStyle(targetStyle);

        return this;
    }

    public AttributionModel updateFromMember(MemberData member, SpaceInfo item)
    {
        setMemberObject(member);
        setImageUrl(member.avatarUrl);
        setTitleText(MemberUtil.getFullName(member));
        // For a course space, the segment title is built with that space's instructor silo name;
        // otherwise the plain segment title is used.
        if (item.isCourse())
        {
            setSubTitleText(MemberUtil.getSegmentTitle(member, item.getInstructorSiloName()));
        }
        else
        {
            setSubTitleText(MemberUtil.getSegmentTitle(member));
        }
        return this;
    }

    @Style
    public int getStyle()
    {
        return this.mStyle;
    }

    public AttributionModel setStyle(@Style int style)
    {
        this.mStyle = style;
        return this;
    }

    public AttributionModel setOnSubtitleClickListener(MNConsumer<AttributionModel> clickListener)
    {
        this.subtitleClickListener = clickListener;
        return this;
    }

    public void signalSubtitleClick()
    {
        // Passes this model itself to the listener, so a handler can read getMemberObject and the
        // texts from the argument.
        MNCallback.safeInvoke(this.subtitleClickListener, this);
    }

    public AttributionModel setOnAvatarAndTitleClickListener(MNConsumer<AttributionModel> clickListener)
    {
        this.avatarAndTitleClickListener = clickListener;
        return this;
    }

    public boolean hasAvatarAndTitleClickListener()
    {
        return this.avatarAndTitleClickListener != null;
    }

    public void signalAvatarAndTitleClick()
    {
        MNCallback.safeInvoke(this.avatarAndTitleClickListener, this);
    }

    public boolean hasMemberObject()
    {
        return this.memberObject != null;
    }

    public MemberData getMemberObject()
    {
        return this.memberObject;
    }

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(this.titleText);
    }

    public String getTitleText()
    {
        return this.titleText;
    }

    public AttributionModel setTitleText(String text)
    {
        this.titleText = text;
        return this;
    }

    /**
     * Resolves the resource with StringUtil.getString, while the other models shown here use
     * getStringTemplate for their int text setters.
     */
    public AttributionModel setTitleText(int textRes)
    {
        return setTitleText(StringUtil.getString(textRes));
    }

    public boolean hasSubTitleText()
    {
        return StringUtils.isNotBlank(this.subTitleText);
    }

    public String getSubTitleText()
    {
        return this.subTitleText;
    }

    public AttributionModel setSubTitleText(String text)
    {
        this.subTitleText = text;
        return this;
    }

    public AttributionModel setSubTitleText(int textRes)
    {
        return setSubTitleText(StringUtil.getString(textRes));
    }

    public boolean hasImage()
    {
        return StringUtils.isNotBlank(this.imageUrl);
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public AttributionModel setImageUrl(String url)
    {
        this.imageUrl = url;
        return  this;
    }

    public boolean hasSecondImage()
    {
        return StringUtils.isNotBlank(this.secondImageUrl);
    }

    public String getSecondImageUrl()
    {
        return this.secondImageUrl;
    }

    public AttributionModel setSecondImageUrl(String url)
    {
        this.secondImageUrl = url;
        return  this;
    }

    public boolean hasThirdImage()
    {
        return StringUtils.isNotBlank(this.thirdImageUrl);
    }

    public String getThirdImage()
    {
        return this.thirdImageUrl;
    }

    public AttributionModel setThirdImageUrl(String url)
    {
        this.thirdImageUrl = url;
        return  this;
    }

    public AttributionModel setImageUrls(List<String> urls)
    {
        // Fills the slots from the first three URLs by falling through the cases. With three or
        // more URLs, for example five, it sets third to urls.get(2), second to urls.get(1), then
        // image to urls.get(0). With two URLs it sets second and then image; with one, only image.
        // An empty list reaches case 0 and changes nothing. Slots beyond the list size keep the
        // values they had before.
        switch (Math.min(3, urls.size()))
        {
            case 3:
                this.thirdImageUrl = urls.get(2);
            case 2:
                this.secondImageUrl = urls.get(1);
            case 1:
            default:
                this.imageUrl = urls.get(0);
                break;
            case 0:
                // pass
        }
        return this;
    }

    /**
     * Private so that the member object only ever comes from the update methods.
     */
    private AttributionModel setMemberObject(MemberData memberObject)
    {
        this.memberObject = memberObject;
        return this;
    }
}
