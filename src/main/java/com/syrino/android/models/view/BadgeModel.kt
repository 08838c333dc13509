/*
 * Describes one badge as an immutable, serializable value: text, an optional avatar URL, left and
 * right icons with optional color and size overrides, a side bar color and text, foreground and
 * background colors, style, size and an arbitrary tag. The constructor is private, so instances
 * come only from the companion factories, which turn spaces, tags, events, people, bundles and
 * password strength data into a badge by choosing strings, drawables and colors. For ints and the
 * id, -1 means "absent", and the has* predicates test against that value. Fixed colors are
 * resolved once, when the companion object is initialized. Several factories read the current user
 * or community, so their result depends on that shared state at call time.
 */
package com.syrino.android.models.view

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.constants.BadgeSize
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.PasswordStrengthData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

import java.io.Serializable
import java.util.Locale

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

/**
 * Every field has a default, so each factory sets only the fields it needs and the rest stay
 * absent (-1, blank or null).
 */
class BadgeModel
private constructor(
        val id: Long = NONE_LONG,
        val text: String = "",
        val avatarUrl: String = "",
        val leftIconResId: Int = NONE_INT,
        val leftIconColorOverride: Int = -1,
        val leftIconSizeOverride: Int? = null,
        val rightIconResId: Int = NONE_INT,
        val rightIconColorOverride: Int = -1,
        val rightIconSizeOverride: Int? = null,
        val barColor: Int = NONE_INT,
        @Deprecated("Only used to display the ambassador status temporarily, until it is redesigned")
        val barText: String = "",
        val foregroundColor: Int = NONE_INT,
        val backgroundColor: Int = NONE_INT,
        val style: Int? = null,
        val size: Int? = null,
        val removeIconOnlyPadding: Boolean = false,
        val tag: Any? = null)
    : Serializable
{
    
    // Uses isNotBlank, so a URL made only of whitespace counts as no avatar.
    fun hasAvatarUrl() = avatarUrl.isNotBlank()
    // Icons are drawable resource ids, and NONE_INT marks that no icon is set.
    fun hasLeftIcon() = leftIconResId != NONE_INT
    // Whitespace-only text counts as no text, the same as the empty default.
    fun hasText() = text.isNotBlank()
    fun hasRightIcon() = rightIconResId != NONE_INT
    fun hasBarColor() = barColor != NONE_INT
    fun hasBackgroundColor() = backgroundColor != NONE_INT
    // Only null counts as no size. createTaggedBadge and createFeedCardTag turn a null size into
    // -1, so those badges still report a size here.
    fun hasSize() = size != null
    fun hasStyle() = style != null
    // The tag is any caller object carried with the badge. createProfileSpaceButtonBadge stores
    // the SpaceInfo here.
    fun hasTag() = tag != null

    companion object {
        /**
         * Sentinel for missing icon ids, colors and sizes. It is also the default for the icon
         * color overrides.
         */
        private const val NONE_INT = -1
        private const val NONE_LONG = -1L
        /**
         * Tag names longer than this are abbreviated in createFeedCardTag.
         */
        private const val MAX_BADGE_CHAR_LENGTH = 25
        /**
         * Wider limit used for tags flagged as space placeholders.
         */
        private const val MAX_SPACE_PLACEHOLDER_CHAR_LENGTH = 40

        /**
         * Background for dark contrast, used by every factory that takes darkBackground or
         * contrastStyle 1.
         */
        private val DARK_BG = getColor(R.color.semi_transparent)
        private val LIGHT_BG = getColor(R.color.transparent)
        /**
         * Light-contrast background used only by privacy badges. It keeps their white text
         * readable where other light badges are transparent.
         */
        private val PRIVATE_BADGE_LIGHT_BG = getColor(R.color.grey_6)

        private val DARK_FG = getColor(R.color.white)
        private val LIGHT_FG = getColor(R.color.grey_5)
        private val PRIVACY_BADGE_FG = getColor(R.color.white)
        /**
         * Light-background foreground for status and membership-status badges, in place of the
         * grey LIGHT_FG.
         */
        private val GREEN_FG = getColor(R.color.color_6)

        /**
         * Builds a text-only badge with caller colors and no icons. When size is omitted it stays
         * null. JvmOverloads gives Java callers one overload per trailing default.
         */
        @JvmStatic
        @JvmOverloads
        fun createSimpleBadge(text: String, badgeColor: Int, textColor: Int, upperCaseText: Boolean = false, size: Int? = null): BadgeModel {
            // uppercasing with the default locale follows the device locale, so the result can differ
            // between locales for the same input.
            return BadgeModel(text = if (upperCaseText) text.uppercase(Locale.getDefault()) else text, foregroundColor = textColor, backgroundColor = badgeColor, size = size)
        }

        /**
         * Builds an icon-only badge: the icon goes on the right, the background is transparent and
         * there is no text. The icon size comes from the badge size through IconSize, so both
         * change together.
         */
        @JvmStatic
        @JvmOverloads
        fun createSimpleIconBadge(iconResId: Int, iconColor: Int, size: Int = 2, removeIconOnlyPadding: Boolean = false): BadgeModel {
            return BadgeModel(rightIconResId = iconResId, rightIconColorOverride = iconColor, rightIconSizeOverride = IconSize.getIconSizeForIconOnlyBadge(size), backgroundColor = MNColor.transparent, size = size, removeIconOnlyPadding = removeIconOnlyPadding)
        }

        /**
         * The text is always uppercased and drawn white on the dark background, whatever the
         * caller's screen contrast.
         */
        @JvmStatic
        fun createSearchTypeBadge(text: String): BadgeModel {
            return BadgeModel(text = text.uppercase(Locale.getDefault()), foregroundColor = DARK_FG, backgroundColor = DARK_BG)
        }

        /**
         * Uses the current community. Through the next two overloads the chain runs Community to
         * SpaceInfo to createPrivacyBadgeFromParts.
         */
        @JvmStatic
        fun createPrivacyBadge(contrastStyle: Int): BadgeModel? {
            return createPrivacyBadge(Community.current(), contrastStyle)
        }

        @JvmStatic
        fun createPrivacyBadge(network: Community, contrastStyle: Int): BadgeModel? {
            // Wraps the community's data in a SpaceInfo so that the single SpaceInfo overload
            // handles all the logic.
            return createPrivacyBadge(SpaceInfo(network.data), contrastStyle)
        }

        @JvmStatic
        fun createPrivacyBadge(space: SpaceInfo?, contrastStyle: Int): BadgeModel? {
            // A null space gives no badge instead of failing.
            if (space == null) return null

            val privacy = space.privacy
            val spaceName = space.spaceTitle
            val theme = space.theme

            return createPrivacyBadgeFromParts(privacy, spaceName, contrastStyle, theme)
        }

        /**
         * Same path as the SpaceInfo overload, but the privacy, name and theme come from the tag.
         * A null tag gives null.
         */
        @JvmStatic
        fun createPrivacyBadge(tag: Tag?, contrastStyle: Int): BadgeModel? {
            return if (tag == null) null
            else createPrivacyBadgeFromParts(tag.privacy, tag.name, contrastStyle, tag.theme)
        }

        /**
         * Gives a badge only to members. Non-members leave the text blank and so get null. Hosts
         * get "host" with a crown. Other members get "joined" with a check unless the space is
         * paid. In a paid space, past-due members get "past due" with an exclamation icon. The
         * remaining paid members get "subscribed", or "purchased" when they hold no subscription.
         */
        @JvmStatic
        fun createStatusBadge(space: SpaceInfo, darkBackground: Boolean): BadgeModel? {
            val darkBG = if (darkBackground) DARK_BG else LIGHT_BG
            var membershipText = ""
            var membershipIconResId = NONE_INT
            // Text is white over dark backgrounds and green over light ones. The past-due branch
            // below may replace it.
            var membershipForegroundColor = if (darkBackground) PRIVACY_BADGE_FG else GREEN_FG

            if (space.isMember) {
                if (space.isHost) {
                    membershipText = getString(R.string.host)
                    membershipIconResId = R.drawable.crown_fill_10
                } else {
                    membershipText = getString(R.string.joined)
                    if (space.isPaid) {
                        if (User.current().isSpacePastDue(space.spaceId)) {
                            membershipText = getString(R.string.past_due)
                            membershipIconResId = R.drawable.exclaim_10

                            //Override only over a light background
                            if (!darkBackground) membershipForegroundColor = getColor(R.color.color_17)
                        } else {
                            membershipText = when {
                                User.current().hasSubscribedSpace(space.spaceId) -> getString(R.string.subscribed)
                                // This branch and the else branch both give "purchased", so any
                                // paid membership that is not past due and not subscribed reads as
                                // purchased.
                                User.current().hasFreeSpace(space.spaceId) -> getString(R.string.purchased)
                                else -> getString(R.string.purchased)
                            }
                            membershipIconResId = R.drawable.check_circle_fill_10
                        }
                    } else {
                        membershipIconResId = R.drawable.check_circle_fill_10
                    }
                }
            }

            // Blank text means no state matched, so no badge. Text is uppercased only on dark
            // backgrounds. For example, a non-host member of an unpaid space on a light background
            // gets "joined" in green with a check icon.
            return if (StringUtils.isBlank(membershipText)) {
                null
            } else {
                BadgeModel(
                        text = if (darkBackground) membershipText.uppercase(Locale.getDefault()) else membershipText,
                        rightIconResId = membershipIconResId,
                        backgroundColor = darkBG,
                        foregroundColor = membershipForegroundColor)
            }
        }

        /**
         * Returns null unless a current user exists and has acquired this bundle. hasCurrent is
         * checked first, so User.current() is reached only when a user exists.
         */
        @JvmStatic
        fun createStatusBadge(bundle: BundleThinData): BadgeModel? {
            if (!User.hasCurrent() || !User.current().hasAcquiredBundle(bundle.id)) return null

            val plan = bundle.getSuggestedPlan()
            // Free and one-time plans read as purchased. Any other suggested plan reads as
            // subscribed.
            val text = if (plan.isFree || plan.isOneTimePurchase) {
                getString(R.string.purchased)
            } else {
                getString(R.string.subscribed)
            }

            // No background is set, so it stays NONE_INT. The text and the icon share grey_2.
            return BadgeModel(
                    text = text,
                    rightIconResId = R.drawable.check_circle_fill_10,
                    rightIconColorOverride = MNColor.grey_2,
                    foregroundColor = MNColor.grey_2
            )
        }

        /**
         * Follows createStatusBadge for members, but topic spaces are handed to
         * createHostOnlyBadge, and non-members get the space's privacy label instead of null. A
         * public or unknown privacy leaves the text blank, which returns null. On light
         * backgrounds the text is grey (LIGHT_FG), not green.
         */
        @JvmStatic
        fun createMembershipBadge(space: SpaceInfo, darkBackground: Boolean): BadgeModel? {
            val darkBG = if (darkBackground) DARK_BG else LIGHT_BG
            var membershipText = ""
            var membershipIconResId = NONE_INT
            var membershipForegroundColor = if (darkBackground) PRIVACY_BADGE_FG else LIGHT_FG

            when {
                // Checked before membership, so a topic never shows a member state, even to its
                // host. The result can be null when the topic is not host-only.
                space.isTopic -> return BadgeModel.createHostOnlyBadge(space, darkBackground)
                space.isMember -> if (space.isHost) {
                    membershipText = getString(R.string.host)
                    membershipIconResId = R.drawable.crown_fill_10
                } else {
                    membershipText = getString(R.string.joined)
                    if (space.isPaid) {
                        if (User.current().isSpacePastDue(space.spaceId)) {
                            membershipText = getString(R.string.past_due)
                            membershipIconResId = R.drawable.exclaim_10

                            //Override only over a light background
                            if (!darkBackground) membershipForegroundColor = getColor(R.color.color_17)
                        } else {
                            membershipText = when {
                                User.current().hasSubscribedSpace(space.spaceId) -> getString(R.string.subscribed)
                                User.current().hasFreeSpace(space.spaceId) -> getString(R.string.purchased)
                                else -> getString(R.string.purchased)
                            }
                            membershipIconResId = R.drawable.check_circle_fill_10
                        }
                    } else {
                        membershipIconResId = R.drawable.check_circle_fill_10
                    }
                }
                else -> when (space.privacy) {
                    "secret" -> {
                        membershipText = getString(R.string.space_secret)
                        membershipIconResId = R.drawable.lock_fill_10
                    }
                    "private" -> {
                        membershipText = getString(R.string.space_private)
                        membershipIconResId = R.drawable.lock_fill_10
                    }
                    "paid" -> {
                        membershipText = getString(R.string.space_premium)
                        membershipIconResId = R.drawable.premium_fill_10
                    }
                }
            }

            // Same rule as createStatusBadge: blank text gives null, and the text is uppercased
            // only on dark backgrounds.
            return if (StringUtils.isBlank(membershipText)) {
                null
            } else {
                BadgeModel(
                        text = if (darkBackground) membershipText.uppercase(Locale.getDefault()) else membershipText,
                        rightIconResId = membershipIconResId,
                        backgroundColor = darkBG,
                        foregroundColor = membershipForegroundColor)
            }
        }

        /**
         * Returns a badge only for a non-null topic space whose topic is host-only. The text is
         * always uppercased, unlike the membership badges, which uppercase only on dark
         * backgrounds.
         */
        @JvmStatic
        fun createHostOnlyBadge(space: SpaceInfo?, darkBackground: Boolean): BadgeModel? {
            if (space != null && space.isTopic && space.topic.isHostOnly()) {
                val text = StringUtil.getStringTemplate(R.string.host_only).uppercase(Locale.getDefault())
                val backgroundColor = if (darkBackground) DARK_BG else LIGHT_BG
                val foregroundColor = if (darkBackground) DARK_FG else LIGHT_FG

                return BadgeModel(text = text, foregroundColor = foregroundColor, backgroundColor = backgroundColor )
            }
            return null
        }

        /**
         * Uses the space theme's header color as the bar color. createFromTag uses the link color
         * instead. Both then share createTaggedBadge.
         */
        @JvmStatic
        @JvmOverloads
        fun createFromSpace(spaceInfo: SpaceInfo, size: Int?, removable: Boolean = false, darkBackground: Boolean = false): BadgeModel {
            val id = spaceInfo.spaceId
            val spaceName = spaceInfo.spaceTitle
            val privacy = spaceInfo.privacy
            val theme = spaceInfo.theme

            return createTaggedBadge(id, spaceName, privacy, theme.headerColor, removable, darkBackground, size)
        }

        @JvmStatic
        @JvmOverloads
        fun createFromTag(tag: Tag, size: Int?, removable: Boolean = false, darkBackground: Boolean = false): BadgeModel {
            return createTaggedBadge(tag.id, tag.name, tag.privacy, tag.theme.linkColor, removable, darkBackground, size)
        }

        @JvmStatic
        @JvmOverloads
        @SelectedState
        fun createFeedCardTag(tag: Tag, @SelectedState selectedState: Int, contrastStyle: Int, themeContext: ThemeData = Community.current().theme, size: Int?): BadgeModel {
            // Any unknown selected state gives no right icon, the same as NONE.
            val iconResId = when (selectedState) {
                SelectedState.NONE -> NONE_INT
                SelectedState.SELECTED -> R.drawable.check_32
                SelectedState.REMOVABLE -> R.drawable.close_circle_fill_16
                else -> NONE_INT
            }
            // The chosen limit goes to StringUtils.abbreviate. For example, a 30-character name
            // with limit 25 becomes its first 22 characters plus "...", 25 characters in total.
            val charLimit = if (tag.isSpacePlaceholder) {
                MAX_SPACE_PLACEHOLDER_CHAR_LENGTH
            } else {
                MAX_BADGE_CHAR_LENGTH
            }

            /* Select the colors based on the contrast settings. If the caller supplied a theme,
                    use that. Default to Community for space contrasts.
             */
            val backgroundColor: Int
            val foregroundColor: Int
            // Style 1 is dark, style 2 uses the supplied theme's button colors, and any other
            // value falls back to the transparent light look.
            when (contrastStyle) {
                1 -> {
                    backgroundColor = DARK_BG
                    foregroundColor = DARK_FG
                }
                2 -> {
                    backgroundColor = themeContext.buttonTextTransparentBackground
                    foregroundColor = themeContext.textOnButtonColor
                }
                else ->{
                    backgroundColor = LIGHT_BG
                    foregroundColor = LIGHT_FG
                }
            }
            // The style field carries this value: 100 for contrast styles 1 and 2, 200 for
            // everything else.
            val opacity = if (contrastStyle.isEqualAny(1, 2)) 100 else 200

            return BadgeModel(id = tag.id
                    , text = StringUtils.abbreviate(tag.name, charLimit)
                    , rightIconResId = iconResId
                    , barColor = if (tag.isSpacePlaceholder || !tag.hasTheme) NONE_INT else tag.theme.linkColor
                    , size = size ?: -1
                    , backgroundColor = backgroundColor
                    , foregroundColor = foregroundColor
                    , style = opacity)
        }

        /**
         * Search results always use size 3. A lock goes on the left for private tags only, and the
         * selection state icon goes on the right.
         */
        @JvmStatic
        fun createForTagSearch(tag: Tag, @SelectedState selectedState: Int): BadgeModel {
            val iconResId: Int
            val icon: Int

            when (selectedState) {
                SelectedState.NONE -> iconResId = NONE_INT
                SelectedState.SELECTED -> iconResId = R.drawable.check_circle_fill_24
                SelectedState.REMOVABLE -> iconResId = R.drawable.close_circle_fill_24
                else -> iconResId = NONE_INT
            }

            icon = if (tag.isPrivacy("private")) R.drawable.lock_fill_24 else NONE_INT
            val theme = tag.theme
            val id = tag.id
            // Topic tags never show an avatar, even when they have one.
            val url = if (tag.hasAvatar && !tag.isType("Topic")) tag.avatarUrl else ""
            val spaceName = tag.name
            // The bar always shows the tag's link color. A selected tag also takes that color as
            // its background.
            val color = theme.linkColor
            val background: Int
            val foreground: Int
            when (selectedState) {
                SelectedState.SELECTED -> {
                    background = theme.linkColor
                    foreground = theme.textOnLinkColor
                }
                else -> {
                    background = LIGHT_BG
                    foreground = LIGHT_FG
                }
            }
            // Follows the color choice above: 100 when selected, 200 otherwise. The two stay in
            // step.
            val style = if (selectedState == SelectedState.SELECTED) 100 else 200
            return BadgeModel(
                    id = id,
                    text = spaceName,
                    avatarUrl = url,
                    size = 3,
                    backgroundColor = background,
                    foregroundColor = foreground,
                    leftIconResId = icon,
                    rightIconResId = iconResId,
                    barColor = color,
                    style = style
            )

        }

        /**
         * A null input gives null. The strength string becomes the text, and both colors are
         * parsed from their string form by ViewHelper.parseColor.
         */
        @JvmStatic
        fun createFromPasswordStrength(pwStrength: PasswordStrengthData?): BadgeModel? {
            if (pwStrength == null) return null

            val strength = pwStrength.strength
            val backgroundColor = ViewHelper.parseColor(pwStrength.backgroundColor)
            val textColor = ViewHelper.parseColor(pwStrength.textColor)

            return createSimpleBadge(strength, backgroundColor, textColor)
        }

        /**
         * Only membership counts here. Paid or past-due state is ignored, so every non-host member
         * gets "joined". The size is fixed at 1, with green text on a transparent background.
         */
        @JvmStatic
        fun createForMembershipStatus(spaceInfo: SpaceInfo): BadgeModel? {
            if (!spaceInfo.isMember) {
                return null
            } else if (spaceInfo.isHost) {
                val hostText = getString(R.string.host)
                val backColor = getColor(R.color.transparent)
                val textColor = getColor(R.color.color_6)
                return BadgeModel(
                        size = 1,
                        text = hostText,
                        rightIconResId = R.drawable.crown_fill_10,
                        backgroundColor = backColor,
                        foregroundColor = textColor)
            } else {
                val joinedText = getString(R.string.joined)
                val backColor = getColor(R.color.transparent)
                val textColor = getColor(R.color.color_6)
                return BadgeModel(
                        size = 1,
                        text = joinedText,
                        rightIconResId = R.drawable.check_circle_fill_10,
                        backgroundColor = backColor,
                        foregroundColor = textColor)
            }
        }

        /**
         * Puts the icon on the left. iconSizeOverride defaults to Integer.MIN_VALUE, not null, so
         * badges from this factory always carry a non-null leftIconSizeOverride.
         */
        @JvmStatic
        @JvmOverloads
        fun createProfileButtonBadge(
                icon: Int = NONE_INT,
                text: String = "",
                size: Int = 3,
                backgroundColor: Int = getColor(R.color.white_alpha15),
                foregroundColor: Int = getColor(R.color.grey_7),
                barColor: Int = NONE_INT,
                iconColorOverride: Int = NONE_INT,
                iconSizeOverride: Int = Integer.MIN_VALUE,
                tag: Any? = null
        ): BadgeModel {
            return BadgeModel(
                    text = text, 
                    backgroundColor = backgroundColor, 
                    size = size, 
                    foregroundColor = foregroundColor,
                    leftIconResId = icon, 
                    barColor = barColor,
                    leftIconColorOverride = iconColorOverride,
                    leftIconSizeOverride = iconSizeOverride,
                    tag = tag
            )
        }

        /**
         * Same defaults as createProfileButtonBadge, but the left icon is forced to NONE_INT and
         * the avatar URL takes its place.
         */
        @JvmStatic
        @JvmOverloads
        fun createProfileButtonBadgeWithAvatar(
                avatarUrl: String = "",
                text: String = "",
                size: Int = 3,
                backgroundColor: Int = getColor(R.color.white_alpha15),
                foregroundColor: Int = getColor(R.color.grey_7),
                barColor: Int = NONE_INT,
                iconColorOverride: Int = NONE_INT,
                iconSizeOverride: Int = Integer.MIN_VALUE,
                tag: Any? = null
        ): BadgeModel {
            return BadgeModel(
                    text = text,
                    backgroundColor = backgroundColor,
                    size = size,
                    foregroundColor = foregroundColor,
                    leftIconResId = NONE_INT,
                    barColor = barColor,
                    leftIconColorOverride = iconColorOverride,
                    leftIconSizeOverride = iconSizeOverride,
                    avatarUrl = avatarUrl,
                    tag = tag
            )
        }

        /**
         * Passes the space as the tag so a click handler can get it back from the badge. The bar
         * shows the theme header color.
         */
        @JvmStatic
        fun createProfileSpaceButtonBadge(space: SpaceInfo): BadgeModel {
            val spaceName = space.spaceTitle
            val spaceColor = space.theme.headerColor
            val avatarUrl = space.avatarUrl

            return createProfileButtonBadgeWithAvatar(barColor = spaceColor, text = spaceName, avatarUrl = avatarUrl, tag = space)
        }

        /**
         * Returns null when the person has no ambassador level. The medal image is stored as the
         * avatar URL.
         */
        @JvmStatic
        fun createAmbassadorBadge(person: Person): BadgeModel? {
            val badgeInfo = person.ambassadorLevel

            if (badgeInfo.isEmpty) {
                return null
            } else {
                val image = badgeInfo.medalImageUrl
                val text = badgeInfo.name
                // Only the current user's own badge gets the level color and the referral count.
                // Other people get no bar color and an empty bar text.
                val color = if (person.isCurrentUser) badgeInfo.backgroundColor else NONE_INT
                val barText = if (person.isCurrentUser) User.current().referralCount.toString() else ""

                return BadgeModel(
                        avatarUrl = image,
                        text = text,
                        barColor = color,
                        barText = barText,
                        size = 3)
            }
        }

        /**
         * Uses the same past-due string as the status badges, on fixed colors.
         */
        @JvmStatic
        fun createSettingsPastDueBadge(): BadgeModel {
            return createSimpleBadge(getString(R.string.past_due), getColor(R.color.color_16), getColor(R.color.white))
        }

        @JvmStatic
        fun createSwitchToBgImageBadge(): BadgeModel {
            return BadgeModel(
                    text = getString(R.string.make_background),
                    foregroundColor = getColor(R.color.white),
                    rightIconResId = R.drawable.expand_16,
                    backgroundColor = getColor(R.color.black_alpha50)
            )
        }
        
        /**
         * The theme comes from the event's space tag unless a non-empty currentSpaceInfo is given.
         * A badgeSize of 0 picks the shorter "going" text.
         */
        @JvmStatic
        @JvmOverloads
        fun createYouAreGoingBadge(
                event: Event,
                badgeSize: Int = 1,
                currentSpaceInfo: SpaceInfo = SpaceInfo.empty()
        ) : BadgeModel {
            val theme = if (currentSpaceInfo.isEmpty) event.spaceTag.theme else currentSpaceInfo.theme
            val text = if (badgeSize == 0) getString(R.string.going) else getString(R.string.you_are_going)
            val backgroundColor = theme.buttonColor
            val foregroundColor = theme.textOnButtonColor

            return BadgeModel(
                    size = badgeSize,
                    text = text,
                    backgroundColor = backgroundColor,
                    foregroundColor = foregroundColor
            )
        }

        @JvmStatic
        @JvmOverloads
        fun createLiveBadge(badgeSize: Int = 1): BadgeModel
        {
            // The live text is always uppercased.
            val text = getString(R.string.live).uppercase(Locale.getDefault())

            val backgroundColor = MNColor.grey_2
            val foregroundColor = MNColor.white
            val iconColorOverride = MNColor.color_18

            // The right icon is an animated drawable with a fixed icon size override of 32 and its
            // own tint.
            return BadgeModel(
                    size = badgeSize,
                    text = text,
                    rightIconResId = R.drawable.live_dot_animation,
                    rightIconSizeOverride = 32,
                    rightIconColorOverride = iconColorOverride,
                    backgroundColor = backgroundColor,
                    foregroundColor = foregroundColor
            )
        }
    
        @JvmStatic
        @JvmOverloads
        fun createHappeningNowBadge(
                event: Event,
                badgeSize: Int = 1,
                currentSpaceInfo: SpaceInfo = SpaceInfo.empty()
        ) : BadgeModel {
            // Same theme rule as createYouAreGoingBadge. Size 0 gives the shorter "happening"
            // text.
            val theme = if (currentSpaceInfo.isEmpty) event.spaceTag.theme else currentSpaceInfo.theme
            val text = if (badgeSize == 0) getString(R.string.happening) else getString(R.string.happening_now)
            val backgroundColor = theme.buttonColor
            val foregroundColor = theme.textOnButtonColor
            
            return BadgeModel(
                    size = badgeSize,
                    text = text,
                    backgroundColor = backgroundColor,
                    foregroundColor = foregroundColor
            )
        }
    
        @JvmStatic
        @JvmOverloads
        fun createRsvpClosedBadge(badgeSize: Int = 1) : BadgeModel {
            // Size 0 gives the shorter "closed" text. Colors are fixed grey and white, so the
            // badge does not follow any space theme.
            val text = if (badgeSize == 0) getString(R.string.closed) else getString(R.string.rsvps_closed)
            val backgroundColor = MNColor.grey_5
            val foregroundColor = MNColor.white
    
            return BadgeModel(
                    size = badgeSize,
                    text = text,
                    backgroundColor = backgroundColor,
                    foregroundColor = foregroundColor
            )
        }

        @JvmStatic
        @JvmOverloads
        fun createPastRsvpedEventBadge(badgeSize: Int = 1) : BadgeModel
        {
            // Size 0 gets the smaller 16 icon. Every other size gets the 24 icon.
            val icon = if (badgeSize == 0) {
                R.drawable.check_circle_fill_16
            } else {
                R.drawable.check_circle_fill_24
            }
            // Size 0 is bumped to the next size up through BadgeSize, so it matches the smaller
            // icon chosen above. Other sizes pass through unchanged.
            val size = if (badgeSize == 0) BadgeSize.getNextSizeUp(badgeSize) else badgeSize

            // Icon-only padding is always removed for this badge.
            return createSimpleIconBadge(icon, MNColor.grey_5, size, true)
        }
    
        /**
         * Public spaces get no badge. Any privacy string other than the four handled values is
         * logged at debug level and also gives null, so a privacy badge exists only for secret,
         * private and paid.
         */
        private fun createPrivacyBadgeFromParts(privacy: String, spaceName: String, contrastStyle: Int, data: ThemeData): BadgeModel? {
            val badgeText: String
            val badgeBG: Int

            when (privacy) {
                "public" -> return null
                "secret" -> badgeText = getString(R.string.space_secret)
                "private" -> badgeText = getString(R.string.space_private)
                "paid" -> badgeText = getString(R.string.space_premium)
                else -> {
                    Timber.d("Invalid privacy $privacy for Space '$spaceName'")
                    return null
                }
            }

            // badgeBG is a val assigned once in each branch of this if expression, and the branch
            // value becomes the foreground. A branch that skipped the assignment would not
            // compile.
            val badgeFG = if (contrastStyle == 1) {
                badgeBG = DARK_BG
                PRIVACY_BADGE_FG
            } else if (contrastStyle == 2) {
                badgeBG = data.buttonTextTransparentBackground
                data.textOnButtonColor
            } else {
                // The default contrast uses a grey background under white text, not the
                // transparent background other light badges use.
                badgeBG = PRIVATE_BADGE_LIGHT_BG
                PRIVACY_BADGE_FG
            }

            return BadgeModel(foregroundColor = badgeFG, backgroundColor = badgeBG, text = badgeText)
        }

        /**
         * Shared by createFromSpace and createFromTag. A removable badge gets a close icon on the
         * right. Any privacy other than exactly "public", including an empty or unknown value,
         * gets a lock on the left. A null size becomes -1.
         */
        private fun createTaggedBadge(id: Long, text: String, privacy: String, barColor: Int, removable: Boolean, darkBackground: Boolean, size: Int?): BadgeModel {
            val iconResId = if (removable) R.drawable.close_circle_fill_16 else NONE_INT
            val leftIcon  = if (privacy != "public") R.drawable.lock_fill_24 else NONE_INT
            val backgroundColor = if (darkBackground) DARK_BG else LIGHT_BG
            val foregroundColor = if (darkBackground) DARK_FG else LIGHT_FG

            return BadgeModel(
                    id = id,
                    text = text,
                    leftIconResId = leftIcon,
                    rightIconResId = iconResId,
                    barColor = barColor,
                    size = size ?: NONE_INT,
                    backgroundColor = backgroundColor,
                    foregroundColor = foregroundColor)
        }
    }

    // Marks Int parameters that should carry one of the constants below. With SOURCE retention it
    // has no effect at run time, and the factories map any other value to no icon.
    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectedState {
        companion object {
            const val NONE       = 0
            const val SELECTED   = 1
            const val REMOVABLE  = 2
        }
    }
}
