/*
 * Holds a promotional card for a space and routes its button taps. Each button is a CardAction
 * that pairs a title with an action, and a button counts as present only when its title is
 * non-empty. When exactly one title is set, the right-hand slot shows it, so
 * signalRightButtonClick runs the action that belongs to that title. The right button's own action
 * can be switched off, and a listener for the space is stored alongside.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * A card promoting a space the user may join or buy (PromoCardComponent): its avatar, title,
 * subtitle, price or privacy badge, and two buttons. The component fills the buttons' titles and
 * actions.
 */
class PromoCardModel : BaseComponentModel<PromoCardModel>()
{
    /**
     * A button of the card: the title it shows and what a tap runs.
     */
    class CardAction
    {
        private var title: String = ""
        // Starts as an action that does nothing, so running a button whose action was never set
        // has no effect.
        private var action: MNAction = MNAction { }

        fun getTitle(): String = title

        fun setTitle(title: String): CardAction
        {
            this.title = title
            return this
        }

        fun setAction(action: MNAction): CardAction
        {
            this.action = action
            return this
        }

        fun run() = MNCallback.safeInvoke(action)
    }

    private var space: SpaceInfo = SpaceInfo.empty()
    private var style = 1
    /**
     * Gates only the right button's own action; a single-button tap that carries the left title
     * ignores this flag.
     */
    private var rightButtonClickable = true
    private var onItemChanged: MNConsumer<SpaceInfo>? = null

    val leftAction = CardAction()
    /**
     * The property getter is renamed on the JVM so it does not clash with the explicit
     * getRightAction() below.
     */
    @get:JvmName("rightActionValue") val rightAction = CardAction()

    // The Kotlin property view sits beside getSpaceInfo() under other JVM names.
    var spaceInfo: SpaceInfo
        @JvmName("spaceInfoValue") get() = space
        @JvmName("assignSpaceInfo") set(value) { space = value }

    fun getSpaceInfo(): SpaceInfo = space

    fun setSpaceInfo(space: SpaceInfo): PromoCardModel
    {
        this.space = space
        return this
    }

    fun getStyle(): Int = style

    fun setStyle(style: Int): PromoCardModel
    {
        this.style = style
        return this
    }

    fun getRightAction(): CardAction = rightAction

    fun getOnItemChanged(): MNConsumer<SpaceInfo>? = onItemChanged

    /**
     * Called with the space once the user has paid for it from this card.
     */
    fun setOnItemChanged(listener: MNConsumer<SpaceInfo>?): PromoCardModel
    {
        onItemChanged = listener
        return this
    }

    fun hasAvatar(): Boolean = space.avatarUrl.isNotEmpty()

    // A paid space shows its price where other spaces show their privacy badge.
    fun hasPrice(): Boolean = space.isPaid()

    fun hasTitle(): Boolean = space.spaceTitle.isNotEmpty()

    fun hasSubTitle(): Boolean = space.spaceSubTitle.isNotEmpty()

    fun getLeftButtonText(): String = leftAction.getTitle()

    fun getRightButtonText(): String = rightAction.getTitle()

    /**
     * Presence follows the title alone; an action set without a title leaves the button reported
     * as absent.
     */
    fun hasLeftButton(): Boolean = getLeftButtonText().isNotEmpty()

    fun hasRightButton(): Boolean = getRightButtonText().isNotEmpty()

    /**
     * Only one of the two buttons has a title; it is then shown in the right button's place.
     */
    fun isSingleButton(): Boolean = hasLeftButton() != hasRightButton()

    fun setRightButtonClickable(clickable: Boolean): PromoCardModel
    {
        rightButtonClickable = clickable
        return this
    }

    fun signalLeftButtonClick() = leftAction.run()

    /**
     * Example: left title "Join" and right title empty gives single mode with a left button, so
     * the tap runs leftAction whatever rightButtonClickable says. Left empty and right "Buy", or
     * both titles set, runs rightAction only while the right button is clickable.
     */
    fun signalRightButtonClick()
    {
        // In single-button mode the right button carries the left button's title, and so its action.
        if (isSingleButton() && hasLeftButton())
        {
            leftAction.run()
        }
        else if (rightButtonClickable)
        {
            rightAction.run()
        }
    }
}
