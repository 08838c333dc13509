/*
 * Describes an action card and keeps its picture and button states consistent. The picture is one
 * of four kinds, tracked by pictureType. Each picture setter switches the type to its own kind, or
 * back to none when given an empty value, so the last picture setter called wins. The button shows
 * a text or an image and can be removed outright. setStateLessonCompleted combines a course title
 * with a check-mark image for a finished lesson.
 */
package com.syrino.android.models.component.content.detail

import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.PostData
import com.syrino.android.presenters.utils.CourseHelper

/**
 * A card asking the user to act, such as completing a lesson (ActionCardComponent): an optional
 * picture, a title, a subtitle, a button showing a text or an image, and a divider line.
 */
class ActionCardModel : BaseComponentModel<ActionCardModel>()
{
    companion object
    {
        // Values of pictureType. The setters leave the fields of the other kinds untouched, so
        // only pictureType tells which picture is current.
        const val PICTURE_NONE = 0
        const val PICTURE_URL = 1
        const val PICTURE_RESOURCE = 2
        const val PICTURE_EMOJI = 3
    }

    var pictureType = PICTURE_NONE
        private set
    var pictureUrl: String = ""
        private set
    @DrawableRes
    var pictureResId: Int = INVALID_RESOURCE_ID
        private set
    var pictureEmoji: String = ""
        private set

    var titleText: String = ""
        private set
    var subTitleText: String = ""
        private set

    var buttonText: String = ""
        private set
    @DrawableRes
    var buttonImage: Int = INVALID_RESOURCE_ID
        private set
    private var buttonRemoved = false

    private var divider = false

    fun hasPicture(): Boolean = pictureType != PICTURE_NONE

    fun hasTitleText(): Boolean = titleText.isNotEmpty()

    fun hasSubTitleText(): Boolean = subTitleText.isNotEmpty()

    /**
     * The button shows once it has a text, an image or something to do on a tap, unless removed.
     */
    fun hasButton(): Boolean = !buttonRemoved && (buttonText.isNotEmpty() || hasButtonImage() || hasClickHandler())

    fun hasButtonImage(): Boolean = buttonImage != INVALID_RESOURCE_ID

    fun hasDivider(): Boolean = divider

    fun setPictureUrl(url: String): ActionCardModel
    {
        // Example: after setPictureResId with a valid id, setPictureUrl("") sets the type to none
        // and hides the picture, although pictureResId still holds the old id.
        pictureType = if (url.isEmpty()) PICTURE_NONE else PICTURE_URL
        pictureUrl = url
        return this
    }

    fun setPictureResId(@DrawableRes resId: Int): ActionCardModel
    {
        pictureType = if (resId == INVALID_RESOURCE_ID) PICTURE_NONE else PICTURE_RESOURCE
        pictureResId = resId
        return this
    }

    fun setPictureEmoji(emoji: String): ActionCardModel
    {
        pictureType = if (emoji.isEmpty()) PICTURE_NONE else PICTURE_EMOJI
        pictureEmoji = emoji
        return this
    }

    fun setTitleText(text: String): ActionCardModel
    {
        titleText = text
        return this
    }

    fun setSubTitleText(text: String): ActionCardModel
    {
        subTitleText = text
        return this
    }

    fun setButtonText(text: String): ActionCardModel
    {
        buttonText = text
        // Clearing the image makes the new text the button's only content.
        buttonImage = INVALID_RESOURCE_ID
        buttonRemoved = false
        return this
    }

    fun setButtonImage(@DrawableRes resId: Int): ActionCardModel
    {
        // The text is left as it was, so a button can hold both a text and an image. The removed
        // state is undone here as well.
        buttonImage = resId
        buttonRemoved = false
        return this
    }

    fun removeButton(): ActionCardModel
    {
        // Clears the text and image and sets the removed flag, which hasButton checks first. Even
        // a click handler cannot bring the button back until a text or image setter runs again.
        buttonText = ""
        buttonImage = INVALID_RESOURCE_ID
        buttonRemoved = true
        return this
    }

    fun setHasDivider(hasDivider: Boolean): ActionCardModel
    {
        divider = hasDivider
        return this
    }

    /**
     * The lesson of the card is done: the title tells so and the button shows a check mark.
     */
    fun setStateLessonCompleted(courseId: Long, card: CourseItemCard, nextPost: PostData): ActionCardModel
    {
        // The title comes from CourseHelper for this course, card and next post. The check image
        // then brings back a button that removeButton may have hidden.
        return setTitleText(CourseHelper.getActionCardTitle(courseId, card, nextPost))
            .setButtonImage(R.drawable.check_breakout_circle_24)
    }
}
