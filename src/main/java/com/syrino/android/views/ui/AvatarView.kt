/*
 * A round avatar image with overlays laid on top of it: an activity dot or count, a small second
 * avatar, a presence dot, a blacklist mark and a close icon, all placed with ConstraintSet rules.
 * Style setters write into styleModel and then call applyStyle, while data setters write into
 * dataModel and then call refreshData, which loads images and shows or hides the overlays.
 * Presence updates come through a callback that is registered only while tracking is on and the
 * view is attached, and removed on detach or when tracking stops. When a mini avatar URL is set,
 * it takes the place of the presence and blacklist marks.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.syrino.android.R
import com.syrino.android.extensions.centerInParent
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.load
import com.syrino.android.extensions.toBottomRight
import com.syrino.android.extensions.toColorStateList
import com.syrino.android.extensions.toggleShowGone
import com.syrino.android.extensions.toTopRight
import com.syrino.android.extensions.updateConstraints
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.session.Presence
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.json.data.PresenceData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.view.AvatarStyleModel
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

/**
 * The children are built in code, not inflated, so every overlay must get an id before the
 * constraint rules in init can refer to it.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes)
{
    /**
     * The blacklist and activity indicators and the presence dot share one view type and differ
     * only by the style applied in applyStyle and refreshData.
     */
    private val activityIndicator = IndicatorView(context)
    private val blacklistIndicator = IndicatorView(context)
    private val avatarIcon = IconView(context)
    private val miniAvatarIcon = IconView(context)
    private val presenceIndicator = IndicatorView(context)
    private val closeIcon = IconView(context)

    /**
     * These are plain public vars, so assigning a new model redraws nothing until refresh,
     * applyStyle or refreshData runs.
     */
    var styleModel = AvatarStyleModel()
    var dataModel = Avatar()

    /**
     * Keeps registration and unregistration of presenceCallback paired, so the same callback is
     * never added twice or removed when it was never added.
     */
    private var presenceRegistered = false

    // Refreshes this avatar when the presence of the tracked member changes
    private val presenceCallback = MNConsumer { data: PresenceData -> onPresenceChanged(data) }

    init
    {
        // Each id is set before addView and before updateConstraints, because the constraint calls
        // below look children up by these ids.
        activityIndicator.setId(R.id.avatar_indicator)
        avatarIcon.setId(R.id.avatar)
        avatarIcon.setShapeAppearanceModel(createAvatarShape())
        miniAvatarIcon.setId(R.id.avatar_mini)
        miniAvatarIcon.setShapeAppearanceModel(createAvatarShape())
        miniAvatarIcon.setContentPadding(getDp(R.dimen.pixel_1dp), getDp(R.dimen.pixel_1dp), getDp(R.dimen.pixel_1dp), getDp(R.dimen.pixel_1dp))
        miniAvatarIcon.setStrokeWidth(getDp(R.dimen.pixel_3dp))
        miniAvatarIcon.setStrokeColor(getColor(R.color.grey_1).toColorStateList())
        presenceIndicator.setId(R.id.avatar_presence)
        blacklistIndicator.setId(R.id.avatar_blacklist)
        closeIcon.setId(R.id.avatar_close_icon)

        // Children draw in the order they are added, so the avatar goes first and every overlay is
        // painted above it.
        addView(avatarIcon)
        addView(activityIndicator)
        addView(miniAvatarIcon)
        addView(presenceIndicator)
        addView(blacklistIndicator)
        addView(closeIcon)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, defStyleRes)
        // Attribute index 0 of the AvatarView styleable gives the size and defaults to 40; setSize
        // runs applyStyle here, before any constraints exist.
        setSize(typedArray.getInt(0, 40))
        typedArray.recycle()

        updateConstraints {
            it.centerInParent(R.id.avatar)
            // Both horizontal sides of the indicator are tied to the avatar's left edge, so it is
            // centered on that edge and straddles the image's left border.
            it.centerVertically(R.id.avatar_indicator, R.id.avatar)
            it.connect(R.id.avatar_indicator, ConstraintSet.LEFT, R.id.avatar, ConstraintSet.LEFT)
            it.connect(R.id.avatar_indicator, ConstraintSet.RIGHT, R.id.avatar, ConstraintSet.LEFT)
            // Every overlay starts hidden, and only refreshData can reveal it.
            activityIndicator.toggleShowGone(false, it)
            it.toBottomRight(R.id.avatar_mini, R.id.avatar)
            miniAvatarIcon.toggleShowGone(false, it)
            it.toBottomRight(R.id.avatar_presence, R.id.avatar)
            presenceIndicator.toggleShowGone(false, it)
            it.toBottomRight(R.id.avatar_blacklist, R.id.avatar)
            blacklistIndicator.toggleShowGone(false, it)
            it.toTopRight(R.id.avatar_close_icon, R.id.avatar)
            closeIcon.toggleShowGone(false, it)
        }
    }

    private fun onPresenceChanged(data: PresenceData)
    {
        // The callback fires for presence changes of any member, so the view refreshes only if it
        // is tracking and the id matches its own member.
        if (dataModel.trackForPresence && dataModel.id == data.id)
        {
            refreshData()
        }
    }

    fun setSize(sizeType: Int)
    {
        styleModel.size = sizeType
        applyStyle()
    }

    @JvmOverloads
    fun setActivityIndicatorColorStyle(colorStyle: Int, theme: ThemeData? = null)
    {
        styleModel.activityIndicatorColorStyle = colorStyle
        styleModel.activityIndicatorTheme = theme
        applyStyle()
    }

    @JvmOverloads
    fun setPresenceColorStyle(colorStyle: Int, theme: ThemeData? = null)
    {
        styleModel.presenceIndicatorColorStyle = colorStyle
        styleModel.presenceIndicatorTheme = theme
        applyStyle()
    }

    fun setBlacklistColorStyle(colorStyle: Int)
    {
        styleModel.blacklistColorStyle = colorStyle
        applyStyle()
    }

    private fun applyStyle()
    {
        // Only 24, 40, 56, 64 and 96 change the icon size, and only 56 also sizes the mini avatar,
        // at 24. Any other value is logged, leaves the icon size unchanged, and the rest of the
        // styling below still runs.
        when (styleModel.size)
        {
            24 ->
            {
                avatarIcon.setIconSize(24)
            }
            40 ->
            {
                avatarIcon.setIconSize(40)
            }
            56 ->
            {
                avatarIcon.setIconSize(56)
                miniAvatarIcon.setIconSize(24)
            }
            64 ->
            {
                avatarIcon.setIconSize(64)
            }
            96 ->
            {
                avatarIcon.setIconSize(96)
            }
            else ->
            {
                Timber.w("Unsupported Size Type Specified: ${styleModel.size}")
            }
        }

        activityIndicator.setColorStyle(styleModel.activityIndicatorColorStyle)
        // A null theme skips setThemeContext, so a theme applied earlier stays on the indicator.
        styleModel.activityIndicatorTheme?.let { activityIndicator.setThemeContext(it) }

        presenceIndicator.setColorStyle(styleModel.presenceIndicatorColorStyle)
        // The presence dot's border color and width come from styleModel, while the blacklist mark
        // below uses a fixed grey border and a 2dp padding.
        presenceIndicator.setLayoutColor(styleModel.presenceIndicatorBorderColor)
        presenceIndicator.setLayoutPadding(styleModel.presenceIndicatorBorderWidth)
        styleModel.presenceIndicatorTheme?.let { presenceIndicator.setThemeContext(it)}

        blacklistIndicator.setColorStyle(styleModel.blacklistColorStyle)
        blacklistIndicator.setLayoutColor(getColor(R.color.grey_1))
        blacklistIndicator.setLayoutPadding(getDimen(R.dimen.pixel_2dp))
        blacklistIndicator.setSymbol(R.drawable.close_16)

        closeIcon.setIconSize(16)
        closeIcon.setBackgroundResource(R.drawable.close_circle_white_fill_16)
    }

    fun setAvatarUrl(avatarUrl: String)
    {
        dataModel.avatarUrl = avatarUrl
        refreshData()
    }

    fun setMiniAvatarUrl(avatarUrl: String)
    {
        dataModel.miniAvatarUrl = avatarUrl
        refreshData()
    }

    fun clearMiniAvatar()
    {
        dataModel.clearMiniAvatar()
        refreshData()
    }

    fun toggleActivityIndicator(show: Boolean)
    {
        dataModel.showActivityIndicator = show
        refreshData()
    }

    fun setActivityIndicatorCount(count: Int)
    {
        dataModel.activityIndicatorCount = count
        refreshData()
    }

    fun clearActivityIndicatorCount()
    {
        dataModel.resetIndicatorCount()
        refreshData()
    }

    fun registerPresenceMonitoring(memberId: Long)
    {
        dataModel.trackMemberPresence(memberId)
        refreshData()
    }

    fun unregisterPresenceMonitoring()
    {
        dataModel.togglePresenceTracking(false)
        refreshData()
    }

    /**
     * Rebuilds every overlay from dataModel on each call, so setters may be called in any order
     * and more than once.
     */
    fun refreshData()
    {
        updateConstraints {
            activityIndicator.toggleShowGone(dataModel.showActivityIndicator, it)
            // A zero count shows the indicator with style 0 and size 3 and no number; any other
            // count switches to style 1 and size 0 and shows the count.
            if (dataModel.isActivityIndicatorZero())
            {
                activityIndicator.setCount(0)
                activityIndicator.setStyle(0)
                activityIndicator.setSize(3)
            }
            else
            {
                activityIndicator.setStyle(1)
                activityIndicator.setCount(dataModel.activityIndicatorCount)
                activityIndicator.setSize(0)
            }
        }

        // Without an avatar URL, load is not called, so the image already shown stays in place.
        if (dataModel.hasAvatarUrl)
        {
            avatarIcon.load(dataModel.avatarUrl)
        }

        // In the mini avatar branch the presence and blacklist marks are hidden, and the close
        // icon is left in whatever state it had before.
        if (dataModel.hasMiniAvatarUrl)
        {
            miniAvatarIcon.load(dataModel.miniAvatarUrl)
            updateConstraints {
                miniAvatarIcon.toggleShowGone(true, it)
                presenceIndicator.toggleShowGone(false, it)
                blacklistIndicator.toggleShowGone(false, it)
            }
        }
        else
        {
            updateConstraints {
                miniAvatarIcon.toggleShowGone(false, it)
            }

            if (dataModel.trackForPresence)
            {
                updateConstraints {
                    presenceIndicator.toggleShowGone(Presence.isMemberOnline(dataModel.id), it)
                }
                // Registration waits until the view is attached, so a detached view never holds
                // the callback; onAttachedToWindow calls this method again to register once
                // attached.
                if (!presenceRegistered && isAttachedToWindow)
                {
                    Presence.registerCallback(presenceCallback)
                    presenceRegistered = true
                }
            }
            else
            {
                updateConstraints {
                    presenceIndicator.toggleShowGone(false, it)
                }
                // Turning tracking off also drops the callback, so later presence changes for this
                // member no longer reach the view.
                if (presenceRegistered)
                {
                    Presence.unregisterCallback(presenceCallback)
                    presenceRegistered = false
                }
            }

            updateConstraints {
                // Blacklist state is read from the current session user on every refresh, not
                // cached, so refreshData picks up changes to that user's blacklist.
                val blacklisted = AppSession.currentUser.hasBlacklistedMember(dataModel.id)
                blacklistIndicator.toggleShowGone(blacklisted, it)
            }

            updateConstraints {
                closeIcon.toggleShowGone(dataModel.showCloseIcon, it)
            }
        }
    }

    /**
     * Reapplies style and then data, which covers edits made directly to styleModel or dataModel.
     */
    fun refresh()
    {
        applyStyle()
        refreshData()
    }

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow()
        // Refreshing only when tracking registers the callback that was skipped while detached,
        // and updates the online dot to the current state.
        if (dataModel.trackForPresence)
        {
            refreshData()
        }
    }

    override fun onDetachedFromWindow()
    {
        // Unregistering before super detaches means Presence does not keep calling back into a
        // view that has left the window; presenceRegistered is cleared so the next attach can
        // register again.
        if (presenceRegistered)
        {
            Presence.unregisterCallback(presenceCallback)
            presenceRegistered = false
        }
        super.onDetachedFromWindow()
    }

    private fun createAvatarShape(): ShapeAppearanceModel
    {
        // A relative corner size of 0.5 sets each radius to half the bounds' height, so a square
        // icon becomes a circle, for example a 40dp icon gets a 20dp radius.
        return ShapeAppearanceModel
            .builder()
            .setAllCorners(RoundedCornerTreatment())
            .setAllCornerSizes(RelativeCornerSize(.5f))
            .build()
    }
}
