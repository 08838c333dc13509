/*
 * Builds article cards from feed data. The factory sends course-item posts to CourseItemCard and
 * every other post to ArticleCard. The card derives a screen-width header image URL, a
 * space-collapsed plain text and a themed HTML body from the post. Each derived value is
 * recomputed on every read, so it follows any later change to the post.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.PostPromptType
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.utils.ArticleUtil
import com.syrino.android.models.utils.StringUtil.minifySpaces
import com.syrino.android.models.utils.images.ImgUtil

//_ Article is just PostCard, with some nuanced differences here and there
open class ArticleCard(
        feedData: FeedData
) : PostCard(feedData) {
    companion object {
        private val HEADER_IMAGE_HEIGHT = R.dimen.pixel_220dp

        /**
         * Only promptType is checked, so any post that is not a course item becomes a plain
         * ArticleCard.
         */
        fun create(feedData: FeedData): ArticleCard {
            return when {
                PostPromptType.isCourseItem(feedData.post.promptType) -> CourseItemCard(feedData)
                else -> ArticleCard(feedData)
            }
        }
    }

    val headerImageUrl: String
        get() {
            // Width comes from Config.screenWidth and height from the HEADER_IMAGE_HEIGHT
            // dimension through getDp, so the URL is rebuilt whenever either changes.
            return ImgUtil.generateImagePath(post.mainImageUrl,
                    Config.screenWidth,
                    getDp(HEADER_IMAGE_HEIGHT),
                    3
            )
        }

    val articleSimpleText: String
        get() = minifySpaces(post.simpleText)

    /**
     * The body is wrapped with both the base and the override CSS and with the owning space's link
     * colour, so every read rebuilds the whole HTML string.
     */
    val articleFullText: String
        get() = ArticleUtil.buildArticleHtml(AppConfig.postDetailCss,
                AppConfig.postDetailCssOverride,
                owningSpaceTag.theme.linkColor,
                postText)

    /**
     * Style 1 applies only outside detail mode and only when there is a main image; detail mode
     * always defers to PostCard.
     */
    override fun getStoryAndAttributionContrastStyle(isDetailMode: Boolean): Int =
            when {
                hasMainImage() && !isDetailMode -> 1
                else -> super.getStoryAndAttributionContrastStyle(isDetailMode)
            }

    /**
     * Only the host-or-creator check decides editing here, in place of PostCard's rule.
     */
    override val canCurrentUserEdit: Boolean get() = isHostOrCreator()
}
