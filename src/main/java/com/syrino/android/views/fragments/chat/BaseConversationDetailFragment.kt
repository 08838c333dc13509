/*
 * Shows one chat conversation as a component screen: a title header, an optional avatar header and
 * member bar, a message list fed by a ChatSequencer through a ComponentAdapter, a typing indicator
 * and a composer bar. onSetupComponents builds everything in a fixed order, because the
 * conversation and sequencer set up first are read by the adapter, the list decoration and each
 * later step. Conversation events for new, removed and typing messages rebuild the sequencer or
 * redraw the indicator. Composer commits pass through a block check to Conversation.sendMessage
 * and come back to reset the draft. Subclasses change behavior through the open should and onSetup
 * hooks, and the companion picks the concrete fragment for each conversation type.
 */
package com.syrino.android.views.fragments.chat

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.syrino.android.R
import com.syrino.android.extensions.toDebugString
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.chat.detail.ChatAttributionModel
import com.syrino.android.models.component.chat.detail.ChatComponentModel
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.models.component.chat.detail.ChatSeparatorModel
import com.syrino.android.models.component.chat.detail.ChatTypingModel
import com.syrino.android.models.component.content.shared.ComposerBarModel
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.IconGroupModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.AvatarHeaderModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.chat.ChatSequencer
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.content.DraftChat
import com.syrino.android.models.data.people.ChatStartMemberPresence
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.chat.detail.ChatAttributionComponent
import com.syrino.android.views.component.chat.detail.ChatSeparatorComponent
import com.syrino.android.views.component.chat.detail.ChatTypingComponent
import com.syrino.android.views.component.chat.detail.message.ChatEmojiComponent
import com.syrino.android.views.component.chat.detail.message.ChatFileComponent
import com.syrino.android.views.component.chat.detail.message.ChatLinkComponent
import com.syrino.android.views.component.chat.detail.message.ChatTextComponent
import com.syrino.android.views.component.chat.detail.message.ChatThumbnailComponent
import com.syrino.android.views.component.content.shared.ComposerBarComponent
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.IconGroupComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.AvatarHeaderComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.about.AboutCircleFragment
import com.syrino.android.views.fragments.about.AboutCourseFragment
import com.syrino.android.views.fragments.about.AboutNetworkFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.widgets.ChatDecoration

import timber.log.Timber

@PopupNavigation
@SingleInstanceNavigation
open class BaseConversationDetailFragment : FullComponentFragment() {
  /**
   * Assigned in onSetupAdapter; lifecycle callbacks and event listeners that touch it assume
   * onSetupComponents has already run.
   */
  protected lateinit var adapter: ComponentAdapter<ChatComponentModel>
  /**
   * Read from the fragment arguments in onSetupConversation; nearly every other method reads it,
   * so it must be set before anything else.
   */
  private lateinit var conversation: Conversation
  /**
   * Turns the conversation into the ordered list of chat items; created in onSetupConversation and
   * rebuilt after message changes, before the adapter is notified.
   */
  protected lateinit var sequencer: ChatSequencer

  protected val titleHeader = TitleComponent(TitleModel.createFor(this))
  /**
   * Large avatar header, added hidden; only updateTitle shows it, and only while the conversation
   * is empty.
   */
  private val avatarHeaderComponent = AvatarHeaderComponent(AvatarHeaderModel())
  /**
   * Member avatar bar, attached only for multi-user conversations.
   */
  private val avatarBarComponent = AvatarBarComponent(AvatarBarModel())
  /**
   * Loading spinner placed in the body while refreshIfNew waits for a new or live-space
   * conversation to load.
   */
  private val spinnerPlaceholder = PlaceholderComponent.whiteSpinnerPlaceholder()

  protected val recycler = RecyclerComponent(RecyclerModel())
  /**
   * Typing indicator in the informer area; it is hidden whenever no user is typing.
   */
  protected val indicator = ChatTypingComponent(ChatTypingModel())
  protected val composer = ComposerBarComponent(ComposerBarModel())

  /**
   * True until the adapter's first successful fetch, which then jumps to the newest items and
   * marks the conversation read.
   */
  private var initialScrollPending = true

  /**
   * Scroll-up is reported while the message list can still move toward older items (negative
   * direction) or the base fragment allows it; canScrollDown mirrors this toward the newest items.
   */
  override fun canScrollUp(): Boolean = recycler.recycler.canScrollVertically(-1) || super.canScrollUp()
  override fun canScrollDown(): Boolean = recycler.recycler.canScrollVertically(1) || super.canScrollDown()

  /**
   * Rebinds every visible chat item when the fragment is updated with a new intent.
   */
  override fun onUpdateFragmentView(intent: Intent?) {
    super.onUpdateFragmentView(intent)
    adapter.notifyDataSetChanged()
  }

