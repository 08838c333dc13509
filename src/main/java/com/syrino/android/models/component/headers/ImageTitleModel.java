/*
 * Holds what the image-title header shows: the image URL and its height in pixels, a play-icon
 * flag, the avatar URL, the badge, the context line and the title. Setters return the model for
 * chaining and store null strings as empty ones, so the getters never return null. The has methods
 * treat blank text and a null badge as absent. The height is either set directly or worked out
 * from a width and an AspectRatio.
 */
package com.syrino.android.models.component.headers;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.models.view.BadgeModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A header image with an avatar, badge, context line and title under it (ImageTitleComponent).
 * The image height follows an AspectRatio of the screen width.
 */
public class ImageTitleModel extends BaseComponentModel<ImageTitleModel>
{
    private String imageUrl = "";
    /**
     * Stays 0 until one of the height setters runs.
     */
    private int imageHeight = 0;
    private boolean playIcon = false;
    private String avatarUrl = "";
    private BadgeModel badge = null;
    private String context = "";
    private String title = "";

    public boolean hasImageUrl()
    {
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public ImageTitleModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
        return this;
    }

    /**
     * The image height in pixels.
     */
    public int getImageHeight()
    {
        return imageHeight;
    }

    public ImageTitleModel setImageHeight(int imageHeight)
    {
        this.imageHeight = imageHeight;
        return this;
    }

    /**
     * Height for the given width at an AspectRatio, e.g. HD (16:9) of 1080 pixels gives 608.
     */
    public ImageTitleModel setImageHeightWithRatio(@AspectRatio int aspectRatio, int width)
    {
        // Divides the width by the float ratio from AspectRatio getRatio, and Math.round of a
        // float gives the nearest whole pixel as an int. For example, 720 wide at 16:9 is 720 /
        // 1.777… = 405, and a width of 0 gives a height of 0.
        return setImageHeight(Math.round(width / AspectRatio.Companion.getRatio(aspectRatio)));
    }

    public boolean hasPlayIcon()
    {
        return playIcon;
    }

    public ImageTitleModel showPlayIcon(boolean show)
    {
        this.playIcon = show;
        return this;
    }

    public boolean hasAvatarUrl()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public ImageTitleModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        return this;
    }

    /**
     * Only null counts as no badge; what the badge holds is not checked.
     */
    public boolean hasBadge()
    {
        return badge != null;
    }

    public BadgeModel getBadge()
    {
        return badge;
    }

    /**
     * A null badge removes it.
     */
    public ImageTitleModel setBadge(BadgeModel badge)
    {
        this.badge = badge;
        return this;
    }

    public boolean hasContext()
    {
        return StringUtils.isNotBlank(context);
    }

    public String getContext()
    {
        return context;
    }

    public ImageTitleModel setContext(String context)
    {
        this.context = context == null ? "" : context;
        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public ImageTitleModel setTitle(String title)
    {
        this.title = title == null ? "" : title;
        return this;
    }
}
