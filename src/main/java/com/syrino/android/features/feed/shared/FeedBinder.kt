/*
 * Maps each kind of feed card to the view component that shows it by registering ComponentBinder
 * objects into a ComponentBinderGroup<FeedCard>. Each binder works the same way. canBind
 * type-checks the card, createComponent builds a fresh composite with a new model, and
 * populateComponent gives that component the feed host and the card. The host passed at
 * registration is captured by every binder's closure, so all components this group fills share it.
 * Both public entry points choose which card families to register and always finish with a binder
 * that accepts any card.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.prompt.advertisement.AdvertisementPromptComponent
import com.syrino.android.features.feed.cards.prompt.advertisement.AdvertisementPromptModel
import com.syrino.android.features.feed.cards.prompt.discovery.DiscoveryCard
import com.syrino.android.features.feed.cards.prompt.discovery.DiscoveryCardPromptComponent
import com.syrino.android.features.feed.cards.prompt.discovery.DiscoveryCardPromptModel
import com.syrino.android.features.feed.cards.prompt.faceexplorer.FaceExplorerCard
import com.syrino.android.features.feed.cards.prompt.faceexplorer.FaceExplorerComposite
import com.syrino.android.features.feed.cards.prompt.faceexplorer.FaceExplorerCompositeModel
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetContainerComponent
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetContainerModel
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.content.feed.EventCompositeModel
import com.syrino.android.models.component.content.feed.PollHotColdCompositeModel
import com.syrino.android.models.component.content.feed.PollMultipleChoiceCompositeModel
import com.syrino.android.models.component.content.feed.PollPercentageCompositeModel
import com.syrino.android.models.component.content.feed.QuickPostCompositeModel
import com.syrino.android.models.component.generic.UnimplementedModel
import com.syrino.android.models.data.cards.AdvertisementCard
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PollHotColdCard
import com.syrino.android.models.data.cards.PollMultipleChoiceCard
import com.syrino.android.models.data.cards.PollPercentageCard
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.adapters.component.ComponentBinderGroup
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.feed.ArticleComposite
import com.syrino.android.views.component.feed.EventComposite
import com.syrino.android.views.component.feed.PollHotColdComposite
import com.syrino.android.views.component.feed.PollMultipleChoiceComposite
import com.syrino.android.views.component.feed.PollPercentageComposite
import com.syrino.android.views.component.feed.QuickPostComposite
import com.syrino.android.views.component.generic.UnimplementedComponent

/*
 * Cards list
 * 1. Posts
 * 1a. Quick Post Card
 * 1b. Event Cards
 * 1c. Article Cards
 * 1d. Poll Cards
 * 2. Cards
 * 2a. Advertisement Prompt Card
 * 2b. Discovery Cards
 * 2c. Profile Creation Cards
 * 2d. Space Cards
 */

object FeedBinder
{


    //region Binders

    /**
     * Registers all the binders for feed card types
     */
    fun registerAllBinders(
        feedHost: FeedScreenHost,
        binders: ComponentBinderGroup<FeedCard>,
        clearExisting: Boolean = true
    )
    {
        // When clearExisting is false, the group keeps its current binders and the ones below are
        // registered in addition to them. When it is true, the group starts empty.
        if (clearExisting) { binders.clear() }

        // Families are registered in a fixed order (posts, prompts, spaces, then the catch-all),
        // so every specific binder is in the group before the one that accepts everything.
        registerPostCardBinders(feedHost, binders)
        // The prompt family also includes LiveSpacePreviewCardBinder, a binder class constructed
        // with the host rather than declared inline here.
        registerPromptCardBinders(feedHost, binders)
        registerSpaceCardBinders(feedHost, binders)

        // Kept last so it follows all specific binders. Its canBind returns true for every card,
        // including types that none of the binders above accept.
        registerCatchAllBinder(binders)
    }