  override fun onPause() {
    // Clearing the active flag here pairs with setting it in onResume; both are skipped when a
    // subclass turns shouldUpdateResume off.
    if (shouldUpdateResume()) conversation.isConversationActive = false
    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    // On return to the screen the conversation is marked read and active, and the sequencer is
    // rebuilt so messages that arrived while paused appear.
    if (shouldUpdateResume()) {
      conversation.markRead(this)
      conversation.isConversationActive = true
      sequencer.rebuild()
      adapter.notifyDataSetChanged()
    }
  }

  /**
   * Order matters: onSetupConversation creates the sequencer that the adapter and decoration in
   * onSetupBody use, and refreshIfNew runs last because it hides the recycler added by onSetupBody
   * and swaps in the spinner.
   */
  override fun onSetupComponents() {
    setBackgroundColor(getBackgroundColor())
    onSetupConversation()
    onSetupTitle()
    onSetupHeader()
    onSetupBody()
    onSetupFooter()
    refreshIfNew()
  }

  protected open fun getBackgroundColor(): Int = MNColor.grey_1

  /**
   * Falls back to Conversation.empty() when the argument is absent; beginCreate stores the
   * argument under the same "conversation" key.
   */
  protected open fun getConversation(): Conversation = getArgumentSafe("conversation", Conversation.empty())

  //region Setup
  protected open fun onSetupConversation() {
    conversation = getConversation()

    // These listeners reference sequencer and adapter, which are assigned later in setup, so the
    // events must not fire before onSetupComponents completes.
    conversation.apply {
      setNewMessageEventListener {
        onNewMessage()
      }
      setRemovedMessageEventListener {
        sequencer.rebuild()
        adapter.notifyDataSetChanged()
      }
      if (shouldShowTypingIndicator()) {
        // Each event updates the set of typing users and hides the indicator when that set is
        // empty; markDirty asks the component to redraw.
        setTypingEventListener { eventData ->
          val typingModel = indicator.model.apply {
            processTypingEvent(eventData)
            toggleGone(!anyUsersTyping)
          }
          typingModel.markDirty()
          // Drop the typing user again after 30 seconds
          AppUtil.runAfterDelay(30000L) {
            // The delayed block holds typingModel, so the removal acts on the same indicator
            // model, and visibility is recomputed right after the user is dropped.
            typingModel.removeTypingUser(eventData.user)
            typingModel.toggleGone(!typingModel.anyUsersTyping)
            typingModel.markDirty()
          }
        }
      }
    }

    // The shared draft is cleared on every setup, so the composer later loads an empty draft
    // through DraftChat.current().
    DraftChat.clear()
    // Created after the listeners are attached; it must exist before onSetupAdapter and
    // onSetupBody run.
    sequencer = ChatSequencer.create(conversation)
  }

  protected open fun onSetupTitle() {
    val model = titleHeader.model
    // Muted conversations get a bell icon next to the title; null means no icon.
    val mutedIcon = if (conversation.isMuted) R.drawable.bell_muted_fill_16 else null
    // A new conversation has no settled title yet, so the header is cleared and its shadow turned
    // off.
    if (conversation.isNew) {
      model.clearTitle()
      model.toggleShadow(false)
    } else {
      // Multi-user chats drop the shadow because the avatar bar is attached directly below the
      // header for them; single-user chats keep it.
      if (conversation.isMultiUser) {
        model.setAvatarTitle(
          avatarUrl = conversation.firstAvatarUrl,
          text = conversation.title,
          icon = mutedIcon
        )
        model.toggleShadow(false)
      } else {
        model.setAvatarTitle(
          avatarUrl = conversation.firstAvatarUrl,
          text = conversation.title,
          icon = mutedIcon
        )
        model.toggleShadow(true)
      }
    }

    model.setCustomStyle(MNColor.grey_2, false)
    model.setColorStyle(201)
    model.setCornerStyle(0)

    // Maps menu ids to actions: MUTE toggles mute and then refreshes the title, BLOCK leaves the
    // screen, ARCHIVE archives and then leaves through onConversationArchived. Other ids do
    // nothing.
    val menuOptionHandler = MNConsumer { idSelected: String ->
      when (idSelected) {
        "MUTE" -> {
          conversation.toggleMute(this) { onMuteToggled() }
        }
        "BLOCK" -> {
          FragmentNavigator.handleBackPressed()
        }
        "ARCHIVE" -> {
          conversation.archive(this) { onConversationArchived() }
        }
      }
    }

    // Group chats replace the avatar title with a plain title.
    if (conversation.isGroupChat) {
      model.setTitle(title = conversation.title)
    }

    // The more icon opens a menu chosen by conversation type in showConversationMenu.
    model.setPrimaryRightIcon(R.drawable.more_24) { showConversationMenu(menuOptionHandler, it) }

    titleHeader.attachToFragment(this)
  }

