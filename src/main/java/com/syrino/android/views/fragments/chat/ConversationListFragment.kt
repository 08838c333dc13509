/*
 * Builds the chat screen as a stack of components: a title bar, a presence bar of member avatars,
 * a search bar, and a pull-to-refresh list whose rows come from the shared Conversations source
 * through a ComponentAdapter. onSetupComponents wires everything and must have run before onResume
 * or onUpdateFragmentView, which both read the lateinit adapter. The search bar and the shared
 * Conversations.searchTerm are kept in step. A term change writes the shared term, clears the
 * shared list and starts the refresh spinner. The adapter's post-fetch handlers then stop the
 * spinner and choose between the start-new-chat footer row and the empty-state card.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import android.content.Intent
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.chat.start.StartNewChatModel
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.IconGroupModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.models.component.chat.ConversationListItemModel
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.chat.ConversationListItemComponent
import com.syrino.android.views.component.chat.start.StartNewChatComponent
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.EmptyComponent
import com.syrino.android.views.component.generic.IconGroupComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.SearchBarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.widgets.SpaceDecoration
import timber.log.Timber

class ConversationListFragment : FullComponentFragment()
{
    /**
     * Built when the fragment is constructed. Its search icon is hidden and restored through
     * onSearchOpened and onSearchBackArrowClicked.
     */
    private val titleComponent = TitleComponent(TitleModel.createFor(this))
    /**
     * Avatar bar fed by network presence data. setSearchMode shows it only while the search bar is
     * hidden, and hides it while the search bar is shown.
     */
    private val presenceBarComponent = AvatarBarComponent(AvatarBarModel())
    /**
     * Holds the current search term. onUpdateFragmentView and onConversationsPageFetched read
     * hasSearchTerm from it to pick between the footer row and the empty-state card.
     */
    private val searchBarComponent = SearchBarComponent(SearchBarModel())
    private val recyclerComponent = RecyclerComponent(RecyclerModel())
    /**
     * Added to the adapter footer rather than the body, so it follows the last conversation row.
     * It starts gone.
     */
    private val startNewChatComponent = StartNewChatComponent(StartNewChatModel())

    /**
     * Assigned in onSetupComponents. Reading it before then throws, because it is lateinit.
     */
    private lateinit var adapter: ComponentAdapter<Conversation>

    /**
     * Reapplies screen state when the view is updated: it redraws presence, rebinds every row and
     * recomputes the footer/empty-state choice from whether a search term is present.
     */
    override fun onUpdateFragmentView(intent: Intent?) {
        super.onUpdateFragmentView(intent)
        presenceBarComponent.model.markDirty()
        adapter.notifyDataSetChanged()
        setEmptyStateVisible(searchBarComponent.model.hasSearchTerm)
    }

    override fun canScrollUp(): Boolean {
        // A direction of -1 asks whether the list can still move toward its top, that is, whether
        // it is not yet showing the first row.
        return recyclerComponent.recycler.canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(1)
    }

    override fun onResume() {
        super.onResume()

        adapter.notifyDataSetChanged()
        // Each resume rebinds the rows first and then hands the same adapter back to the recycler
        // model.
        recyclerComponent.model.adapter = adapter
    }

    override fun onSetupComponents() {
        // Two binders split conversations by isLiveSpaceChat. Their canBind tests are exact
        // opposites, so every conversation matches exactly one. Live space chats are mapped to an
        // EmptyComponent that is never populated.
        adapter = ComponentAdapter.create(this, Conversations, requireContext()).apply {
            registerComponentBinder(object : ComponentBinder<Conversation>
            {
                override fun canBind(data: Conversation): Boolean {
                    return data.isLiveSpaceChat
                }

                override fun createComponent(): BaseComponent<*, *> {
                    return EmptyComponent(EmptyModel())
                }

                // Nothing to fill: live space rows keep their default EmptyModel.
                override fun populateComponent(component: BaseComponent<*, *>, data: Conversation) {}

                override fun toString(): String {
                    return "Ignore Live Space Items"
                }
            })
            registerComponentBinder(object : ComponentBinder<Conversation>
            {
                override fun canBind(data: Conversation): Boolean {
                    return !data.isLiveSpaceChat
                }

                override fun createComponent(): BaseComponent<*, *> {
                    return ConversationListItemComponent(ConversationListItemModel())
                }

                // The cast holds because this binder's createComponent only makes
                // ConversationListItemComponent. The click handler is reassigned on every bind and
                // captures this row's conversation, so a reused component opens the conversation
                // it currently shows. markDirty comes after the new conversation is set.
                override fun populateComponent(component: BaseComponent<*, *>, data: Conversation) {
                    val conversationListItemModel = (component as ConversationListItemComponent).model
                    conversationListItemModel.onClickHandler = { item: ConversationListItemModel ->
                        onConversationItemClicked(data,
                            item)
                    }
                    conversationListItemModel.conversation = data
                    conversationListItemModel.markDirty()
                }

                // Picks the detail screen by the conversation's type string. Any type other than
                // the four listed falls through, and the click does nothing. Pair conversations go
                // through beginCreate, which passes the built fragment to the callback that shows
                // it.
                private fun onConversationItemClicked(conversation: Conversation, item: ConversationListItemModel) {
                    when (conversation.type)
                    {
                        "Pair" -> PairConversationDetailFragment.beginCreate(conversation) { showPairConversationDetail(it) }
                        "Network" -> NetworkConversationDetailFragment.create(conversation).show()
                        "Circle" -> CircleConversationDetailFragment.create(conversation).show()
                        "Course" -> CourseConversationDetailFragment.create(conversation).show()
                    }
                }

                private fun showPairConversationDetail(fragment: PairConversationDetailFragment) {
                    fragment.show()
                }

                override fun toString(): String {
                    return "Conversation List Item (Except Live Space)"
                }
            })
        }

        // Both handlers receive the fragment explicitly. The success handler also gets an Int,
        // which onConversationsPageFetched subtracts from the item count when it restores the
        // scroll position.
        adapter.setPostFetchEventHandlers({ onConversationsPageFetched(this, it) }, { onConversationsFetchFailed(this, it) })
        // Changes to the shared list rebind the rows and hide the footer; see
        // onConversationsUpdated.
        Conversations.conversationUpdatedListener = { onConversationsUpdated() }
        titleComponent.model.apply {
            setTitle(R.string.chat)
            toggleShadow(false)
            setCustomStyle(getColor(R.color.grey_1), false)
            setColorStyle(201)
            setCornerStyle(0)
            setPrimaryLeftAsDrawer()
            // The add icon calls onSearchTermSubmitted, which opens the member picker seeded with
            // the search bar's current term.
            setPrimaryRightIcon(R.drawable.add_boxed_fill_24) { onSearchTermSubmitted(it) }
            // The search icon switches the screen into search mode and hides itself until the back
            // arrow restores it.
            setSecondaryRightAsSearch { onSearchOpened(this, it) }

        }
        titleComponent.attachToFragment(this)


        // The bar is marked busy before the first fetch. onPresenceFetched and
        // onPresenceFetchFailed both mark it idle again, and only a successful fetch also marks it
        // dirty for a redraw.
        presenceBarComponent.model.apply presenceBarModel@{
            markBusy()
            showFullName = true
            showSeeMore = true
            backgroundColor = getColor(R.color.grey_1)

            val presence = MemberPresence.createForNetwork()
            presence.dataChangedHandler = MNAction { onPresenceDataChanged(this) }
            presence.apply {
                // Monitoring is registered before the first page is requested. Later presence
                // changes arrive through dataChangedHandler, which only marks the bar dirty.
                registerPresenceMonitoring()
                fetchNext(
                    this@ConversationListFragment,
                    { onPresenceFetched(this@presenceBarModel, it) },
                    { onPresenceFetchFailed(this@presenceBarModel, it) }
                )
            }

            dataSource = presence
            // On click, any avatar that is not a member carrying a person is ignored; see
            // onPresenceAvatarClicked.
            onAvatarClickListener = MNBiConsumer { model, avatar ->
                onPresenceAvatarClicked(model, avatar)
            }
            onSeeMoreClickListener = MNConsumer { onPresenceSeeMoreClicked(it) }
        }.also {
            addHeaderComponent(presenceBarComponent)
        }

        setupSearchBar()

        recyclerComponent.model.apply {
            // The label is needed because, inside apply, this.adapter is RecyclerModel's own
            // property. This line sets it to the fragment's adapter.
            this.adapter = this@ConversationListFragment.adapter
            onRefreshListener = MNConsumer { onConversationsRefreshed(it) }
            setMatchParentHeight()
            layoutManager = LinearLayoutManager(context)
            itemDecorator = SpaceDecoration(getDp(R.dimen.pixel_1dp), true)
            alignEmptyStateComponentToParentTop()
            // A card with an icon, a message and an add-chat button. setSearchMode and
            // setEmptyStateVisible show and hide it.
            emptyStateComponent = createEmptyStateComponent()
            this.enableNestedScrolling = true
        }.also { addBodyComponent(recyclerComponent) }

        startNewChatComponent.model.onClickHandler = { onStartNewChatClicked(it) }
        // The guard keeps the same component instance from being added to the footer twice.
        if (!adapter.footer.hasChild(startNewChatComponent)) {
            adapter.footer.addChild(startNewChatComponent)
        }
        // Stays hidden until setEmptyStateVisible(true) shows it after a fetch made while a search
        // term is present.
        startNewChatComponent.model.gone()
    }

    private fun setupSearchBar() {
        searchBarComponent.model.apply {
            showBackArrow = true
            showWithFocus = true
            onBackArrowClickListener = { onSearchBackArrowClicked(it) }

            // A non-blank term opens the screen in search mode. A blank term shows the presence
            // bar and the empty-state card instead.
            if (searchTerm.isBlank()) {
                setSearchMode(false)
            } else {
                setSearchMode(true)
            }
            // The shared list follows this bar: a term an earlier list screen left no longer
            // filters it.
            if (Conversations.searchTerm != searchTerm) {
                Conversations.searchTerm = searchTerm
                Conversations.clear()
            }

            // Each new term becomes the shared filter and triggers a reload. hideOnClear is set
            // only when the new term is empty.
            onNewSearchTermListener = {
                hideOnClear = it.searchTerm.isEmpty()
                Conversations.searchTerm = it.searchTerm
                reloadConversations()
            }
        }.also { addHeaderComponent(searchBarComponent) }
    }

    /**
     * Starts the spinner only if it is not already running, then clears the shared list and tells
     * the recycler its data changed. onConversationsPageFetched stops the spinner when the list is
     * at its top, and onConversationsFetchFailed stops it on failure.
     */
    private fun reloadConversations() {
        if (!recyclerComponent.isRecyclerRefreshing) {
            recyclerComponent.toggleRecyclerRefreshing(true)
        }

        Conversations.clear()
        recyclerComponent.model.notifyDataSetChanged()
    }

    /**
     * Opens the member picker seeded with the given term. The mode is 2 when the current community
     * has group chat enabled, and 1 otherwise.
     */
    private fun showConversationMemberPicker(searchTerm: String) {
        ConversationMemberFragment.create(
            searchTerm,
            mode = if (Community.current().isFeatureEnabled(NetworkFeature.GROUP_CHAT)) 2
            else 1
        ).show()
    }

    /**
     * True makes the footer visible, shows the start-new-chat row and hides the empty-state card.
     * False hides that row and shows the card, but leaves footer visibility unchanged. Callers
     * pass hasSearchTerm, so a search shows the row and the plain list shows the card.
     */
    private fun setEmptyStateVisible(visible: Boolean) {
        if (visible) {
            adapter.toggleFooterVisibility(true)
            startNewChatComponent.model.show()
            recyclerComponent.model.emptyStateComponent.model.gone()
        } else {
            startNewChatComponent.model.gone()
            recyclerComponent.model.emptyStateComponent.model.show()
        }
    }

    /**
     * True shows the search bar and hides both the presence bar and the empty-state card. False
     * reverses all three.
     */
    private fun setSearchMode(visible: Boolean) {
        if (visible) {
            recyclerComponent.model.emptyStateComponent.model.gone()
            searchBarComponent.model.show()
            presenceBarComponent.model.gone()
        } else {
            recyclerComponent.model.emptyStateComponent.model.show()
            searchBarComponent.model.gone()
            presenceBarComponent.model.show()
        }
    }

    /**
     * The container is styled first, then receives its three children in the order icon, text,
     * button. The button opens the member picker through onAddChatClicked.
     */
    private fun createEmptyStateComponent(): ContainerComponent {
        return ContainerComponent(
            ContainerModel().setWhiteAlpha15Color()
        )
            .setStyle(20)
            .withMarginsRes(R.dimen.pixel_15dp)
            .withBottomPadding(getDp(R.dimen.pixel_20dp))
            .also {
                val iconComponent = IconGroupComponent(
                    IconGroupModel()
                        .setIconGravity(Gravity.CENTER)
                        .addIconResId(R.drawable.chat_fill_24)
                )
                    .setSize(32)
                    .setColor(2)
                    .withBottomMargin(getDp(R.dimen.pixel_16dp))
                    .withTopPadding(getDp(R.dimen.pixel_24dp))

                val textComponent = TextComponent(TextModel().setText(R.string.conversation_list_empty_state_text))
                    .setHorizontalAlignment(1)
                    .withHorizontalMargins(getDp(R.dimen.pixel_50dp))
                    .withBottomMargin(getDp(R.dimen.pixel_10dp))
                    .setStyle(3145728)

                val buttonComponent = ButtonComponent(
                    ButtonModel()
                        .setTitle(R.string.add_a_chat)
                        .setOnClickHandler { onAddChatClicked(it) }
                )
                    .setStyle(105)
                    .setHorizontalAnchor(1)
                    .withHorizontalMargins(getDp(R.dimen.pixel_50dp))
                    .withVerticalMargin(getDp(R.dimen.pixel_16dp))


                it.addChild(iconComponent)
                it.addChild(textComponent)
                it.addChild(buttonComponent)
            }
    }

    companion object {

        //--------------------------------------------------------------------------------------------
        // Private Methods
        //--------------------------------------------------------------------------------------------

        private fun onConversationsPageFetched(fragment: ConversationListFragment, i: Int) {
            // The cast relies on the LinearLayoutManager installed in onSetupComponents still
            // being in place.
            val layoutManager = fragment.recyclerComponent.recycler.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

            // -1 means no row is fully visible, and 0 means the first row is. Only in these two
            // cases does the spinner stop. Otherwise the list scrolls back toward its place: with
            // 30 items after a fetch reporting i = 10, it scrolls to 30 - 10 - 1 = 19.
            if (firstVisibleItemPosition == -1 || firstVisibleItemPosition == 0) {
                if (fragment.recyclerComponent.isRecyclerRefreshing) {
                    fragment.recyclerComponent.toggleRecyclerRefreshing(false)
                }
            } else {
                fragment.recyclerComponent.recycler.scrollToPosition(fragment.adapter.itemCount - i - 1)
            }
            fragment.adapter.notifyDataSetChanged()
            // Recomputed after every page, so the footer/empty-state choice follows the search
            // term that was active when the page arrived.
            fragment.setEmptyStateVisible(fragment.searchBarComponent.model.hasSearchTerm)
        }

        private fun onConversationsFetchFailed(fragment: ConversationListFragment, error: CommandError) {
            if (fragment.recyclerComponent.isRecyclerRefreshing) {
                fragment.recyclerComponent.toggleRecyclerRefreshing(false)
            }
            // Dismissing the error dialog leaves this screen through the navigator's back
            // handling.
            DialogUtil.showError(error) { goBack() }
        }

        private fun goBack() {
            FragmentNavigator.handleBackPressed()
        }

        /**
         * These extension functions are declared inside the class, so they can reach the
         * fragment's private members and methods.
         */
        private fun ConversationListFragment.onConversationsUpdated() {
            adapter.notifyDataSetChanged()
            // Every shared-list update hides the whole footer, including the start-new-chat row.
            // The footer stays hidden until setEmptyStateVisible(true) makes it visible again.
            adapter.toggleFooterVisibility(false)
        }

        private fun ConversationListFragment.onSearchTermSubmitted(icon: IconGutterModel) {
            showConversationMemberPicker(searchBarComponent.model.searchTerm)
        }

        private fun ConversationListFragment.onSearchOpened(titleModel: TitleModel, icon: IconGutterModel) {
            setSearchMode(true)
            // The search icon stays invisible until onSearchBackArrowClicked makes it visible
            // again.
            titleModel.toggleSecondaryRightInvisible()
        }

        private fun onPresenceDataChanged(presenceBarModel: AvatarBarModel) {
            presenceBarModel.markDirty()
        }

        /**
         * Marked dirty so the bar redraws with the fetched page, then idle to end the busy state
         * set before the fetch.
         */
        private fun onPresenceFetched(presenceBarModel: AvatarBarModel, i: Int) {
            presenceBarModel.apply {
                markDirty()
                markIdle()
            }
        }

        private fun onPresenceFetchFailed(presenceBarModel: AvatarBarModel, error: CommandError) {
            presenceBarModel.markIdle()
        }

        private fun onPresenceAvatarClicked(model: AvatarBarModel, avatar: Avatar) {
            // A safe cast: avatars of any other kind, and members without a person, open nothing.
            val avatarMember = avatar as? AvatarMember
            avatarMember?.person?.let { person ->
                ProfileFragment.createForUser(person.id).show()
            }
        }

        private fun ConversationListFragment.onPresenceSeeMoreClicked(model: AvatarBarModel) {
            showConversationMemberPicker(searchBarComponent.model.searchTerm)
        }

        private fun ConversationListFragment.onConversationsRefreshed(model: RecyclerModel) {
            Timber.d("Refreshing Conversations (Pull To Refresh)")
            reloadConversations()
        }

        private fun ConversationListFragment.onStartNewChatClicked(model: StartNewChatModel) {
            showConversationMemberPicker(searchBarComponent.model.searchTerm)
        }

        /**
         * Undoes onSearchOpened, clears the shared filter and reloads the unfiltered list.
         */
        private fun ConversationListFragment.onSearchBackArrowClicked(model: SearchBarModel) {
            titleComponent.model.toggleSecondaryRightVisible()
            setSearchMode(false)
            Conversations.searchTerm = ""
            reloadConversations()
        }

        private fun ConversationListFragment.onAddChatClicked(model: ButtonModel) {
            showConversationMemberPicker(searchBarComponent.model.searchTerm)
        }
    }
}
