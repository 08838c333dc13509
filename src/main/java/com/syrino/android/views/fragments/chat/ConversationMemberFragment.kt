/*
 * Shows a list of members in one of three modes: opening a member's profile, picking one member to
 * start a pair chat, or picking several members into an avatar presence bar before pressing Next.
 * A ChatStartMemberList feeds a ComponentAdapter, whose binder copies each row model, sets
 * multi-select from the mode and sends clicks to onMemberSelected or onMemberDeselected. Those
 * handlers keep the presence bar's data source, the list's selection flags, the title, the
 * separator and the Next button in step. After each fetch, refreshAdapter re-marks the rows
 * already in the presence bar, so rows from a new search still show the picks. onResume uses the
 * lateinit adapter, so it assumes onSetupComponents has already run.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.presenters.callbacks.MNBiConsumer
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.chat.start.ChatStartMemberModel
import com.syrino.android.models.component.chat.start.ChatStartSeparatorModel
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.start.ChatStartMemberList
import com.syrino.android.models.data.people.ChatStartMemberPresence
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.chat.start.ChatStartMemberComponent
import com.syrino.android.views.component.chat.start.ChatStartSeparatorComponent
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.SearchBarComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.annotation.AnnotationRetention
import timber.log.Timber

@PopupNavigation
class ConversationMemberFragment : FullComponentFragment()
{
    /**
     * The constants are plain Ints and the annotation is kept only in source, so nothing checks a
     * mode value; the mode getter falls back to 0, which is PROFILE_VIEWER.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConversationMemberListMode
    {
        companion object
        {
            const val PROFILE_VIEWER      = 0
            const val SINGLE_SELECT       = 1
            const val MULTI_SELECT        = 2
        }
    }

    /**
     * Holds the last enabled state pushed to the title's right button, so updateNextButton only
     * toggles the button when the state changes.
     */
    private var nextEnabled: Boolean = false
    private val titleHeader = TitleComponent(TitleModel.createFor(this))

    private val searchBar = SearchBarComponent(SearchBarModel())
    private val recyclerComponent = RecyclerComponent(RecyclerModel())
    private val separator = ChatStartSeparatorComponent(ChatStartSeparatorModel())
    private val presenceBar = AvatarBarComponent(AvatarBarModel())
    /**
     * Holds the members picked in multi-select mode; its isEmpty and isFull flags drive the title,
     * the separator, the Next button and the disabling of rows.
     */
    private val presenceBarDataSource = ChatStartMemberPresence(ArrayList())

    private lateinit var memberListItems: ChatStartMemberList
    private lateinit var adapter: ComponentAdapter<ChatStartMemberModel>

    /**
     * The body itself does not scroll; canScrollUp and canScrollDown ask the recycler instead,
     * with -1 for up and 1 for down.
     */
    override fun canBodyScroll(): Boolean {
        return false
    }

    override fun canScrollUp(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(-1) || super.canScrollUp()
    }

    override fun canScrollDown(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(1) || super.canScrollDown()
    }

    /**
     * Rebinds every row and reattaches the adapter, so each row's selected and enabled state is
     * drawn again from the current models.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
        recyclerComponent.model.setAdapter(adapter)
    }

    override fun onSetupComponents() {
        setBackgroundColor(MNColor.grey_1)

        // create() stores the partial member list only when it is non-empty, so an empty list
        // falls through to loading members of the given space, or of the current community.
        memberListItems = if (hasArgumentSafe(ARGUMENT_PARTIAL_CONVERSATION_MEMBERS)) {
            ChatStartMemberList.createFromList(getArgumentSafe(ARGUMENT_PARTIAL_CONVERSATION_MEMBERS, java.util.ArrayList<PersonThinData>()))
        } else {
            val spaceId = getArgumentSafe(ARGUMENT_SPACE_ID, Community.current().id)
            ChatStartMemberList.create(spaceId)
        }

        memberListItems.excludeCurrentUser(true)

        adapter = ComponentAdapter.create(this, memberListItems, requireContext()).apply {
            registerComponentBinder(object : ComponentBinder<ChatStartMemberModel>
            {
                override fun createComponent(): BaseComponent<*, *>
                {
                    return ChatStartMemberComponent(ChatStartMemberModel())
                }

                override fun populateComponent(component: BaseComponent<*, *>, data: ChatStartMemberModel)
                {
                    (component as ChatStartMemberComponent).model.copy(data)
                    val model = component.model

                    // An unknown mode is logged and treated like single select.
                    when (mode) {
                        ConversationMemberListMode.PROFILE_VIEWER,
                        ConversationMemberListMode.SINGLE_SELECT -> model.setMultiSelectEnabled(false)
                        ConversationMemberListMode.MULTI_SELECT -> model.setMultiSelectEnabled(true)
                        else -> {
                            Timber.e("Unknown mode: $mode")
                            model.setMultiSelectEnabled(false)
                        }
                    }

                    model.setOnClickHandler { onMemberClicked(model, it) }

                    model.markDirty()
                }

                override fun canBind(data: ChatStartMemberModel): Boolean
                {
                    return true
                }

                override fun toString(): String
                {
                    return "Members List Item"
                }

                // Disabled rows ignore taps. The new state is worked out first, the handler runs,
                // and then the row's own model is updated. For example, tapping an unselected row
                // gives isSelected true, which calls onMemberSelected and then marks the row
                // selected.
                private fun onMemberClicked(model: ChatStartMemberModel, it: ChatStartMemberModel)
                {
                    if (model.isEnabled) {
                        val isSelected = !model.isSelected

                        if (isSelected) {
                            onMemberSelected(it.memberData)
                        } else {
                            onMemberDeselected(it.memberData)
                        }

                        model.setSelected(isSelected)

                        adapter.notifyDataSetChanged()
                    }
                }
            })

            // The success handler receives an Int that is passed on to refreshAdapter as
            // itemCount; the error handler receives the CommandError.
            setPostFetchEventHandlers(
                    MNConsumer { refreshAdapter(adapter, it) },
                    MNConsumer { onFetchError(it) }
            )
        }

        setupTitle()
        setupSearchBar()

        presenceBar.model.apply {
            showFullName = true
            dataSource = presenceBarDataSource
            backgroundColor = MNColor.grey_1
            // Tapping an avatar in the presence bar deselects that person. Items that are not
            // AvatarMember are ignored.
            onAvatarClickListener = MNBiConsumer { _, avatar ->
                (avatar as? AvatarMember)?.let {
                    onMemberDeselected(it.person)
                    adapter.notifyDataSetChanged()
                }
            }
        }.also{ addHeaderComponent(presenceBar) }

        // The separator starts hidden; updateSeparatorVisibility shows it only while the bar has
        // members and is not hidden.
        separator.model.gone()

        recyclerComponent.model.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(this@ConversationMemberFragment.adapter)
            setMatchParentHeight()
            setSwipeToRefreshEnabled(false)
            alignEmptyStateComponentToParentTop()

            // This text is shown when the list has no rows, placed at the top of the recycler's
            // area.
            setEmptyStateComponent(TextComponent.create(R.string.no_results, 3145728).apply {
                withTopMarginRes(R.dimen.pixel_16dp)
                setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
            })
        }

        addBodyComponent(presenceBar)
        addBodyComponent(separator)
        addBodyComponent(recyclerComponent)
    }

    /**
     * Fetched rows carry no selection, so each row whose id matches a presence-bar member is
     * selected again, and a full bar disables the rest. If no row is fully visible or the top row
     * is, any refresh spinner is stopped. Otherwise the list scrolls to adapter.itemCount -
     * itemCount - 1; for example, 50 and 20 give position 29. The final notify is posted to the
     * recycler, so it runs later on the UI thread rather than right away.
     */
    private fun refreshAdapter(adapter: ComponentAdapter<ChatStartMemberModel>, itemCount: Int)
    {
        memberListItems.forEachIndexed { index, model ->
            if (presenceBarDataSource.any { it.person.id == model.memberData.id }) {
                memberListItems.selectMemberAt(index)
            }
        }

        if (presenceBarDataSource.isFull) {
            memberListItems.disableAllUnselected()
        }

        with ((recyclerComponent.recycler.layoutManager as LinearLayoutManager)) {
            val firstVisible = findFirstCompletelyVisibleItemPosition()
            if (firstVisible == RecyclerView.NO_POSITION || firstVisible == 0) {
                if (recyclerComponent.isRecyclerRefreshing) {
                    recyclerComponent.toggleRecyclerRefreshing(false)
                }
            } else {
                recyclerComponent.recycler.scrollToPosition(adapter.itemCount - itemCount - 1)
            }
        }

        recyclerComponent.recycler.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stops any spinner, then shows the error; dismissing the dialog leaves the screen through the
     * back navigation.
     */
    private fun onFetchError(error: CommandError)
    {
        if (recyclerComponent.isRecyclerRefreshing) {
            recyclerComponent.toggleRecyclerRefreshing(false)
        }

        DialogUtil.showError(error) { goBack() }
    }

    private fun setupTitle()
    {
        // In profile viewer mode the title is the count passed in, joined with the members string,
        // for example a count of 12 joined with members. A count of 0 is logged but still shown.
        if (mode == ConversationMemberListMode.PROFILE_VIEWER) {
            val count = getArgumentSafe(ARGUMENT_MEMBER_COUNT, 0)
            val title = R.string.space_conjunction_template.getStringTemplate(count.toString(), StringUtil.getString(R.string.members))

            titleHeader.model.let {
                it.setTitle(title)

                if (count == 0) {
                    Timber.e("Member count should not be 0")
                }

                it.toggleShadow(false)
                it.setCustomStyle(getColor(R.color.grey_1), false)
                it.setColorStyle(201)
                it.setCornerStyle(0)
                it.setPrimaryLeftAsBack()
            }
        } else {
            titleHeader.model.also {
                it.setTitle(R.string.start_chat)
                it.toggleShadow(false)
                it.setCustomStyle(getColor(R.color.grey_1), false)
                it.setColorStyle(201)
                it.setCornerStyle(0)
                // Next works on a copy of the picked members and does nothing when there are none.
                // The button stays busy while the existing-conversation lookup runs; only the
                // error path clears it.
                it.setPrimaryRightButton(R.string.next) { buttonGutterModel ->
                    val memberList = presenceBarDataSource.memberList.toMutableList()
                    if (memberList.isNotEmpty()) {
                        buttonGutterModel.markBusy(true)

                        NetworkPresenter.getMemberConversation(
                                this,
                                memberList.map{it.id},
                                { onConversationFetched(memberList, it) },
                                { error ->
                                    buttonGutterModel.markBusy(false)
                                    Timber.e("Could not fetch existing member conversation: ${error.message}")
                                }
                        )
                    }
                }
            }
        }

        // The bar is empty at this point, so updateNextButton starts Next disabled.
        titleHeader.attachToFragment(this)
        updateNextButton()
    }

    /**
     * An id other than -1 means a conversation already exists, and it is opened. Otherwise a
     * partial conversation is launched from the returned data, filled in here. For example, two
     * picked members plus the current user give a memberCount of 3.
     */
    private fun onConversationFetched(selectedPersons: MutableList<AvatarMember>, conversationData: ConversationData)
    {
        if (conversationData.id != -1L) {
            PairConversationDetailFragment.beginCreate(Conversation.create(conversationData)) { it.show() }
        } else {
            // Create a temporary conversation data
            val currentMember = AvatarMember.createForPerson(User.current().toPersonThin())
            // This adds the current user to the copy of the presence bar's list taken at Next, so
            // the partial conversation counts everyone in it while the bar keeps only the picks.
            selectedPersons.add(currentMember)
            conversationData.apply {
                memberCount = selectedPersons.size
                users = selectedPersons.map { it.person }
            }

            PairConversationDetailFragment.launchForPartialConversation(conversationData)
        }
    }

    private fun setupSearchBar()
    {
        searchBar.model.apply {
            // Starts with the term passed to create(), which is empty unless the caller gave one.
            searchTerm = getArgumentSafe(ARGUMENT_SEARCH_TERM, "")
            setOnBackArrowClickListener { setPresenceBarGone(false) }
            // A new term is passed to the list, the presence bar is hidden and the old rows are
            // cleared with the spinner on; refreshAdapter or onFetchError stops the spinner later.
            setOnNewSearchTermListener {
                memberListItems.setSearchTerm(searchBar.model.searchTerm)
                setPresenceBarGone(true)
                resetSearchResults()
            }
        }

        // Only the select modes get a search bar.
        if (mode != ConversationMemberListMode.PROFILE_VIEWER) {
            addHeaderComponent(searchBar)
        }
    }

    private fun setPresenceBarGone(gone: Boolean)
    {
        presenceBar.model.toggleGone(gone)
        updateSeparatorVisibility()
    }

    private fun resetSearchResults()
    {
        // The spinner is switched on only when it is not already running; the rows are then
        // cleared and the recycler is told to redraw.
        if (!recyclerComponent.isRecyclerRefreshing) {
            recyclerComponent.toggleRecyclerRefreshing(true)
        }
        memberListItems.clear()
        recyclerComponent.recycler.adapter?.notifyDataSetChanged()
    }

    private fun goBack()
    {
        FragmentNavigator.handleBackPressed()
    }

    /**
     * Read from the arguments on each access, so every check follows the mode passed to create().
     */
    private val mode: Int
        get() = getArgumentSafe(ARGUMENT_MODE, 0)

    /**
     * Profile viewer opens the member's profile, and single select opens a pair conversation with
     * them. Multi select adds the member to both the list selection and the presence bar, disables
     * unpicked rows once the bar is full, updates the title and clears a focused search field. Any
     * other mode only refreshes the Next button.
     */
    private fun onMemberSelected(data: PersonThinData)
    {
        when (mode)
        {
            ConversationMemberListMode.PROFILE_VIEWER -> ProfileFragment.createForUser(data.id).show()
            ConversationMemberListMode.SINGLE_SELECT  -> PairConversationDetailFragment.launchForMember(data)
            ConversationMemberListMode.MULTI_SELECT   ->
            {
                memberListItems.selectMember(data)
                presenceBarDataSource.add(AvatarMember.createForPerson(data, false, true))
                presenceBar.model.markDirty()
                updateSeparatorVisibility()

                if (presenceBarDataSource.isFull) {
                    memberListItems.disableAllUnselected()
                }

                updateTitleText()
                searchBar.clearIfFocused()
            }
        }

        // Outside multi select the bar never gains members, so this keeps Next disabled.
        updateNextButton()
    }

    private fun updateSeparatorVisibility()
    {
        separator.model.toggleGone(presenceBarDataSource.isEmpty || presenceBar.model.isGone)
    }

    /**
     * Builds a new AvatarMember for the person in order to remove them from the bar. Every row is
     * then enabled again, because the bar can no longer be full.
     */
    private fun onMemberDeselected(data: PersonThinData)
    {
        presenceBarDataSource.remove(AvatarMember.createForPerson(data))
        presenceBar.model.markDirty()
        memberListItems.deselectMember(data)
        memberListItems.enableAll()
        updateTitleText()
        updateSeparatorVisibility()
        updateNextButton()
    }

    /**
     * An empty bar shows the start chat title and a full bar shows the group full title. Otherwise
     * the title shows the count and the selected string, for example 3 with selected.
     */
    private fun updateTitleText()
    {
        presenceBarDataSource.let {
            titleHeader.model.setTitle(
                when {
                    it.isEmpty -> StringUtil.getString(R.string.start_chat)
                    it.isFull -> StringUtil.getString(R.string.group_full)
                    else -> R.string.space_conjunction_template.getStringTemplate(it.count.toString(), StringUtil.getString(R.string.selected))
                })
        }

        titleHeader.model.markDirty()
    }

    /**
     * Disables Next whenever the bar is empty, and enables it only when it is not already enabled.
     */
    private fun updateNextButton()
    {
        if (presenceBarDataSource.isEmpty) {
            setNextEnabled(false)
        } else if (!nextEnabled) {
            setNextEnabled(true)
        }
    }

    private fun setNextEnabled(enabled: Boolean) {
        titleHeader.model.togglePrimaryRightEnabled(enabled)
        nextEnabled = enabled
    }

    companion object
    {
        private const val ARGUMENT_SEARCH_TERM = "search_term"
        private const val ARGUMENT_MODE = "mode"
        private const val ARGUMENT_SPACE_ID = "space_id"
        private const val ARGUMENT_PARTIAL_CONVERSATION_MEMBERS = "partial_conversation_members"
        private const val ARGUMENT_MEMBER_COUNT = "member_count"

        // Every argument is stored as Serializable in the fragment's Bundle; @JvmOverloads
        // produces the overloads Java callers need for the defaults. The partial member list is
        // copied into an ArrayList, and only when it is non-empty, so onSetupComponents can use
        // the key's presence to choose the data source.
        @JvmStatic
        @JvmOverloads
        fun create(
            searchTerm: String = "",
            spaceId: Long = Community.current().id,
            @ConversationMemberListMode
            mode: Int = ConversationMemberListMode.PROFILE_VIEWER,
            partialConversationMembers: List<PersonThinData> = ArrayList(),
            memberCount: Int = 0
        ): ConversationMemberFragment
        {
            val fragment = ConversationMemberFragment()
            fragment.setSkipOnBack(true)
            // A newly built fragment has no arguments yet, so this normally creates a new Bundle.
            val arguments = fragment.arguments ?: Bundle()
            val argumentMap = LinkedHashMap<String, Any>()
            argumentMap[ARGUMENT_SEARCH_TERM] = searchTerm
            argumentMap[ARGUMENT_MODE] = mode
            argumentMap[ARGUMENT_SPACE_ID] = spaceId
            argumentMap[ARGUMENT_MEMBER_COUNT] = memberCount
            if (partialConversationMembers.isNotEmpty()) {
                argumentMap[ARGUMENT_PARTIAL_CONVERSATION_MEMBERS] = ArrayList(partialConversationMembers)
            }
            for ((key, value) in argumentMap) {
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