  protected open fun onSetupHeader() {
    // The avatar header is filled from the conversation but added hidden; updateTitle decides
    // later whether it shows.
    with(avatarHeaderComponent) {
      with(model) {
        title = conversation.title
        avatarUrl = conversation.firstAvatarUrl
        iconImage = if (conversation.isMuted) R.drawable.bell_muted_fill_16 else null
        gone()
      }
      addHeaderComponent(this)
    }

    if (conversation.isMultiUser) {
      with(avatarBarComponent) {
        with(model) {
          markBusy()
          showFullName = false
          showSeeMore = true
          backgroundColor = MNColor.grey_2

          // A partial conversation already carries its paired members locally, so the bar goes
          // idle at once. Otherwise a MemberPresence source loads members for the conversation,
          // and the bar stays busy until onPresenceFetched or onPresenceError marks it idle.
          val dataSource = if (conversation.isPartialConversation) {
            markIdle()
            val avatarMembers = conversation.pairedMembers.map { AvatarMember.createForPerson(it) }
            val chatStartMemberPresence = ChatStartMemberPresence(avatarMembers)
            // Presence changes only mark the bar dirty, so it redraws from its data source.
            chatStartMemberPresence.dataChangedHandler = MNAction { notifyDataChanged(this) }
            chatStartMemberPresence.registerPresenceMonitoring()
            chatStartMemberPresence
          } else {
            MemberPresence.createForConversation(conversation).apply {
              dataChangedHandler = MNAction { notifyDataChanged(this@with) }
              registerPresenceMonitoring()
              fetchNext(
                this@BaseConversationDetailFragment,
                onSuccess = { onPresenceFetched(this@with, it) },
                onError = { onPresenceError(this@with, it) }
              )
            }
          }
          this.dataSource = dataSource
          // Tapping an avatar opens that member's profile; See more opens the member list.
          onAvatarClickListener = MNBiConsumer { avatarBarModel, avatar -> openMemberProfile(avatarBarModel, avatar) }
          onSeeMoreClickListener = MNConsumer { openMemberList(it) }
        }
        addHeaderComponent(this)
      }
    }
  }

  private fun notifyDataChanged(model: AvatarBarModel) {
    model.markDirty()
  }

  /**
   * The fetched count is ignored; the bar redraws from its data source and leaves the busy state.
   */
  private fun onPresenceFetched(model: AvatarBarModel, @Suppress("UNUSED_PARAMETER") count: Int) {
    model.markDirty()
    model.markIdle()
  }

  /**
   * The error is not shown; the bar only stops showing busy.
   */
  private fun onPresenceError(model: AvatarBarModel, @Suppress("UNUSED_PARAMETER") error: CommandError) {
    model.markIdle()
  }

  private fun openMemberProfile(@Suppress("UNUSED_PARAMETER") model: AvatarBarModel, avatar: Avatar) {
    (avatar as? AvatarMember)?.person?.let {
      ProfileFragment.createForUser(it.id).show()
    }
  }

  private fun openMemberList(@Suppress("UNUSED_PARAMETER") model: AvatarBarModel) {
    // Passes the locally known members together with the conversation's total member count.
    ConversationMemberFragment.create(
        partialConversationMembers = conversation.pairedMembers,
        memberCount = conversation.memberCount).show()
  }

  protected open fun onSetupBody() {
    // The adapter must exist before it is handed to the recycler model and to ChatDecoration.
    onSetupAdapter()

    val model = recycler.model
    model.setAdapter(adapter)
    model.setMatchParentHeight()
    recycler.withHorizontalMarginsRes(R.dimen.pixel_16dp)
    // The empty state is built once here, so its greeting uses the conversation's name as it was
    // at setup time.
    model.setEmptyStateComponent(createEmptyStateComponent())
    model.alignEmptyStateComponentToParentTop()
    model.setSwipeToRefreshEnabled(false)
    // stackFromEnd anchors the list to the bottom, so a short conversation sits just above the
    // composer and new items push older ones upward.
    model.layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
    model.itemDecorator = ChatDecoration(adapter, sequencer)
    addBodyComponent(recycler)
  }

  protected open fun onSetupFooter() {
    // The indicator starts hidden and appears only when a typing event reports active users.
    if (shouldShowTypingIndicator()) {
      indicator.model.gone()
      addInformerComponent(indicator)
    }
    onSetupComposerBar()
    addFooterComponent(composer)
  }

