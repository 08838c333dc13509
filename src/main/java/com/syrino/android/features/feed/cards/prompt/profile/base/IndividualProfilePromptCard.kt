/*
 * Defines the shared base for profile prompt cards. A factory turns PromptData into a concrete
 * small or large card, and each card derives its display state from its prompt plus a local
 * transition flag. Container components register stateChangeListener and call
 * getComponentForCurrentState for a fresh view whenever the state changes. PromptState holds the
 * state numbers and picks a slide animation from their order, so moving to a higher state slides
 * one way and moving to a lower one slides the other way.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.Transition
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.avatar.LargeAvatarPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.avatar.SmallAvatarPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.bio.LargeBioPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.bio.SmallBioPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.introduction.LargeIntroPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.introduction.SmallIntroPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.location.LargeLocationPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.location.SmallLocationPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.notification.LargeNotificationPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.notification.SmallNotificationPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.segment.LargeSegmentPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.segment.SmallSegmentPromptCard
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.fragments.PromptFragment

abstract class IndividualProfilePromptCard(
    val prompt: PromptData,
    val promptSet: ProfilePromptSetCard)
{
    companion object
    {
        // A fixed-width measure spec: the screen width minus 40dp, computed once when the
        // companion is first used.
        val WIDTH_MEASURE_SPEC: Int = View.MeasureSpec.makeMeasureSpec(Config.screenWidth - getDp(R.dimen.pixel_40dp),
                                                                        View.MeasureSpec.EXACTLY)

        // A placeholder card that always renders a PlaceholderComponent; it gets its own
        // ProfilePromptSetCard built from an empty FeedData.
        fun empty(promptData: PromptData = PromptData()) =
            object : IndividualProfilePromptCard(promptData, ProfilePromptSetCard(FeedData()))
            {
                override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *>
                {
                    return PlaceholderComponent()
                }
            }

        // Dispatches on promptData.item, then on isLargeSize. For example, item "bio" with a large
        // size gives LargeBioPromptCard, and otherwise SmallBioPromptCard. Any unrecognized item
        // yields a placeholder card instead of failing.
        fun create(promptData: PromptData, promptSet: ProfilePromptSetCard): IndividualProfilePromptCard = when (promptData.item)
            {
                "avatar" -> if (promptData.isLargeSize()) LargeAvatarPromptCard(promptData, promptSet) else SmallAvatarPromptCard(promptData, promptSet)
                "bio" -> if (promptData.isLargeSize()) LargeBioPromptCard(promptData, promptSet) else SmallBioPromptCard(promptData, promptSet)
                "notifications" -> if (promptData.isLargeSize()) LargeNotificationPromptCard(promptData, promptSet) else SmallNotificationPromptCard(promptData, promptSet)
                "introduction" -> if (promptData.isLargeSize()) LargeIntroPromptCard(promptData, promptSet) else SmallIntroPromptCard(promptData, promptSet)
                "location" -> if (promptData.isLargeSize()) LargeLocationPromptCard(promptData, promptSet) else SmallLocationPromptCard(promptData, promptSet)
                "segment" -> if (promptData.isLargeSize()) LargeSegmentPromptCard(promptData, promptSet) else SmallSegmentPromptCard(promptData, promptSet)
                else -> empty(promptData)
            }
    }

    // States a prompt card can be shown in
    @Retention(AnnotationRetention.SOURCE)
    annotation class PromptState{
        companion object {
            /**
             * The numeric order of these values drives getAnimationForTransition, so reordering
             * them changes the slide directions.
             */
            const val NONE = 0
            const val INITIAL = 1
            const val TRANSITION = 2
            const val FINAL = 3

            /**
             * Example: INITIAL (1) to TRANSITION (2) slides at the right edge, FINAL (3) back to
             * INITIAL (1) slides at the left edge, and an unchanged state returns null, meaning no
             * animation.
             */
            fun getAnimationForTransition(oldState: Int, newState: Int): Transition? = when {
                newState == oldState -> null
                newState > oldState -> Slide(Gravity.RIGHT)
                else -> Slide(Gravity.LEFT)
            }
        }
    }

    val promptId = prompt.id

    /**
     * These defaults do nothing, so setTransitionState can notify before any container has
     * registered; a container replaces them.
     */
    var stateChangeListener: MNConsumer<Int> = MNConsumer { ignoreStateChange(it) }
    var completedPromptListener: MNAction = MNAction { ignoreCompletion() }
    private var transitionState = false
    /**
     * Set to true only inside clearTransitionState, when the caller asked for no notification.
     */
    private var suppressListeners = false

    /**
     * The checks run in order. An empty prompt is NONE even during a transition, and a transition
     * overrides completion, so a completed prompt in transition reads as TRANSITION.
     */
    @PromptState
    open val currentState: Int get() = when {
        prompt.isEmpty() -> PromptState.NONE
        transitionState -> PromptState.TRANSITION
        prompt.isCompleted() -> PromptState.FINAL
        else -> PromptState.INITIAL
    }

    /**
     * Read from Community.current() on every access, not stored with the card.
     */
    val theme: ThemeData get() = Community.current().theme
    val isCompleted get() = prompt.isCompleted()
    val isTransitionState get() = transitionState

    abstract fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *>

    /**
     * Notifies with the recomputed currentState even when the flag did not change, so a listener
     * can receive the same state twice.
     */
    private fun setTransitionState(transitionState: Boolean){
        this.transitionState = transitionState
        if (!suppressListeners) stateChangeListener.accept(currentState)
    }

    fun getComponentForCurrentState(parent: ViewGroup): BaseComponent<*, *>{
        return getComponentForState(currentState, parent)
    }

    fun goToTransitionState(){
        this.setTransitionState(true)
    }

    fun clearTransitionState(notifyListeners: Boolean = true){
        // The flag is reset afterwards, so the suppression lasts for this one call only.
        suppressListeners = !notifyListeners
        setTransitionState(false)
        suppressListeners = false
    }

    /**
     * Sets saveOnServer and the prompt before show(), so the fragment already has both when it is
     * displayed.
     */
    protected fun launchPromptFragment(fragment: PromptFragment){
        fragment.saveOnServer = true
        fragment.prompt = prompt
        fragment.show()
    }

    private fun ignoreStateChange(state: Int) = Unit
    private fun ignoreCompletion() = Unit

}
