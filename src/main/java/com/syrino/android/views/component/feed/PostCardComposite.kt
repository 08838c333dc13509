/*
 * Provides the shared building blocks for post feed cards. Each section has a create step and an
 * add step. The create step inflates the component and stores it in componentMap under a fixed
 * key. The add step fetches it with `!!`, configures it from the card model and feed host, and
 * attaches it to a container, so every add call needs its create call earlier. Detail mode, read
 * from the feed host, skips the story, blocks card-click navigation and sends title setup to the
 * host's title.
 */
package com.syrino.android.views.component.feed

import com.syrino.android.R
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.features.feed.cards.post.StoryComponent
import com.syrino.android.features.feed.cards.post.StoryModel
import com.syrino.android.models.component.content.feed.ActionBarModel
import com.syrino.android.models.component.content.feed.PostCardCompositeModel
import com.syrino.android.models.component.content.feed.TagModel
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.LegacyCheerBarModel
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.builders.TagNavigationBuilder
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.ActionBarComponent
import com.syrino.android.views.component.content.feed.TagComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.specialized.LegacyCheerBarComponent
import com.syrino.android.views.fragments.profile.ProfileFragment

@Suppress("UNCHECKED_CAST")
abstract class PostCardComposite<C : PostCardComposite<C, M, PC>, M : PostCardCompositeModel<M, PC>, PC : PostCard>(
    model: M
) : BaseFeedCardComponent<C, M, PC>(model)
{
    /**
     * Maps the keys "story", "attribution_title", "location_and_date", "tags", "action_bar" and
     * "cheer_bar" to their inflated components. Calling a create method again replaces the stored
     * entry.
     */
    private val componentMap: HashMap<String, BaseComponent<*, *>> = HashMap()
    /**
     * The inflater is taken from rootView on first use, so rootView must exist before any create
     * method or createAndAddContainer runs.
     */
    private val inflaterLazy = lazy { rootView.layoutInflater }
    @get:JvmName("cardInflater") private val inflater by inflaterLazy

    protected var containerComponent: ContainerComponent = ContainerComponent(ContainerModel())

    /**
     * Unchecked cast of the model's card to the subclass's card type PC.
     */
    val postCard: PC get() = model.cardModel as PC

    // Sets up the title text and color style; subclasses may override to fine-tune it
    protected open fun onSetupTitle(titleModel: TitleModel)
    {
        val card = model.cardModel
        titleModel.setTitle(String.empty())

        // Example: a card with contrastStyle 1 gets title colorStyle 2. Any other value gets
        // colorStyle 100 and the card's theme context.
        if (card.contrastStyle == 1)
        {
            titleModel.colorStyle = 2
        } else
        {
            titleModel.colorStyle = 100
            titleModel.themeContext = card.contextTheme
        }
    }

    override fun onSetupComponents()
    {
        refreshTitle()
    }

    protected val isDetailMode: Boolean
        get() = model.feedHost.isHostDetailMode

    protected fun refreshTitle()
    {
        // Outside detail mode the title is left untouched. In detail mode it edits the host's
        // title model, then marks it dirty.
        if (isDetailMode)
        {
            val titleModel = model.feedHost.hostTitle

            onSetupTitle(model.feedHost.hostTitle)

            titleModel.markDirty()
        }
    }

    // BOILERPLATE SETUP. SET THE HEIGHT, CREATE THE CONTAINER ===================================
    protected fun setHeight(height: Int)
    {
        // This writes into the existing layout params, so rootView must already have them.
        rootView.layoutParams.height = height
    }

    protected fun setMinimumHeight(minimumHeight: Int)
    {
        rootView.setMinimumHeight(minimumHeight)
    }

    protected fun createAndAddContainer()
    {
        containerComponent.createView(inflater)
        // The container fills its parent's height before it is added to this card.
        containerComponent.model.setMatchParentHeight(true)
        addComponent(containerComponent)
    }

    // STORY =====================================================================================
    protected fun createStory()
    {
        // createStory and addStory check the same flag, so addStory's lookup finds the story
        // whenever it was created in the same mode.
        if (isDetailMode.not())
        {
            registerComponent(componentMap, "story", StoryComponent(StoryModel()))
        }
    }

    protected fun addStory(container: ContainerComponent = containerComponent)
    {
        if (isDetailMode.not())
        {
            val component = componentMap["story"]!! as StoryComponent

            // The story gets 15dp, 15dp, 10dp and 0 padding.
            component.withPadding(
                R.dimen.pixel_15dp.getDp(),
                R.dimen.pixel_15dp.getDp(),
                R.dimen.pixel_10dp.getDp(),
                0
            )

            component.model.also {
                it.postCard = this.postCard
                it.feedContext = model.feedHost.hostContext
            }

            container.addChild(component)
        }
    }

    // ATTRIBUTION ===============================================================================
    protected fun createAttributionTitle()
    {
        registerComponent(componentMap, "attribution_title", AttributionComponent(AttributionModel()))
    }

    protected fun addAttributionTitle(container: ContainerComponent = containerComponent)
    {
        // The component's own click listeners are skipped. Avatar and title clicks open the
        // attributed user's profile. Other clicks go through a debouncer to onCardClicked.
        val component = componentMap["attribution_title"]!! as AttributionComponent
        (component.setSkipAttachingClickListeners(true).model as AttributionModel)
            .setOnAvatarAndTitleClickListener { onAttributionClicked(it) }
            .setOnClickHandler(MNDebouncer().debouncedConsumer { onCardClicked() })
            .updateFromCard(model.cardModel)
            .markDirty()

        val contrastStyle = model.cardModel.getStoryAndAttributionContrastStyle(isDetailMode)
        // Maps contrast style 1 to attribution style 11 and 2 to 12. Every other value gives 10.
        // For example, a contrast style of 2 yields style 12.
        val attrStyle = when (contrastStyle)
        {
            1 -> 11
            2 -> 12
            else -> 10
        }

        component.model.style = attrStyle

        container.addChild(component)
    }

    private fun onAttributionClicked(it: AttributionModel)
    {
        // The clicked model is ignored. The profile comes from the card's attributed user id.
        ProfileFragment.createForUser(model.cardModel.attributedUser.id).show()
    }

    // LOCATION ==================================================================================
    protected fun createLocationAndDateText()
    {
        registerComponent(componentMap, "location_and_date", TextComponent(TextModel()))
    }

    protected fun addLocationAndDateText()
    {
        val component = componentMap["location_and_date"]!! as TextComponent

        // The card model fills the text component for the current mode. The result is always added
        // to containerComponent, not to a caller-supplied container.
        model.cardModel.setupLocationAndDate(component, isDetailMode)

        containerComponent.addChild(component)
    }

    // TAGS ======================================================================================
    protected fun createTags()
    {
        registerComponent(componentMap, "tags", TagComponent(TagModel()))
    }

    protected fun addTags()
    {
        val cardModel = model.cardModel

        val component = componentMap["tags"]!! as TagComponent

        component.withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_8dp)

        // The tag component gets the card, the mode, and the card's theme and contrast style,
        // along with a click listener that navigates by tag.
        component.model.also {
            it.card = cardModel
            it.isDetailMode = isDetailMode
            it.themeContext = cardModel.contextTheme
            it.contrastStyle = cardModel.contrastStyle
        }.also {
            it.setOnTagClickListener { m, tag -> navigateToTag(cardModel, m, tag) }
        }

        containerComponent.addChild(component)
    }

    private fun navigateToTag(cardModel: PostCard, m: TagModel, tag: Tag)
    {
        // The navigation target depends only on the card and the clicked tag. The TagModel
        // argument is not read.
        TagNavigationBuilder.createForCard(cardModel, tag).go()
    }

    // ACTION BAR ================================================================================
    protected fun createActionBar()
    {
        registerComponent(componentMap, "action_bar", ActionBarComponent(ActionBarModel()))
    }

    protected fun addActionBar()
    {
        val component = componentMap["action_bar"]!! as ActionBarComponent

        // The action bar sits 16dp below the previous component. Its style is taken from the
        // card's contrastStyle.
        component.withTopMarginRes(R.dimen.pixel_16dp)
            .model.also {
                it.feedCardModel = model.cardModel
                it.feedHost = model.feedHost
                it.themeContext = postCard.contextTheme
                it.style = postCard.contrastStyle
            }

        containerComponent.addChild(component)
    }

    // CHEER BAR ================================================================================
    protected fun createCheerBar()
    {
        // The cheer bar model gets the card at creation. addCheerBar assigns it again together
        // with the feed host.
        registerComponent(componentMap, "cheer_bar", LegacyCheerBarComponent(LegacyCheerBarModel().also {
            it.cardModel = model.cardModel
        }))
    }

    protected fun addCheerBar()
    {
        val component = componentMap["cheer_bar"]!! as LegacyCheerBarComponent

        component.withTopMarginRes(R.dimen.pixel_40dp)
            .model.also {
                it.feedHost = model.feedHost
                it.cardModel = model.cardModel
            }

        containerComponent.addChild(component)
    }

    // CARD CLICK ACTION ========================================================================
    protected fun onCardClicked()
    {
        // Card clicks open the card's content only outside detail mode.
        if (isDetailMode.not())
        {
            ContentController.selectCard(postCard).go()
        }
    }

    // BASIC HELPERS =============================================================================

    private fun registerComponent(componentMap: HashMap<String, BaseComponent<*, *>>,
                                  viewType: String, component: BaseComponent<*, *>)
    {
        // The view is inflated before the component is stored, so every component an add method
        // fetches already has its view.
        component.createView(inflater)
        componentMap[viewType] = component

    }

    companion object
    {
        const val DIVIDER_FULL_HEIGHT = 1.0f

        // Line limits for the text and title in simple mode.
        const val SIMPLE_MODE_TEXT_MAX_LINES = 3
        const val SIMPLE_MODE_TITLE_MAX_LINES = 2
    }
}
