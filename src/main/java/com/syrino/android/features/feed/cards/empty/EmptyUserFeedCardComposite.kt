/*
 * Builds a fixed empty-feed card: a grey, rounded container holding a centered "no activity yet"
 * text and a create-post button. Every child view is created once in onSetupComponents, and the
 * render and populate hooks are empty. The card therefore shows the same content whatever its
 * model holds, even when the base class's property observer fires.
 */
package com.syrino.android.features.feed.cards.empty

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.CornerRadius
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import kotlin.jvm.JvmStatic

class EmptyUserFeedCardComposite(
    model: EmptyUserFeedCardModel
): BaseFeedCardComponent<EmptyUserFeedCardComposite, EmptyUserFeedCardModel, FeedCard>(model)
{
    private var emptyText : TextComponent? = null
    private var createPostButton : ButtonComponent? = null

    /**
     * Built eagerly with its own model, so it exists before onSetupComponents inflates and styles
     * it.
     */
    private val container = ContainerComponent(ContainerModel())
    //region Initialization
    override fun onSetupComponents()
    {
        // this composite's inflater: inside the apply blocks below, `inflater` would be the child's own (not set yet)
        val inflater = this.inflater
        // The container is set up before the text and the button because they are added into it,
        // so the text appears above the button.
        container.apply {
            createView(inflater)
            withTopMarginRes(R.dimen.pixel_15dp)
            withPaddingRes(
                R.dimen.pixel_30dp,
                R.dimen.pixel_30dp,
                R.dimen.pixel_60dp,
                R.dimen.pixel_60dp
            )
            setStyle(20)
            cornerRadius = CornerRadius.single(getDp(R.dimen.pixel_4dp))
            model.setGrey2Color()
            addComponent(this)
        }

        TextComponent(TextModel()).apply {
            this.createView(inflater)
            setStyle(3145728)
            setHorizontalAlignment(1)
            model.setText(getString(R.string.no_activity_yet))
            container.addChild(this)
            emptyText = this
        }

        ButtonComponent(ButtonModel()).apply {
            this.createView(inflater)
            withTopMarginRes(R.dimen.pixel_30dp)
            setStyle(100)
            model.setTitle(R.string.create_post)
            // A bound method reference to this composite; the ButtonModel passed on click is
            // ignored by the handler.
            model.setOnClickHandler(this@EmptyUserFeedCardComposite::onCreatePostClicked)
            container.addChild(this)
            createPostButton = this
        }
    }
    private fun onCreatePostClicked(it: ButtonModel) {
        // Each click creates and shows a new PostFragment, so repeated taps open separate
        // instances.
        PostFragment.create().show()
    }

    /**
     * Intentionally empty: the layout is fully set during setup and needs no later rendering.
     */
    override fun onRenderLayout() {

    }

    override fun onPopulateView() {

    }

    companion object
    {
        // Lets Java callers invoke create() directly on the class.
        @JvmStatic
        fun create() : EmptyUserFeedCardComposite {
            // Each card gets a fresh model, so instances never share card state.
            return EmptyUserFeedCardComposite(EmptyUserFeedCardModel())
        }
    }
}
