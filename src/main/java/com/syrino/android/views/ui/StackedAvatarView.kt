/*
 * Shows up to six avatar images as views stacked in a row or column with a set overlap, or up to
 * three arranged inside a fixed square, with an optional "+N" badge counting avatars not shown.
 * Avatars are added as AvatarItem entries, each paired with its own AsyncCircularImageView, whose
 * id follows its position in the list. Every setter and add call rebuilds a fresh ConstraintSet in
 * updateConstraints, which sizes, places or hides each view and positions the badge over the last
 * shown avatar. Batch setters raise suppressLayout so the rebuild runs once, after all avatars are
 * added.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper
import kotlin.math.min

class StackedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr)
{
    //region Attributes
    @get:Size
    var size = R.dimen.pixel_64dp
        /**
         * The JVM setter is renamed because the explicit setSize function below would otherwise
         * clash with the generated setter's signature; the same holds for the other properties.
         */
        @JvmName("assignSize") set(value)
        {
            field = value
            // Any change rebuilds all constraints, unless a batch update has suppressLayout
            // raised.
            updateConstraints()
        }

    @get:Spacing
    var spacing = Spacing.MEDIUM
        @JvmName("assignSpacing") set(value)
        {
            field = value
            updateConstraints()
        }

    @get:Layout
    var layout = Layout.HORIZONTAL
        @JvmName("assignLayout") set(value)
        {
            field = value
            updateConstraints()
        }

    var maxItemCount = DEFAULT_MAX_ITEMS
        @JvmName("assignMaxItemCount") set(value)
        {
            field = value
            updateConstraints()
        }

    /**
     * Sets the original number of avatars, often different from the number
     * provided in `#setAvatarUrls` and is used to determine the number of users represented
     * in the count overlay.
     */
    var originalAvatarCount = 0
        @JvmName("assignOriginalAvatarCount") set(value)
        {
            field = value
            updateConstraints()
        }

    /**
     * Each of these routes through the property setter, so calling one also refreshes the layout.
     */
    fun setSize(@Size size: Int) { this.size = size }
    fun setSpacing(@Spacing spacing: Int) { this.spacing = spacing }
    fun setLayout(@Layout layout: Int) { this.layout = layout }
    fun setMaxItemCount(maxItemCount: Int) { this.maxItemCount = maxItemCount }
    fun setOriginalAvatarCount(count: Int) { this.originalAvatarCount = count }

    /**
     * List order is display order; an entry's index picks its view id and its neighbour in the
     * constraint chain.
     */
    private val avatarEntries = ArrayList<AvatarEntry>(DEFAULT_MAX_ITEMS)

    private val countOverlay = CustomTextView(context).apply {
        setTextAppearance(R.style.TextStyle4_White_Bold_Center)
        id = R.id.stacked_avatar_count_overlay
        background = ViewHelper.getDrawable(R.drawable.circle_no_border)
        ColorPainter.paint(background, R.color.black_alpha50)
        // Called inside apply, addView resolves to this layout, so the badge is its first child;
        // updateConstraints later brings it to the front.
        addView(this)
        gone()
    }

    /**
     * True only inside setAvatars and setAvatarUrls, so the avatars added there do not each
     * trigger a rebuild.
     */
    private var suppressLayout: Boolean = false
    //endregion

    // The circular layout is always measured as a square of the current size dimension.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The fixed square gives the CIRCULAR corner and edge constraints a known box to place the
        // smaller avatars in.
        if (layout == Layout.CIRCULAR) {
            val diameter = ViewHelper.getDimen(size)
            val newWidthSpec = MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY)
            val newHeightSpec = MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY)
            super.onMeasure(newWidthSpec, newHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    //region Public Methods
    fun hasAvatars(): Boolean {
        return avatarEntries.isNotEmpty()
    }

    //region Add Avatars
    fun addAvatar(avatarUrl: String, @BorderStyle borderStyle: Int = 0) {
        addAvatar(AvatarItem(avatarUrl, borderStyle))
    }

    fun addAvatar(avatarBitmap: Bitmap, @BorderStyle borderStyle: Int = 0) {
        addAvatar(AvatarItem(avatarBitmap, borderStyle))
    }

    fun addAvatar(avatarDrawableRes: Int, @BorderStyle borderStyle: Int = 0) {
        addAvatar(AvatarItem(avatarDrawableRes, borderStyle))
    }

    fun addAvatar(avatar: AvatarItem) {
        // Storage is capped at six whatever maxItemCount or layout says; extra avatars are dropped
        // silently, and the display limit is applied later in updateConstraints.
        if (avatarEntries.size >= DEFAULT_MAX_ITEMS) {
            return
        }
        val avatarView = AsyncCircularImageView(context)
        // The id is taken from the size before adding, so entry 0 gets stacked_avatar_1, entry 1
        // gets stacked_avatar_2, and so on.
        avatarView.id = getAvatarViewId(avatarEntries.size)
        avatarEntries.add(AvatarEntry(avatar, avatarView))

        // NONE and any unlisted value fall to else and turn the border off.
        when (avatar.borderStyle) {
            BorderStyle.WHITE -> avatarView.apply {
                borderWidth = getDp(BORDER_WIDTH)
                borderColor = getColor(BORDER_COLOR_WHITE)
                setBorderOverlay(true)
            }
            BorderStyle.GREY_1 -> avatarView.apply {
                borderWidth = getDp(BORDER_WIDTH)
                borderColor = getColor(BORDER_COLOR_GREY_1)
                setBorderOverlay(true)
            }
            BorderStyle.GREY_3 -> avatarView.apply {
                borderWidth = getDp(BORDER_WIDTH)
                borderColor = getColor(BORDER_COLOR_GREY_3)
                setBorderOverlay(true)
            }
            BorderStyle.GREY_3_THIN -> avatarView.apply {
                borderWidth = getDp(BORDER_WIDTH_THIN)
                borderColor = getColor(BORDER_COLOR_GREY_3)
                setBorderOverlay(true)
            }
            else -> avatarView.setBorderOverlay(false)
        }

        addView(avatarView)

        // A bitmap wins over a drawable resource, which wins over loading the URL.
        when {
            avatar.hasBitmap -> avatarView.setImageBitmap(avatar.avatarBitmap)
            avatar.hasDrawableRes -> avatarView.setImageResource(avatar.avatarDrawableRes)
            else -> avatarView.load(avatar.avatarUrl)
        }
        // This is a no-op while a batch setter has suppressLayout raised.
        updateConstraints()
    }
    //endregion

    //region Add Multiple Avatars
    fun setAvatars(avatars: List<AvatarItem>) {
        suppressLayout = true
        clearAvatars()
        for (avatar in avatars) {
            addAvatar(avatar)
        }
        suppressLayout = false
        updateConstraints()
    }

    fun setAvatarUrls(avatars: List<String>, @BorderStyle borderStyle: Int = 0) {
        suppressLayout = true
        clearAvatars()
        for (avatarUrl in avatars) {
            addAvatar(avatarUrl, borderStyle)
        }
        suppressLayout = false
        updateConstraints()
    }
    //endregion

    fun removeAdditionalOverlayCount() {
        // Goes through the setter, so the layout is rebuilt and the badge hides, since it needs a
        // count above zero.
        originalAvatarCount = 0
    }
    //endregion

    //region Internal Methods
    /**
     * Returns the dimension in pixels for the current size setting. If [includeBorderWidth] is true
     * and the layout is not circular, twice the border width is added.
     */
    private fun computeItemDimen(includeBorderWidth: Boolean = false): Int {
        return when {
            layout == Layout.CIRCULAR -> {
                // A single circular avatar fills the whole square; with two or three, a smaller
                // per-size dimension is used, and sizes not listed, such as HUGE, fall back to the
                // medium circle size.
                if (displayedItemsCount == 1) {
                    ViewHelper.getDimen(size)
                } else {
                    when (size) {
                        Size.CHAT_TOAST -> ViewHelper.getDimen(CHAT_TOAST_CIRCLE_AVATAR_SIZE)
                        Size.EXTRA_SMALL -> ViewHelper.getDimen(EXTRA_SMALL_CIRCLE_AVATAR_SIZE)
                        Size.SMALL -> ViewHelper.getDimen(SMALL_CIRCLE_AVATAR_SIZE)
                        else -> ViewHelper.getDimen(MEDIUM_CIRCLE_AVATAR_SIZE)
                    }
                }
            }

            else -> {
                if (includeBorderWidth) {
                    // Only white-bordered avatars pass true, so they grow by one border width per
                    // side. For example, if size resolves to 64 px and the border to 2 px, the
                    // item is 68 px.
                    ViewHelper.getDimen(size) + (ViewHelper.getDimen(BORDER_WIDTH) * 2)
                } else {
                    ViewHelper.getDimen(size)
                }
            }
        }
    }

    private val itemSpacing: Int
        get() {
        // Unknown spacing values fall back to medium.
        val spacingFraction = when (spacing) {
            Spacing.TIGHT -> TIGHT_SPACING_FRACTION
            Spacing.MEDIUM -> MEDIUM_SPACING_FRACTION
            Spacing.LOOSE -> LOOSE_SPACING_FRACTION
            else -> MEDIUM_SPACING_FRACTION
        }
        // The fraction of the borderless item size is the offset from the previous avatar's
        // leading edge, so anything under 1 overlaps. For example, a 100 px item with TIGHT
        // spacing gives a 25 px offset, leaving 75 px of overlap.
        return (computeItemDimen() * spacingFraction).toInt()
    }

    private fun updateConstraints() {
        if (suppressLayout) {
            return
        }
        val constraints = ConstraintSet()

        for ((index, entry) in avatarEntries.withIndex()) {
            // Entries past the cap are hidden. For example, five entries in CIRCULAR layout leave
            // indices 3 and 4 gone.
            if (index > effectiveMaxCount - 1) {
                entry.avatarView.gone()
                continue
            }
            val itemDimen = computeItemDimen(entry.avatar.borderStyle == BorderStyle.WHITE)
            val viewId = entry.avatarView.id
            // For index 0 this maps to the sixth id, but it is never used there, since every
            // connection using it is skipped for the first item.
            val previousViewId = getAvatarViewId(index - 1)
            constraints.constrainWidth(viewId, itemDimen)
            constraints.constrainHeight(viewId, itemDimen)

            when (layout) {
                Layout.VERTICAL -> {
                    if (index != 0) {
                        // Top-to-top with a margin stacks each avatar one spacing step below the
                        // previous one's top. The first avatar has no vertical connection, so it
                        // sits at the top.
                        constraints.connect(viewId, TOP, previousViewId, TOP, itemSpacing)
                    }
                    constraints.centerHorizontally(viewId, 0)
                }

                // Index 0 gets no connections here, so it sits in the top-left corner of the
                // square.
                Layout.CIRCULAR -> {
                    when (index) {
                        SECOND_CIRCLE_INDEX -> {
                            // With exactly two shown, the second goes to the bottom-right corner,
                            // making a diagonal. With three, it is centred on the right edge.
                            if (displayedItemsCount == MINIMUM_ITEMS_FOR_OVERLAY -1) {
                                constraints.connect(viewId, RIGHT, 0, RIGHT)
                                constraints.connect(viewId, BOTTOM, 0, BOTTOM)
                            } else {
                                constraints.centerVertically(viewId, 0)
                                constraints.connect(viewId, RIGHT, 0, RIGHT)
                            }
                        }
                        // The third avatar is pinned to the bottom only, so it sits at the
                        // bottom-left.
                        THIRD_CIRCLE_INDEX -> constraints.connect(viewId, BOTTOM, 0, BOTTOM)
                    }
                }

                else -> {
                    if (index != 0) {
                        // Left-to-left with a margin makes each avatar start one spacing step
                        // after the previous one's start.
                        constraints.connect(viewId, LEFT, previousViewId, LEFT, itemSpacing)
                    }
                    constraints.centerVertically(viewId, 0)
                }
            }
        }

        val additionalOverlayCount = originalAvatarCount
        // For example, originalAvatarCount 10 with five entries and maxItemCount 4 shows four
        // avatars and a badge filled with 6. With only two entries there is no badge, whatever the
        // count.
        val showOverlay = layout != Layout.CIRCULAR
                && avatarEntries.size >= MINIMUM_ITEMS_FOR_OVERLAY
                && additionalOverlayCount > NO_OVERLAY_COUNT
                && additionalOverlayCount > displayedItemsCount

        if (showOverlay) {
            when (size) {
                Size.HUGE -> countOverlay.setTextSize(COMPLEX_UNIT_PX, getDimen(HUGE_TEXT_SIZE))
                Size.MEDIUM -> countOverlay.setTextSize(COMPLEX_UNIT_PX, getDimen(MEDIUM_TEXT_SIZE))
                Size.EXTRA_SMALL -> countOverlay.setTextSize(COMPLEX_UNIT_PX, getDimen(EXTRA_SMALL_TEXT_SIZE))
                else -> countOverlay.setTextSize(COMPLEX_UNIT_PX, getDimen(SMALL_TEXT_SIZE))
            }
            countOverlay.text = StringUtil.getStringTemplate(R.string.plus_count_template, originalAvatarCount - displayedItemsCount)

            // Anchors to the last visible avatar, not the last entry; with maxItemCount 4 and five
            // entries, that is index 3.
            val lastDisplayedEntryIndex = lastDisplayedItemPosition
            val lastDisplayedEntryViewId = avatarEntries[lastDisplayedEntryIndex].avatarView.id
            // Insetting by the border width on all four sides keeps the badge centred inside a
            // white avatar's border ring.
            val additionalMargin = if (avatarEntries[lastDisplayedEntryIndex].avatar.borderStyle == BorderStyle.WHITE) {
                ViewHelper.getDimen(BORDER_WIDTH)
            } else {
                0
            }
            constraints.connect(R.id.stacked_avatar_count_overlay, TOP, lastDisplayedEntryViewId, TOP, additionalMargin)
            constraints.connect(R.id.stacked_avatar_count_overlay, RIGHT, lastDisplayedEntryViewId, RIGHT, additionalMargin)
            constraints.connect(R.id.stacked_avatar_count_overlay, BOTTOM, lastDisplayedEntryViewId, BOTTOM, additionalMargin)
            constraints.connect(R.id.stacked_avatar_count_overlay, LEFT, lastDisplayedEntryViewId, LEFT, additionalMargin)
            // The badge was added before any avatar, so without this it would be drawn beneath
            // them.
            countOverlay.bringToFront()
            countOverlay.visible()
        } else {
            countOverlay.gone()
        }

        // Views given no constraints in this fresh set, such as hidden entries, keep none.
        setConstraintSet(constraints)
    }

    /**
     * Only avatar views are removed; the count badge stays a child.
     */
    private fun clearAvatars() {
        for (entry in avatarEntries) {
            removeView(entry.avatarView)
        }
        avatarEntries.clear()
    }

    /**
     * CIRCULAR always caps at three; other layouts use maxItemCount, but never more than six.
     */
    private val effectiveMaxCount: Int
        get() = if (layout == Layout.CIRCULAR) MAX_ITEMS_CIRCLE else min(maxItemCount, DEFAULT_MAX_ITEMS)

    /**
     * This is -1 when the list is empty, so displayedItemsCount is then 0.
     */
    private val lastDisplayedItemPosition: Int
        get() = min(avatarEntries.size - 1, effectiveMaxCount - 1)

    private val displayedItemsCount: Int
        get() = lastDisplayedItemPosition + 1

    /**
     * Negative indices and indices from 5 up all map to the sixth id.
     */
    private fun getAvatarViewId(index: Int): Int {
        return when (index) {
            0 -> R.id.stacked_avatar_1
            1 -> R.id.stacked_avatar_2
            2 -> R.id.stacked_avatar_3
            3 -> R.id.stacked_avatar_4
            4 -> R.id.stacked_avatar_5
            else -> R.id.stacked_avatar_6
        }
    }
    //endregion

    private class AvatarEntry internal constructor(val avatar: AvatarItem, val avatarView: AsyncCircularImageView)

    /**
     * The values are dimension resource ids; size holds one and resolves it through
     * ViewHelper.getDimen. SOURCE retention limits these annotations to compile-time lint checks.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Size.MEDIUM, Size.SMALL, Size.CHAT_TOAST, Size.EXTRA_SMALL, Size.NAVIGATION_PROFILE, Size.HUGE)
    annotation class Size {
        companion object {
            const val MEDIUM = R.dimen.pixel_64dp
            const val SMALL = R.dimen.pixel_40dp
            const val CHAT_TOAST = R.dimen.pixel_24dp
            const val EXTRA_SMALL = R.dimen.pixel_32dp
            const val HUGE = R.dimen.pixel_128dp
            const val NAVIGATION_PROFILE = R.dimen.pixel_50dp
        }
    }

    /**
     * NONE is 0, the default borderStyle of every addAvatar overload and of setAvatarUrls.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(BorderStyle.NONE, BorderStyle.WHITE, BorderStyle.GREY_1, BorderStyle.GREY_3, BorderStyle.GREY_3_THIN)
    annotation class BorderStyle {
        companion object {
            const val NONE = 0
            const val WHITE = 1
            const val GREY_1 = 2
            const val GREY_3 = 3
            const val GREY_3_THIN = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Spacing.TIGHT, Spacing.MEDIUM, Spacing.LOOSE)
    annotation class Spacing {
        companion object {
            const val TIGHT: Int = 0
            const val MEDIUM: Int = 1
            const val LOOSE: Int = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Layout.HORIZONTAL, Layout.VERTICAL, Layout.CIRCULAR)
    annotation class Layout {
        companion object {
            const val HORIZONTAL: Int = 0
            const val VERTICAL: Int = 1
            const val CIRCULAR: Int = 2
        }
    }

    companion object {
        /**
         * The offset between neighbouring avatars, as a fraction of the item size.
         */
        const val TIGHT_SPACING_FRACTION = .25
        const val MEDIUM_SPACING_FRACTION = .5
        const val LOOSE_SPACING_FRACTION = .75

        /**
         * The badge needs at least this many entries; one less is the two-item CIRCULAR case.
         */
        const val MINIMUM_ITEMS_FOR_OVERLAY = 3
        const val NO_OVERLAY_COUNT = 0
        const val MAX_ITEMS_CIRCLE = 3
        const val DEFAULT_MAX_ITEMS = 6
        const val MAX_ITEMS_CHAT_TOAST = 3
        const val DEFAULT_PADDED_AVATAR_COUNT = 0

        const val SECOND_CIRCLE_INDEX = 1
        const val THIRD_CIRCLE_INDEX = 2

        /**
         * Besides the border stroke, BORDER_WIDTH sets the extra size of white-bordered avatars
         * and the badge's inset.
         */
        const val BORDER_WIDTH = R.dimen.pixel_2dp
        const val BORDER_WIDTH_THIN = R.dimen.pixel_1dp
        const val BORDER_COLOR_WHITE = R.color.white
        const val BORDER_COLOR_GREY_1 = R.color.grey_1
        const val BORDER_COLOR_GREY_3 = R.color.grey_3

        /**
         * Used only in CIRCULAR layout when more than one avatar is shown.
         */
        const val CHAT_TOAST_CIRCLE_AVATAR_SIZE = R.dimen.pixel_13dp
        const val EXTRA_SMALL_CIRCLE_AVATAR_SIZE = R.dimen.pixel_19dp
        const val SMALL_CIRCLE_AVATAR_SIZE = R.dimen.pixel_24dp
        const val MEDIUM_CIRCLE_AVATAR_SIZE = R.dimen.pixel_40dp

        /**
         * Badge text sizes: HUGE, MEDIUM and EXTRA_SMALL have their own, and every other size uses
         * the small one.
         */
        const val HUGE_TEXT_SIZE = R.dimen.pixel_20dp
        const val MEDIUM_TEXT_SIZE = R.dimen.pixel_16dp
        const val SMALL_TEXT_SIZE = R.dimen.pixel_14dp
        const val EXTRA_SMALL_TEXT_SIZE = R.dimen.pixel_12dp
    }
}