    /**
     * Registers the post card binders, followed by the catch-all binder.
     */
    fun registerPostBinders(
        feedHost: FeedScreenHost,
        binders: ComponentBinderGroup<FeedCard>,
        clearExisting: Boolean = true,
    )
    {
        // Same clearing rule as registerAllBinders.
        if (clearExisting) {binders.clear()}

        // Only post cards get a dedicated binder here. Unless clearExisting was false and earlier
        // binders cover them, prompt cards and space cards are accepted only by the catch-all
        // registered next, which shows an "Unbound Card" message.
        registerPostCardBinders(feedHost, binders)

        registerCatchAllBinder(binders)
    }
    //endregion


    //region Post Card Binders

    private fun registerPostCardBinders(
        host: FeedScreenHost,
        group: ComponentBinderGroup<FeedCard>,
    )
    {
        // quick post

        group.register(object : ComponentBinder<FeedCard>
        {
            // The check uses is, so subclasses of QuickPostCard also match. canBind and the cast
            // in populateComponent must name the same type, or the data cast below fails.
            override fun canBind(data: FeedCard): Boolean = data is QuickPostCard
            // Each call builds a new component with its own new model, so no model state is shared
            // between components created by this binder.
            override fun createComponent(): BaseComponent<*, *> = QuickPostComposite(QuickPostCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                // Precondition: the component must come from this binder's createComponent. Any
                // other component type makes this as-cast throw ClassCastException.
                val c = component as QuickPostComposite

                // host is the FeedScreenHost captured when registerPostCardBinders ran, not a
                // value supplied per card, so every quick post component gets the same host.
                c.model.feedHost = host
                // Succeeds only when canBind returned true for this data. A card of another type
                // throws ClassCastException here.
                c.model.cardModel = data as QuickPostCard
            }

            // Gives the anonymous binder a readable name instead of the default object string.
            override fun toString(): String = "Feed: Quick Post"
        })

        // events

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is EventCard
            override fun createComponent(): BaseComponent<*, *> = EventComposite(EventCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as EventComposite

                c.model.feedHost = host
                c.model.cardModel = data as EventCard
            }

            override fun toString(): String = "Feed: Event"
        })

        // articles

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is ArticleCard
            override fun createComponent(): BaseComponent<*, *> = ArticleComposite(ArticleCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as ArticleComposite

                c.model.feedHost = host
                c.model.cardModel = data as ArticleCard
            }

            override fun toString(): String = "Feed: Article"
        })

        // polls

        group.register(object : ComponentBinder<FeedCard>
        {
            // Hot-cold, multiple-choice and percentage polls each have their own binder because
            // each card type needs its own composite and model.
            override fun canBind(data: FeedCard): Boolean = data is PollHotColdCard
            override fun createComponent(): BaseComponent<*, *> = PollHotColdComposite(PollHotColdCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as PollHotColdComposite

                // Unlike the quick post, event and article binders, the poll binders cast c.model
                // to the concrete model type before setting cardModel. The cast holds because
                // createComponent constructed the composite with that model type.
                c.model.feedHost = host
                (c.model as PollHotColdCompositeModel).cardModel = data as PollHotColdCard
            }

            override fun toString(): String = "Feed: Hot-Cold Poll"
        })

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is PollMultipleChoiceCard
            override fun createComponent(): BaseComponent<*, *> = PollMultipleChoiceComposite(PollMultipleChoiceCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as PollMultipleChoiceComposite

                c.model.feedHost = host
                (c.model as PollMultipleChoiceCompositeModel).cardModel = data as PollMultipleChoiceCard
            }

            override fun toString(): String = "Feed: Multiple Choice Poll"
        })

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is PollPercentageCard
            override fun createComponent(): BaseComponent<*, *> = PollPercentageComposite(PollPercentageCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as PollPercentageComposite

                c.model.feedHost = host
                (c.model as PollPercentageCompositeModel).cardModel = data as PollPercentageCard
            }

            override fun toString(): String = "Feed: Percentage Poll"
        })
    }
    //endregion


    //region Prompt Card Binders

    private fun registerPromptCardBinders(
        host: FeedScreenHost,
        group: ComponentBinderGroup<FeedCard>,
    )
    {
        // advertisement prompt
        group.register(object : ComponentBinder<FeedCard>
        {
            // Prompt binders follow the same create-then-populate pattern as the post binders,
            // including the model cast before cardModel is set.
            override fun canBind(data: FeedCard): Boolean = data is AdvertisementCard
            override fun createComponent(): BaseComponent<*, *> = AdvertisementPromptComponent(AdvertisementPromptModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                // Same precondition as the post binders: a component created by another binder
                // throws ClassCastException here.
                val c = component as AdvertisementPromptComponent

                c.model.feedHost = host
                (c.model as AdvertisementPromptModel).cardModel = data as AdvertisementCard
            }

            override fun toString(): String = "Feed: Advertisement Prompt"
        })

        // discovery card

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is DiscoveryCard
            override fun createComponent(): BaseComponent<*, *> = DiscoveryCardPromptComponent(DiscoveryCardPromptModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as DiscoveryCardPromptComponent

                c.model.feedHost = host
                (c.model as DiscoveryCardPromptModel).cardModel = data as DiscoveryCard
            }

            override fun toString(): String = "Feed: Discovery Prompt"
        })

        // face explorer

        group.register(object : ComponentBinder<FeedCard>
        {
            override fun canBind(data: FeedCard): Boolean = data is FaceExplorerCard
            override fun createComponent(): BaseComponent<*, *> = FaceExplorerComposite(FaceExplorerCompositeModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as FaceExplorerComposite

                c.model.feedHost = host
                (c.model as FaceExplorerCompositeModel).cardModel = data as FaceExplorerCard
            }

            override fun toString(): String = "Feed: Face Explorer Prompt"
        })

        // profile builder card

        group.register(object : ComponentBinder<FeedCard>
        {
            // Matches only ProfilePromptSetCard and its subclasses; the container component and
            // its model are both built fresh per createComponent call.
            override fun canBind(data: FeedCard): Boolean = data is ProfilePromptSetCard
            override fun createComponent(): BaseComponent<*, *> = ProfilePromptSetContainerComponent(ProfilePromptSetContainerModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                val c = component as ProfilePromptSetContainerComponent

                c.model.feedHost = host
                (c.model as ProfilePromptSetContainerModel).cardModel = data as ProfilePromptSetCard
            }

            override fun toString(): String = "Feed: Profile Builder Prompt"
        })

        // live preview card

        group.register(LiveSpacePreviewCardBinder(host))
    }
    //endregion


    //region Space Card Binders

    private fun registerSpaceCardBinders(
        host: FeedScreenHost,
        group: ComponentBinderGroup<FeedCard>
    )
    {
        // Each space binder is constructed with the same host as the inline binders above, so
        // their components see the same FeedScreenHost.
        group.register(SpaceMemberCardBinder(host))
        group.register(NonSpaceMemberCardBinder(host))
        group.register(TopicCardBinder(host))
    }
    //endregion


    //region Catch All Binder

    private fun registerCatchAllBinder(
        group: ComponentBinderGroup<FeedCard>
    )
    {
        group.register(object : ComponentBinder<FeedCard>
        {
            // Accepts every card regardless of type, which is what makes this binder a fallback
            // rather than a match for one card family.
            override fun canBind(data: FeedCard): Boolean = true
            // Shows a placeholder component instead of a feed card view.
            override fun createComponent(): BaseComponent<*, *> = UnimplementedComponent(UnimplementedModel())

            override fun populateComponent(component: BaseComponent<*, *>, data: FeedCard)
            {
                // Holds because this binder only creates UnimplementedComponent, as long as the
                // component passed in came from this binder.
                val c = component as UnimplementedComponent

                val m = c.model

                // The message is built from the card's runtime class name and id. For example, a
                // card of a class named PromoCard with id 7 yields "Unbound Card: PromoCard (ID:
                // 7)".
                m.message = "Unbound Card: " + data.javaClass.simpleName + " (ID: " + data.id + ")"
                // The lambda captures this data instance, so dismissing removes exactly the card
                // that was bound at populate time. Repopulating the component with another card
                // replaces the action with one for the new card.
                m.onDismissClicked = MNAction { Feed.removeCard(data) }
            }

            // Readable label for the fallback binder, matching the "Feed: " prefix used by the
            // other binders.
            override fun toString(): String = "Feed: Catch All"
        })
    }
    //endregion

}