  protected open fun onSetupComposerBar() {
    // The hint names the other person by first name in one-to-one chats, or uses the conversation
    // title otherwise; a missing paired member gives an empty name.
    val title = if (conversation.isSingleUser) {
      conversation.pairedMember?.firstName ?: ""
    } else {
      conversation.title
    }
    with(composer.model) {
      supportAtMentions = false
      supportFileAttachments = false
      // Loads the draft that onSetupConversation just cleared.
      setDraft(DraftChat.current())
      setContrastStyle(0)
      setCommitButtonText(R.string.send.getString())
      setHintText(R.string.message_hint_recipient_template.getStringTemplate(title))
      // Opens an image chooser and forwards the pick only when it is an image; a cancelled or
      // non-image choice is dropped.
      setOnAttachImageClickListener { model, onImageSelected ->
        Timber.d("Image Attachment Button Clicked...")
        val chooserListener = MNConsumer { optionalFile: MNOptional<FileInfo> ->
          val fileInfo = optionalFile.value
          if (fileInfo?.isImage() == true) {
            MNCallback.safeInvoke(onImageSelected, fileInfo)
          }
        }
        DialogUtil.showImageChooserDialog(chooserListener)
      }
      setOnAttachFileClickListener { model, onFileSelected ->
        Timber.d("File Attachment Button Clicked...")
        // Asks the system for any openable file of any MIME type through ACTION_GET_CONTENT.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
          addCategory(Intent.CATEGORY_OPENABLE)
          type = "*/*"
        }
        // A fresh request code on each click lets the result handler ignore activity results meant
        // for other requests.
        val activityResultCode = IdFactory.generateActivityResultRequestCode()
        FullScreenContainerDialog.getInstance()
        // The handler forwards a file only when intent data is present, the request code matches,
        // the result is RESULT_OK and FileInfo.fromUri builds a FileInfo; any other result is
        // logged and dropped.
        setActivityResultHandler { requestCode, resultCode, data ->
          Timber.d("Got Activity Result: " + requestCode + ", " + resultCode + ", " + data.toDebugString())
          if (data != null && requestCode != null && requestCode == activityResultCode) {
            if (resultCode != null && resultCode == Activity.RESULT_OK) {
              val fileUri = data.data
              val fileInfo = FileInfo.fromUri(fileUri)
              if (fileInfo != null) {
                MNCallback.safeInvoke(onFileSelected, fileInfo)
              }
            }
          }
          Unit
        }
        startActivityForResult(intent, activityResultCode)
        Unit
      }
      // Commits go through onCommitClicked, which blocks a second send while one is running.
      setOnCommitClickListener { onCommitClicked(it) }
      if (shouldShowTypingIndicator()) {
        // Typing state is forwarded to the conversation only while the typing indicator feature is
        // on.
        setOnTypingListener { _, active -> signalTypingState(active) }
      }
    }
  }

  /**
   * Default link handling opens the URL through UrlUtil; subclasses can replace it, and the text
   * binder fetches it again on every bind.
   */
  protected open fun onSetupLinkClickHandler(): MNConsumer<String> = MNConsumer { url -> UrlUtil.handleUrl(url) }
  //endregion

  protected open fun onSetupAdapter() {
    // Builds an adapter over the sequencer and registers one binder per kind of chat item; the
    // adapter picks a binder with canBind, creates components with createComponent and fills
    // reused ones with populateComponent.
    adapter = ComponentAdapter.create(this, sequencer, requireContext()).apply {
      setPostFetchEventHandlers(
          { latestIndex ->
            // The first fetch jumps to the end and marks the conversation read
            if (initialScrollPending) {
              initialScrollPending = false
              // Targets three items beyond latestIndex, so a latestIndex of 40 scrolls to position
              // 43.
              recycler.recycler.scrollToPosition(latestIndex + 3)
              conversation.markRead(this@BaseConversationDetailFragment)
            } else {
              // Later fetches target latestIndex plus the number of laid-out children minus 2, so
              // latestIndex 10 with 8 children scrolls to 16; with no layout manager the child
              // count counts as 0.
              recycler.recycler.scrollToPosition(
                  latestIndex + (recycler.recycler.layoutManager?.childCount ?: 0) - 2)
            }
            // Posting the full refresh defers it until the view has handled the scroll request
            // already queued.
            recycler.recycler.post { notifyDataSetChanged() }
          },
          { showFetchError(it) })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          // Separators and attributions are matched by model class alone; the message binders
          // below also check message.type, and each type string belongs to exactly one of them.
          return data is ChatSeparatorModel
        }

        override fun createComponent(): BaseComponent<*, *> {
          // The template model carries this fragment's elevation and timestamp flags;
          // populateComponent then copies each item's data into it.
          return ChatSeparatorComponent(ChatSeparatorModel().apply {
            hasShadow = shouldShowElevation()
            hasTimestamp = shouldShowTimestamps()
          })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val sep = component as ChatSeparatorComponent
          // The item's data is copied into the component's own model rather than swapping the
          // model, then markDirty triggers the redraw.
          sep.model.copy(data as ChatSeparatorModel)
          sep.model.markDirty()
        }

        override fun toString(): String = "Chat Separator Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          return data is ChatAttributionModel
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatAttributionComponent(ChatAttributionModel().apply {
            // Attribution rows route profile taps through the overridable
            // onHandleUserProfileClick.
            setOnUserProfileClickHandler { onHandleUserProfileClick(it) }
            hasShadow = shouldShowElevation()
            hasTimestamp = shouldShowTimestamps()
          })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val attr = component as ChatAttributionComponent
          attr.model.copy(data as ChatAttributionModel)
          attr.model.markDirty()
        }

        override fun toString(): String = "Chat Attribution Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          return data is ChatMessageModel && data.message.type == "text"
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatTextComponent(ChatMessageModel().apply {
                hasShadow = shouldShowElevation()
              })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val textMessage = component as ChatTextComponent
          textMessage.model.copy(data as ChatMessageModel)
          (textMessage.model as ChatMessageModel).setOnLinkClickedHandler(onSetupLinkClickHandler())
          textMessage.model.markDirty()
        }

        override fun toString(): String = "Chat Text Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          return data is ChatMessageModel && data.message.type == "emoji"
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatEmojiComponent(ChatMessageModel().apply {
                hasShadow = shouldShowElevation()
              })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val emojiMessage = component as ChatEmojiComponent
          emojiMessage.model.copy(data as ChatMessageModel)
          emojiMessage.model.markDirty()
        }

        override fun toString(): String = "Chat Emoji Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          // Image and video messages share the thumbnail component.
          return data is ChatMessageModel && (data.message.type.isEqualAny("image", "video"))
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatThumbnailComponent(ChatMessageModel().apply {
                hasShadow = shouldShowElevation()
              })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val image = component as ChatThumbnailComponent
          image.model.copy(data as ChatMessageModel)
          image.model.markDirty()
        }

        override fun toString(): String = "Chat Thumbnail Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          return data is ChatMessageModel && data.message.type == "link"
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatLinkComponent(ChatMessageModel().apply {
                hasShadow = shouldShowElevation()
              })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val link = component as ChatLinkComponent
          link.model.copy(data as ChatMessageModel)
          link.model.markDirty()
        }

        override fun toString(): String = "Chat Link Binder"
      })
      registerComponentBinder(object : ComponentBinder<ChatComponentModel> {
        override fun canBind(data: ChatComponentModel): Boolean {
          return data is ChatMessageModel && data.message.type == "file"
        }

        override fun createComponent(): BaseComponent<*, *> {
          return ChatFileComponent(ChatMessageModel().apply {
                hasShadow = shouldShowElevation()
              })
        }

        override fun populateComponent(component: BaseComponent<*, *>, data: ChatComponentModel) {
          val file = component as ChatFileComponent
          file.model.copy(data as ChatMessageModel)
          file.model.markDirty()
        }

        override fun toString(): String = "Chat File Binder"
      })
    }
  }

  //region Event Handlers
  protected open fun shouldShowTypingIndicator(): Boolean = true
  /**
   * Subclass hooks: by default typing is shown, timestamps are shown, elevation is off, read and
   * active state is updated on pause and resume, and the body container itself does not scroll.
   */
  protected open fun shouldShowTimestamps(): Boolean = true
  protected open fun shouldShowElevation(): Boolean = false
  protected open fun shouldUpdateResume(): Boolean = true
  override fun canBodyScroll(): Boolean = false

  /**
   * Used by attribution rows; the default opens the profile of the given user id.
   */
  protected open fun onHandleUserProfileClick(userId: Long) {
    ProfileFragment.createForUser(userId).show()
  }

  protected open fun onNewMessage() {
    // Rebuilds and redraws, refreshes the title, and scrolls down only when the list is already at
    // the bottom, so a user reading older messages is not pulled away; the conversation is then
    // marked read.
    sequencer.rebuild()
    adapter.notifyDataSetChanged()
    updateTitle()
    if (!recycler.recycler.canScrollVertically(1)) {
      scrollToBottom()
    }
    conversation.markRead(this)
  }

  private fun onSendSuccess(onComplete: MNAction) {
    // The rebuild picks up the sent message; then the draft is cleared and the composer reloaded
    // with the empty draft before onComplete releases it.
    sequencer.rebuild()
    DraftChat.clear()
    with(composer.model) {
      setDraft(DraftChat.current())
      markDirty()
    }
    updateTitle()
    // Posted so the scroll runs after the pending UI work, once the rebuilt items can be laid out.
    post { scrollToBottom() }
    MNCallback.safeInvoke(onComplete)
  }

  private fun onSendError(onComplete: MNAction, error: CommandError) {
    // onComplete runs only after the error dialog closes, so the composer stays busy until then;
    // the draft is not cleared, so the text remains for another try.
    DialogUtil.showError(error) {
      MNCallback.safeInvoke(onComplete)
    }
  }

  private fun sendMessage(onComplete: MNAction) {
    // Sends whatever DraftChat currently holds, not the composer model directly.
    conversation.sendMessage(this, DraftChat.current(),
        { onSendSuccess(onComplete) },
        { onSendError(onComplete, it) })
  }
  //endregion

  //region Callbacks
  private fun onConversationArchived() {
    Timber.d("Conversation ${conversation.id} Archived...")
    FragmentNavigator.handleBackPressed()
  }


  private fun onMuteToggled() {
    if (conversation.isMuted) {
      Timber.d("Conversation ${conversation.id} is muted...")
    } else {
      Timber.d("Conversation ${conversation.id} is not muted...")
    }
    updateTitle()
  }

  private fun showConversationMenu(optionHandler: MNConsumer<String>, @Suppress("UNUSED_PARAMETER") icon: IconGutterModel) {
    // The menu depends on the conversation type; a one-to-one chat without a paired member shows
    // no menu, and a type matching none of the three branches shows nothing.
    if (conversation.isSingleUser) {
      val pairedMemberData = conversation.pairedMember ?: return
      DialogUtil.showPairConversationMoreMenu(Person.create(pairedMemberData), conversation.id, conversation.isMuted, optionHandler)
    } else if (conversation.isGroupChat) {
      DialogUtil.showGroupConversationMoreMenu(conversation.id, conversation.isMuted, optionHandler)
    } else if (conversation.isAllMemberChat) {
      DialogUtil.showAllMemberChatConversationMoreMenu(conversation.id, conversation.isMuted, optionHandler)
    }
  }
  //endregion

  //region Composer Listeners
  private fun onCommitClicked(composerModel: ComposerBarModel) {
    // A busy composer means a send is already running, so repeated taps are ignored until
    // markIdle.
    if (composerModel.isBusy) return

    Timber.d("Composer Commit Button Clicked...")
    composerModel.markBusy()

    commitComposer(composerModel)
  }

  private fun signalTypingState(active: Boolean) {
    conversation.signalTyping(active)
  }
  //endregion

  //region Make updates
  private fun commitComposer(composer: ComposerBarModel) {
    // With a paired member, the current user's blacklist is checked first: a blocked recipient
    // brings a warning whose confirm sends anyway and whose cancel only releases the composer. A
    // conversation with no paired member sends directly.
    conversation.pairedMember?.let { recipient ->
      val user = AppSession.currentUser

      if (user.hasBlacklistedMember(recipient.id)) {
        DialogUtil.showChatBlockedMemberWarning(recipient, { commitAfterBlockCheck(composer) }, { markComposerIdle(composer) })
      } else {
        sendComposedMessage(composer)
      }
    } ?: sendComposedMessage(composer)
  }

  private fun markComposerIdle(composer: ComposerBarModel) {
    with(composer) {
      markIdle()
    }
  }

  private fun commitAfterBlockCheck(composer: ComposerBarModel) {
    sendComposedMessage(composer)
  }

  private fun sendComposedMessage(composer: ComposerBarModel) {
    // The completion releases the composer, refreshes the list and scrolls down; it runs after
    // both success and error.
    sendMessage {
      with(composer) {
        markIdle()
      }
      adapter.notifyDataSetChanged()
      scrollToBottom()
    }
  }
  //endregion

  protected open fun updateTitle() {
    // An empty conversation shows the large avatar header with a tap handler chosen by type; a
    // populated one moves avatar and title into the compact title header and hides the large
    // header.
    if (conversation.isEmpty) {
      with(avatarHeaderComponent.model) {
        title = conversation.title
        avatarUrl = conversation.firstAvatarUrl
        iconImage = if (conversation.isMuted) R.drawable.bell_muted_fill_16 else null
        when {
          conversation.isSingleUser -> {
            setOnClickHandler { openPairedProfile(it) }
          }
          conversation.isGroupChat -> {
            setOnClickHandler { openGroupMembers(it) }
          }
          conversation.isNetworkAllMemberChat -> {
            setOnClickHandler { openNetworkInfo(it) }
          }
          conversation.isGroupAllMemberChat -> {
            setOnClickHandler { openCircleInfo(it) }
          }
          conversation.isCourseAllMemberChat -> {
            setOnClickHandler { openCourseInfo(it) }
          }
          else -> {
            Timber.e("Cannot set avatar header state: unknown empty conversation type.")
          }
        }

        toggleGone(false)
        this@with.markDirty()
      }

      with(avatarHeaderComponent.model) {
        // Group chats keep the large header hidden even while empty.
        toggleGone(conversation.isGroupChat)
      }

    } else {
      // Each populated type gets its own tap target: a profile, the member list, or network,
      // circle or course info; only one-to-one chats keep the title shadow.
      val mutedIcon = if (conversation.isMuted) R.drawable.bell_muted_fill_16 else null
      when {
        conversation.isSingleUser -> {
          with(titleHeader.model) {
            setAvatarTitle(
              avatarUrl = conversation.firstAvatarUrl,
              text = conversation.title,
              icon = mutedIcon,
              onClick = MNConsumer { openPairedProfileFromGutter(it) }
            )
            toggleShadow(true)
            markDirty()
          }

          with(avatarHeaderComponent.model) {
            toggleGone(true)
          }
        }
        conversation.isGroupChat -> {
          with(titleHeader.model) {
            setTitleIcon(
              title = conversation.title,
              icon = mutedIcon,
              onClick = MNConsumer { openMembersFromGutter(it) }
            )
            toggleShadow(false)
            markDirty()
          }
          with(avatarHeaderComponent.model) {
            toggleGone(true)
          }
        }
        conversation.isNetworkAllMemberChat -> {
          with(titleHeader.model) {
            setAvatarTitle(
              avatarUrl = conversation.firstAvatarUrl,
              text = conversation.title,
              icon = mutedIcon,
              onClick = MNConsumer { openNetworkInfoFromGutter(it) }
            )
            toggleShadow(false)
            markDirty()
          }
          with(avatarHeaderComponent.model) {
            toggleGone(true)
          }
        }
        conversation.isGroupAllMemberChat -> {
          with(titleHeader.model) {
            setAvatarTitle(
              avatarUrl = conversation.firstAvatarUrl,
              text = conversation.title,
              icon = mutedIcon,
              onClick = MNConsumer { openCircleInfoFromGutter(it) }
            )
            toggleShadow(false)
            markDirty()
          }
          with(avatarHeaderComponent.model) {
            toggleGone(true)
          }
        }
        conversation.isCourseAllMemberChat -> {
          with(titleHeader.model) {
            setAvatarTitle(
              avatarUrl = conversation.firstAvatarUrl,
              text = conversation.title,
              icon = mutedIcon,
              onClick = MNConsumer { openCourseInfoFromGutter(it) }
            )
            toggleShadow(false)
            markDirty()
          }
          with(avatarHeaderComponent.model) {
            toggleGone(true)
          }
        }
        else -> {
          Timber.e("Cannot set avatar header state: unknown populated conversation type.")
        }
      }
      // The large header stays hidden in every populated case, including unknown types.
      with(avatarHeaderComponent.model) {
        toggleGone(true)
      }
    }
  }

  private fun openPairedProfile(model: AvatarHeaderModel) {
    conversation.pairedMember?.let {
      ProfileFragment.createForUser(it.id).show()
    }
  }

  private fun openGroupMembers(model: AvatarHeaderModel) {
    ConversationMemberFragment.create(
        partialConversationMembers = conversation.pairedMembers,
        memberCount = conversation.memberCount).show()
  }

  private fun openNetworkInfo(model: AvatarHeaderModel) {
    AboutNetworkFragment.create(false, false).show()
  }

  private fun openCircleInfo(model: AvatarHeaderModel) {
    // Circle and course info are loaded with the conversation id; fetch errors go to handlers that
    // do nothing.
    SpaceInfo.fetchFromSpaceId(this, conversation.id,
        { AboutCircleFragment.create(it).show() },
        { ignoreCircleInfoError(it) })
  }

  private fun openCourseInfo(model: AvatarHeaderModel) {
    SpaceInfo.fetchFromSpaceId(this, conversation.id,
        { AboutCourseFragment.create(it).show() },
        { ignoreCourseInfoError(it) })
  }

  private fun openPairedProfileFromGutter(model: AvatarGutterModel) {
    conversation.pairedMember?.let {
      ProfileFragment.createForUser(it.id).show()
    }
  }

  private fun openMembersFromGutter(model: TextGutterModel) {
    ConversationMemberFragment.create(
        partialConversationMembers = conversation.pairedMembers,
        memberCount = conversation.memberCount).show()
  }

  private fun openNetworkInfoFromGutter(model: AvatarGutterModel) {
    AboutNetworkFragment.create(false, false).show()
  }

  private fun openCircleInfoFromGutter(model: AvatarGutterModel) {
    SpaceInfo.fetchFromSpaceId(this, conversation.id,
        { AboutCircleFragment.create(it).show() },
        { ignoreCircleGutterError(it) })
  }

  private fun openCourseInfoFromGutter(model: AvatarGutterModel) {
    SpaceInfo.fetchFromSpaceId(this, conversation.id,
        { AboutCourseFragment.create(it).show() },
        { ignoreCourseGutterError(it) })
  }

  /**
   * Fetch failures for circle and course info, from the header or the title gutter, are dropped
   * without feedback.
   */
  private fun ignoreCircleInfoError(it: CommandError) {

  }

  private fun ignoreCourseInfoError(it: CommandError) {

  }

  private fun ignoreCircleGutterError(it: CommandError) {

  }

  private fun ignoreCourseGutterError(it: CommandError) {

  }

  private fun refreshIfNew() {
    // New and live-space conversations hide the list behind a spinner until tryFetchingIfNew
    // finishes.
    if (conversation.isNew || conversation.isLiveSpaceChat) {
      recycler.model.gone()
      addBodyComponent(spinnerPlaceholder)
      conversation.tryFetchingIfNew(this) {
        // If loading produced a real conversation, the adapter is force-refreshed and the spinner
        // is removed in onForceRefreshed or showRefreshError; if it is still new, the empty list
        // and title are shown right away.
        if (!conversation.isNew) {
          adapter.forceRefresh({ onForceRefreshed() }, { showRefreshError(it) })
        } else {
          removeBodyComponent(spinnerPlaceholder)
          recycler.model.toggleGone(false)
          updateTitle()
        }
      }
    } else {
      updateTitle()
    }
  }

  override fun scrollToBottom() {
    // Targets the position equal to the sequencer's item count, so 25 items scroll toward position
    // 25.
    recycler.recycler.smoothScrollToPosition(sequencer.count)
  }

  private fun onForceRefreshed() {
    removeBodyComponent(spinnerPlaceholder)
    recycler.model.toggleGone(false)
    updateTitle()
  }

  private fun showRefreshError(error: CommandError) {
    // The list is uncovered before the error dialog, so the screen is not left on the spinner.
    removeBodyComponent(spinnerPlaceholder)
    recycler.model.toggleGone(false)
    DialogUtil.showError(error)
  }

  private fun showFetchError(error: CommandError) {
    // Unlike a refresh error, an adapter fetch error closes the screen once its dialog is
    // dismissed.
    DialogUtil.showError(error) { FragmentNavigator.handleBackPressed() }
  }

  //region Empty State
  private fun createEmptyStateComponent(): ContainerComponent {
    // Grey card with a chat icon and a greeting: one-to-one chats greet the paired member by first
    // name, falling back to the title, and other chats are welcomed by title.
    val model = ContainerModel()
        .setGrey2Color()
    return ContainerComponent(model).apply {
      setStyle(20)
          .withPaddingRes(R.dimen.pixel_15dp)
          .withMarginsRes(R.dimen.pixel_15dp)
          .setAsFullWidth()
      addChild(IconGroupComponent(
          IconGroupModel()
              .setIconGravity(17)
              .addIconResId(R.drawable.chat_fill_24))
          .apply {
            setSize(32)
            setColor(1)
            withBottomMargin(R.dimen.pixel_10dp.dp)
          })
      addChild(
          TextComponent(
              TextModel().setText(
                  if (conversation.isSingleUser) {
                    R.string.say_hello_template.getStringTemplate(conversation.pairedMember?.firstName ?: conversation.title)
                  } else {
                    R.string.welcome_chat_template.getStringTemplate(conversation.title)
                  }
              ))
              .apply {
                setHorizontalAlignment(1)
                withHorizontalMargins(R.dimen.pixel_50dp.dp)
                withBottomMargin(R.dimen.pixel_10dp.dp)
                setStyle(3145728)
              }
      )
    }
  }
  //endregion

  companion object {
    @JvmStatic
    fun beginCreate(conversation: Conversation): BaseConversationDetailFragment {
      // Stores the conversation under the "conversation" key that getConversation reads.
      return BaseConversationDetailFragment().apply { HackUtil.attachFragmentArg(this, "conversation", conversation) }
    }

    @JvmStatic
    fun launchForMember(member: Person) {
      launchForMembers(arrayListOf(member))
    }

    @JvmStatic
    fun launchForMembers(members: List<Person>) {
      // Builds a conversation from the given members and opens a base detail screen for it.
      beginCreate(Conversation.beginWithMembers(members))
          .show()
    }

    @JvmStatic
    fun launchForMember(member: PersonThinData) {
      launchForMember(Person.create(member))
    }

    fun launch(conversation: Conversation) {
      // Chooses the screen by conversation type; a type matching no branch only logs an error and
      // opens nothing.
      when {
        conversation.isSingleUser -> {
          PairConversationDetailFragment.beginCreate(conversation) { it.show() }
        }
        conversation.isGroupChat -> {
          PairConversationDetailFragment.beginCreate(conversation) { it.show() }
        }
        conversation.isNetworkAllMemberChat -> {
          NetworkConversationDetailFragment.create(conversation).show()
        }
        conversation.isGroupAllMemberChat -> {
          PairConversationDetailFragment.beginCreate(conversation) { it.show() }
        }
        conversation.isCourseAllMemberChat -> {
          CourseConversationDetailFragment.create(conversation).show()
        }
        else -> {
          Timber.e("Cannot create conversation from toast of type: ${conversation.type}")
        }
      }
    }
  }
}
