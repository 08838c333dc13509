/*
 * Base for poll cards. It stacks story, attribution, title text, vote info and a poll widget
 * between two spacers in a box container, and leaves creating and filling the widget to subclasses
 * through createPollComponent and renderPollComponent. onPopulateView rebuilds the child list on
 * each call. "swipe" polls drop both spacers, and detail mode moves the poll colour to the host
 * background and adds a cheer bar instead of tags and action bar. Votes pass through
 * onVoteSubmitted, which holds the widget busy behind a loading dialog until answerPoll reports
 * back.
 */
package com.syrino.android.views.component.feed

import com.syrino.android.R
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.content.feed.BasePollComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

abstract class PollComposite<C : PollComposite<C, M, PC>, M : PollCompositeModel<M, PC>, PC : PollCard>
internal constructor(model: M) : PostCardComposite<C, M, PC>(model)
{
    //**********************************************************************************************
    // Instance Fields
    //**********************************************************************************************
    private lateinit var bodyTextComponent: TextComponent
    private lateinit var pollVoteInfoComponent: TextComponent
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var bottomBodySpacer: DividerComponent
    private lateinit var pollComponent: BasePollComponent<*, *>

    //**********************************************************************************************
    // Composite
    //**********************************************************************************************
    override fun onRenderLayout()
    {
    }

    /**
     * The subclass hook receives the container, so the widget is inflated against it here, once,
     * and reused on every populate.
     */
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        val layoutInflater = rootView.layoutInflater

        createAndAddContainer()
        createStory()
        createAttributionTitle()

        topBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
            createView(layoutInflater)
        }

        bodyTextComponent = TextComponent(
            TextModel())
            .apply {
                createView(layoutInflater)
            }

        pollVoteInfoComponent = TextComponent(TextModel()).apply {
            createView(layoutInflater)
        }

        pollComponent = createPollComponent(containerComponent).apply {
            createView(layoutInflater)
        }

        bottomBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
            createView(layoutInflater)
        }

        createTags()

        if (isDetailMode)
        {
            createCheerBar()
        }
        else
        {
            createActionBar()
        }
    }

    override fun onPopulateView()
    {
        containerComponent.clearChildren()

        val pollCard = model.cardModel

        // Height and minimum height come from the model on every populate, not only at setup.
        setHeight(model.height)
        setMinimumHeight(model.minimumHeight)

        containerComponent
                .setStyle(ContainerComponent.Style.BOX)
                .model
                .markDirty()

        // Detail mode paints the whole host with the poll's background colour; the feed colours
        // only this card's container.
        if (isDetailMode)
        {
            model.feedHost.setHostBackgroundColor(pollCard.backgroundColor)
        }
        else // IS ThE FEED VIEW
        {
            containerComponent.model.setColorFromPoll(pollCard)
        }

        addStory()
        addAttributionTitle()

        if (isDetailMode)
        {
            addTags()
        }

        // A "swipe" poll gets no top spacer, and no bottom spacer further down, so its widget
        // keeps the space that would otherwise go to the spacers.
        if (pollCard.pollType != "swipe")
        {
            containerComponent.addChild(topBodySpacer)
        }

        (bodyTextComponent.model.setTextAsHtml(pollCard.postTitle)
                .setThemeContext(pollCard.contextTheme) as TextModel)
            .setOnClickHandler { model -> openCard(pollCard, model) }

        // Contrast style 1 and 2 get their own link styles, any other value the default one
        bodyTextComponent.withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_10dp)
                .setHorizontalAlignment(1)
                .setStyle(when (pollCard.contrastStyle)
                          {
                              1 -> 111
                              2 -> 112
                              else -> 110
                          })

        containerComponent.addChild(bodyTextComponent)

        // The card fills the vote-info text itself, depending on the mode.
        pollCard.setupPollInfoText(pollVoteInfoComponent, isDetailMode)
        containerComponent.addChild(pollVoteInfoComponent)

        // The subclass configures the widget before it is added, so the widget is populated when
        // it appears.
        renderPollComponent(pollComponent)

        containerComponent.addChild(pollComponent)

        // Weight 1 lets the bottom spacer take the remaining height below the widget.
        if (pollCard.pollType != "swipe")
        {
            (bottomBodySpacer.model.setWeight(1f))
            containerComponent.addChild(bottomBodySpacer)
        }

        if (isDetailMode)
        {
            addCheerBar()
        }
        else // IS ThE FEED VIEW
        {
            addTags()
            addActionBar()
        }
    }

    override fun onSetupTitle(titleModel: TitleModel)
    {
        super.onSetupTitle(titleModel)

        // The title uses colour style 101 and the card's theme, so it matches the poll's colours.
        titleModel.setColorStyle(101)
        titleModel.setThemeContext(postCard.contextTheme)
    }

    /**
     * A vote is dropped if the current user already answered this post or the widget is busy, so
     * repeated taps send one request. On success only the dialog closes; the widget is not marked
     * idle here.
     */
    protected fun onVoteSubmitted(choice: ChoiceData)
    {
        if (User.current()
                .hasAnsweredPoll(model.cardModel.postId)) return

        if (pollComponent
                .model
                .isBusy) return

        pollComponent
                .model
                .markBusy()

        LoadingDialog.showDark()

        val pollCard = model.cardModel

        pollCard.answerPoll(FragmentNavigator.getCurrentFragment(), choice,
                            { dismissLoading() },
                            { error -> onVoteError(this, error) })
    }

    private fun dismissLoading()
    {
        LoadingDialog.close()
    }

    private fun openCard(pollCard: PollCard, model: TextModel)
    {
        ContentController.selectCard(pollCard)
                .go()
    }

    /**
     * Closing the dialog and marking the widget idle lets the user try the vote again after the
     * error.
     */
    private fun onVoteError(composite: PollComposite<*, *, *>, error: CommandError)
    {
        LoadingDialog.close()
        composite.pollComponent
                .model
                .markIdle()
        DialogUtil.showError(error)
    }

    /**
     * createPollComponent runs once in onSetupComponents; renderPollComponent runs on every
     * populate with the component it returned.
     */
    abstract fun createPollComponent(container: ContainerComponent): BasePollComponent<*, *>
    abstract fun renderPollComponent(component: BasePollComponent<*, *>)
}
