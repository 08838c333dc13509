/*
 * Shows one post card followed by its comment thread in a recycler, with a composer bar in the
 * footer for writing, replying to or editing comments. PostDetail owns the ordered list of detail
 * items and the comment network calls, and the inner RecyclerAdapter maps each item to a component
 * and sends its clicks back to the fragment's draft helpers. The draft in progress is the shared
 * DraftComment.current(); any path that starts another draft first goes through
 * confirmDiscardDraft, and clearDraft with updateComposerState keep the composer's labels in step
 * with it. A commit goes through commitDraft, which can validate at-mentions, show a popup whose
 * answer comes back through onFragmentResult, and then submit without validating again. The
 * lateinit fields are set in onSetupComponents, so adapter, composer and postDetail use must come
 * after it.
 */
package com.syrino.android.features.feed.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.toDebugString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.inflater
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.feed.cards.BaseCardModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.shared.FeedBinder
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.content.detail.comment.CommentModel
import com.syrino.android.models.component.content.detail.comment.CommentPagerModel
import com.syrino.android.models.component.content.detail.comment.CommentReplyModel
import com.syrino.android.models.component.content.feed.PostCardCompositeModel
import com.syrino.android.models.component.content.shared.ComposerBarModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.data.content.DraftComment
import com.syrino.android.models.data.content.PostDetail
import com.syrino.android.models.data.ui.detail.CommentItem
import com.syrino.android.models.data.ui.detail.CommentPagerItem
import com.syrino.android.models.data.ui.detail.CommentReplyItem
import com.syrino.android.models.data.ui.detail.ContentItem
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.observers.BroadcastObserver
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.adapters.component.ComponentBinderGroup
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.content.detail.comment.CommentComponent
import com.syrino.android.views.component.content.detail.comment.CommentPagerComponent
import com.syrino.android.views.component.content.detail.comment.CommentReplyComponent
import com.syrino.android.views.component.content.shared.ComposerBarComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.UnimplementedComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MembersNotMentionedPopup
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.holders.ComponentViewHolder
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber

/**
 * Displays a post, its comments, and a comment editor as separate items in a recycler
 */

@PopupNavigation
class PostDetailFragment : FullComponentFragment(), FeedScreenHost, OnFragmentBackListener
{
    // Read from the arguments written by either create factory; when the key is absent a fresh
    // PostCard.create() is used. Being lazy, it is read on first use, after the arguments are
    // attached.
    private val postCard : PostCard
        by lazy { getArgumentSafe(ARG_CARD_MODEL, PostCard.create()) }

    // Assigned in onSetupComponents together with recyclerAdapter and composer; reading any of the
    // three earlier throws UninitializedPropertyAccessException.
    private lateinit var postDetail : PostDetail
    private lateinit var recyclerAdapter : RecyclerAdapter
    private lateinit var composer : ComposerBarComponent

    // Set true when commitDraft starts and reset to false on every success, error and
    // mention-failure path, so onCommitClick ignores taps while a commit is in flight.
    private var committingDraft = false
    // Consumed once after the first successful comment fetch and then reset to false, so later
    // fetches don't refocus the composer.
    private var startNewComment = false
    // -1 means no target. Besides driving the one-time scroll after the first fetch, bindHolder
    // highlights the comment with this id; once it is reset to -1 after scrolling, later binds
    // drop the highlight.
    private var scrollToCommentId = -1L
    // Holds the request id returned by the members-not-mentioned popup, so onFragmentResult can
    // tell that popup's answer apart from results meant for registered handlers.
    private var pendingRequestId = ""
    // Filled by cards through registerHostFragmentResultHandler; each handler fires at most once
    // and is removed after it runs.
    private val fragmentResultHandlers = mutableMapOf<String, MNBiConsumer<String, Serializable>>()

    //region Host
    override val hostTitle : TitleModel = TitleModel.createFor(this)
        .setCornerStyle(1)
        .setColorStyle(1)
    //endregion

    //region Components
    private val recycler = RecyclerComponent(RecyclerModel())
    // Lazy because a fragment has no context until it is attached.
    private val layoutManager by lazy { LinearLayoutManager(context) }
    // Visible on-screen height of the recycler, measured on first access inside the scroll
    // listener and cached from then on; for example a visible rect from top 200 to bottom 1400
    // gives 1200.
    private val recyclerHeight : Int by lazy {
        Rect().let { recycler.recycler.getGlobalVisibleRect(it); it.bottom - it.top }
    }
    //endregion

    //region Builders
    override fun onCreateFragmentModel() : FragmentModel =
        super.onCreateFragmentModel().attachField("field:post_card", postCard)
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Registered before the base view is created so post-update events are heard for as long
        // as this view exists.
        addBroadcastObserver(BroadcastObserver(this, "event:data:post_update") { onPostUpdate(it) })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Acts only when the broadcast carries this card's post id and the card's type is "event"; the
    // refresh then shows a tap-to-update badge instead of rebinding the card straight away.
    private fun onPostUpdate(bundle : Bundle) {
        if (bundle.getLong("Key::post_id", -1L) == postCard.postId &&
            postCard.postType == "event") {
                // Refresh errors go to ignoreError, so a failed refresh shows nothing to the user.
                postCard.refresh(this, { showRefreshBadge() }, { ignoreError(it) })
        }
    }

    private fun ignoreError(commandError : CommandError) {}

    // The badge title is the localized tap-to-update string uppercased for the default locale;
    // tapping it calls onRefreshBadgeClick.
    private fun showRefreshBadge() {
        setFloatingBadgeTitle(com.syrino.android.extensions.getString(R.string.tap_to_update).uppercase(Locale.getDefault()))
        setFloatingBadgeIcon(R.drawable.refresh_16)
        setFloatingBadgeClickListener { onRefreshBadgeClick(it) }
        setShouldShowFloatingBadge(true)
    }

    // Rebinds only position 0, the post content, with the refreshed card, then hides the badge.
    private fun onRefreshBadgeClick(view : View) {
        refreshFirstItem()
        setShouldShowFloatingBadge(false)
    }

    // Two routes: if the id matches pendingRequestId and the result is exactly true, the members
    // popup was confirmed and the draft is committed with validation skipped, the composer busy
    // until it finishes. Otherwise a handler registered for the id runs. Results matching neither
    // are dropped.
    override fun onFragmentResult(requestId : String, result : Serializable?) {
        if (pendingRequestId == requestId && result == true) {
            composer.model.markBusy()
            commitDraft(false) { composer.model.markIdle() }
        } else if (fragmentResultHandlers.containsKey(requestId)) {
            Timber.d("Forwarding Request Result [$requestId] to Registered Handler")
            // Removed after it runs, so a second result with the same id finds no handler.
            MNCallback.safeInvoke(fragmentResultHandlers[requestId], requestId, result)
            fragmentResultHandlers.remove(requestId)
        }
    }

    override fun onMainFragmentResume() {
        super.onMainFragmentResume()
        // Refreshes course state for the card's owning space whenever the main fragment resumes.
        CourseHelper.refreshCourseAfterAppResume(this, postCard.owningSpaceTag)
    }

    override fun onResume() {
        super.onResume()
        // Only contrast style 1 lays the top bar over the container while resumed; onPause resets
        // it to false for every style.
        if (postCard.contrastStyle == 1) {
            FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(true)
        }
    }

    override fun onPause() {
        FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(false)
        super.onPause()
    }

    // Back goes ahead at once only when the draft is clean; otherwise the discard dialog is shown
    // and onContinueBack runs only if the user discards.
    override fun onBack(onContinueBack : MNAction?) {
        if (confirmDiscardDraft(onContinueBack)) {
            MNCallback.safeInvoke(onContinueBack)
        }
    }
    //endregion

    //region Feed Host
    override fun refreshHostTitle() {
        hostTitle.markDirty()
    }

    override fun setHostBackgroundImage(url : String) {
        withContainerBackgroundImage(url)

        // Notify the recycler of a zero-distance scroll
        recycler.recycler.onScrolled(0, 0)
    }

    override fun setHostBackgroundColor(color : Int) {
        withContainerBackgroundColor(color)

        // Notify the recycler of a zero-distance scroll
        recycler.recycler.onScrolled(0, 0)
    }

    override fun toggleHostScrollIntercept(enable : Boolean) {
        recycler.toggleTouchIntercept(enable)
    }

    // A second registration with the same id replaces the first handler.
    override fun registerHostFragmentResultHandler(requestId : String, callback : MNBiConsumer<String, Serializable>) {
        Timber.d("Registering Fragment Result Handler: $requestId")
        fragmentResultHandlers[requestId] = callback
    }

    // No branding to refresh on this screen, so completion runs synchronously.
    override fun refreshBranding(onComplete : MNAction) {
        onComplete.run()
    }
    //endregion

    //region Overrides
    // Swiping to dismiss is disabled while the draft comment has unsaved changes
    override fun canSwipeToDismiss() : Boolean = super.canSwipeToDismiss() && !DraftComment.current().isDirty()

    // Body scrolling is off; the recycler does the scrolling, so canScrollDown and canScrollUp ask
    // it first (1 for down, -1 for up) and fall back to the base class.
    override fun canBodyScroll() : Boolean = false

    override fun canScrollDown() : Boolean = recycler.recycler.canScrollVertically(1) || super.canScrollDown()

    override fun canScrollUp() : Boolean = recycler.recycler.canScrollVertically(-1) || super.canScrollUp()

    // Passed to DialogUtil.showRootMoreMenu to identify this host.
    override val hostContext : Int get() = 10
    //endregion

    //region Initialization
    override fun onSetupComponents() {
        // Each create factory sets only one of these two arguments, so the other keeps its default
        // of false or -1.
        startNewComment = getArgumentSafe(ARG_START_NEW_COMMENT, false)
        scrollToCommentId = getArgumentSafe(ARG_SCROLL_TO_COMMENT, -1L)
        // Passing the scroll target into PostDetail lets it load comments around that comment.
        postDetail = PostDetail(postCard, scrollToCommentId)
        recyclerAdapter = RecyclerAdapter()

        recycler.model.adapter = recyclerAdapter
        recycler.model.layoutManager = layoutManager
        recycler.model.isSwipeToRefreshEnabled = false

        // The composer is hidden when comments are disabled. Attach listeners wrap the composer's
        // success callback in MNConsumer, and cancel returns confirmDiscardDraft's answer.
        // composer is assigned inside the chain before updateComposerState runs, since that method
        // reads composer.model.
        ComposerBarModel()
            .setDraft(DraftComment.current())
            .setThemeContext(postCard.contextTheme)
            .toggleGone(!postDetail.commentsEnabled)
            .setContrastStyle(postCard.contrastStyle)
            .setOnAttachImageClickListener { model, onSuccess -> onAttachImageClick(model, MNConsumer { onSuccess.accept(it) }) }
            .setOnAttachFileClickListener { model, onSuccess -> onAttachFileClick(model, MNConsumer { onSuccess.accept(it) }) }
            .setOnCancelClickListener(::onCancelClick)
            .setOnCommitClickListener(::onCommitClick)
            .also { composer = ComposerBarComponent(it) }
            .also { updateComposerState() }

        hostTitle.setPrimaryLeftDefault(this)
        // The more menu is offered for non-course items or when comments are enabled. Action 1
        // rebinds every row, 2 focuses the composer, 6 opens PostFragment for the card, 7 and 8
        // clear the draft without asking and go back; other actions do nothing here.
        if (postCard.isNotCourseItem || postCard.commentsEnabled) {
            hostTitle.setPrimaryRightIcon(R.drawable.more_24, MNDebouncer().debouncedConsumer {
                DialogUtil.showRootMoreMenu(postCard, hostContext) {
                        when (it.menuAction) {
                            1 -> recyclerAdapter.notifyDataSetChanged()
                            2 -> focusComposer()
                            6 -> PostFragment.fromPostCard(postCard).show()
                            7, 8 -> {
                                DraftComment.clear()
                                FragmentNavigator.handleBackPressed()
                            }
                        }
                }
            })
        }

        // Title, body and footer are attached in this order: title first, then the recycler, then
        // the composer as footer.
        TitleComponent(hostTitle).attachToFragment(this)
        addBodyComponent(recycler)

        // Scroll-driven background only for contrast styles 1 and 2. Alpha is 0.7 once the first
        // visible item is past position 0; otherwise offset over recyclerHeight, clamped to [0.3,
        // 0.7] in hard mode or [0, 0.7] otherwise. For example offset 300 over height 1200 gives
        // 0.25, raised to 0.3 in hard mode and kept at 0.25 for style 2.
        if (postCard.contrastStyle.isEqualAny(1, 2)) {
            val hardMode = postCard.contrastStyle == 1
            recycler.model.setOnScrollListener { _, _, _ ->
                val alpha =
                    if (layoutManager.findFirstVisibleItemPosition() > 0) .7f
                    else (recycler.recycler.computeVerticalScrollOffset().toFloat() / recyclerHeight)
                        .coerceIn(if (hardMode) .3f else 0f, .7f)

                when {
                    // Hard mode tints the container black at that alpha; style 2 blends the theme
                    // button color toward white, or toward black when the button color is light,
                    // by that alpha.
                    hardMode -> withContainerBackgroundTint(ViewHelper.adjustColorAlpha(MNColor.black, alpha))
                    else -> postCard.contextTheme.let {
                        withContainerBackgroundColor(ViewHelper.blendColors(it.buttonColor, if (it.isButtonColorLight) MNColor.white else MNColor.black, alpha))
                    }
                }
            }
        }

        addFooterComponent(composer)

        // Comments load only when enabled. On success every row after the post content is rebound,
        // then either the composer is focused or the target comment is scrolled to;
        // startNewComment wins when both are set, and each flag is cleared so it runs once. Fetch
        // errors show as a toast.
        if (postDetail.commentsEnabled) {
            postDetail.fetchComments(this, {
                // itemCount - 1 is the number of rows after position 0.
                recyclerAdapter.notifyItemRangeChanged(1, recyclerAdapter.itemCount-1)
                when {
                    startNewComment -> {
                        startNewComment = false
                        focusComposer()
                    }
                    // post defers the scroll to a later pass on the message queue, after the range
                    // change above has been queued.
                    scrollToCommentId > -1L -> post {
                        scrollToComment(scrollToCommentId)
                        scrollToCommentId = -1L
                    }
                }
            }, { showCommentError(it) })
        }
    }
    //endregion

    //region Components
    //region Composer
    private fun onAttachImageClick(model : ComposerBarModel, onSuccess : MNConsumer<FileInfo>) {
        Timber.d("Image Attachment Button Clicked...")
        // Only a FileInfo marked as an image reaches onSuccess; any other chosen value is dropped
        // without a message.
        DialogUtil.showImageChooserDialog {
            val file = it.value as? FileInfo
            if (file != null && file.isImage) MNCallback.safeInvoke(onSuccess, file)
        }
    }

    private fun onAttachFileClick(model : ComposerBarModel, onSuccess : MNConsumer<FileInfo>) {
        Timber.d("File Attachment Button Clicked...")
        // Any openable file type may be picked. requestCode is generated fresh for each tap and
        // captured by the handler below so it can match the returned result.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        val requestCode = IdFactory.generateActivityResultRequestCode()
        FullScreenContainerDialog.getInstance()
        // The handler is set before the activity starts so the result has somewhere to go.
        setActivityResultHandler { code, result, data ->
            onFileActivityResult(requestCode, onSuccess, code, result, data)
        }
        startActivityForResult(intent, requestCode)
    }

    @Suppress("SameParameterValue")
    private fun onFileActivityResult(
        requestCode : Int,
        onSuccess : MNConsumer<FileInfo>,
        code : Int?,
        result : Int?,
        data : Intent?,
    ) {
        Timber.d("Got Activity Result: $code, $result, ${data.toDebugString()}")

        // Nothing is delivered unless data is present, the code matches this request and the
        // result is RESULT_OK; a null from FileInfo.fromUri also delivers nothing.
        if (data == null || code == null || code != requestCode)
            return
        if (result == null || result != Activity.RESULT_OK)
            return

        FileInfo.fromUri(data.data)?.let { file ->
            MNCallback.safeInvoke(onSuccess, file)
        }
    }

    // The return value tells the composer whether to proceed: true when the draft was clean and
    // has been cleared, false when the discard dialog was shown.
    private fun onCancelClick(model : ComposerBarModel) : Boolean {
        Timber.d("Editor Cancel Button Clicked...")
        return confirmDiscardDraft()
    }

    private fun onCommitClick(editModel : ComposerBarModel) {
        Timber.d("Editor Post Button Clicked...")

        if (committingDraft)
            return

        // Busy is set before the commit and cleared in onComplete, which commitDraft invokes on
        // success, on the members-not-mentioned path and on errors.
        editModel.markBusy()
        commitDraft(true) {
            editModel.markIdle()
        }
    }
    //endregion

    /**
     * Binds the post and its comment items
     */
    private inner class RecyclerAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Chosen for postCard's type from the binders FeedBinder registers for posts; the !!
         * throws during adapter creation if no binder matches this card.
         */
        private val binder : ComponentBinder<FeedCard>

        init {
            ComponentBinderGroup<FeedCard>().let {
                FeedBinder.registerPostBinders(this@PostDetailFragment, it)
                binder = it.findBinder(postCard)!!
            }
        }

        override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
            bindHolder(holder as ComponentViewHolder<*>, position)
        }

        override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        /**
         * Count and item order come from postDetail; refreshFirstItem and the range change from
         * position 1 treat position 0 as the post content.
         */
        override fun getItemCount() : Int = postDetail.getDetailItemsCount()

        /**
         * Any other item type maps to -1, which createHolder turns into an UnimplementedComponent.
         */
        override fun getItemViewType(position : Int) : Int =
            when (postDetail.get(position)) {
                is ContentItem -> VIEW_TYPE_CONTENT
                is CommentItem -> VIEW_TYPE_COMMENT
                is CommentPagerItem -> VIEW_TYPE_COMMENT_PAGER
                is CommentReplyItem -> VIEW_TYPE_COMMENT_REPLY
                else -> -1
            }

        //region Create
        private fun createHolder(parent : ViewGroup, viewType : Int) : ComponentViewHolder<*> =
            when (viewType) {
                // Content rows use the card binder's component. Composite models get this postCard
                // and base card models get this fragment as feedHost, before the view is created.
                VIEW_TYPE_CONTENT ->
                    binder.createComponent()
                        .also { component ->
                            component.model.let {
                                if (it is PostCardCompositeModel<*, *>) {
                                    it.setCardModelAsPostCard(postCard)
                                }
                                if (it is BaseCardModel<*, *>) {
                                    it.feedHost = this@PostDetailFragment
                                }
                            }
                            component.createView(parent.inflater, parent) }
                        .wrapInVH()

                // Comment, pager and reply holders start with empty models; bindHolder fills them
                // each time a row is bound.
                VIEW_TYPE_COMMENT ->
                    CommentComponent(CommentModel())
                        .also { it.createView(parent.inflater, parent) }
                        .wrapInVH()

                VIEW_TYPE_COMMENT_PAGER ->
                    CommentPagerComponent(CommentPagerModel())
                        .also { it.createView(parent.inflater, parent) }
                        .wrapInVH()

                VIEW_TYPE_COMMENT_REPLY ->
                    CommentReplyComponent(CommentReplyModel())
                        .also { it.createView(parent.inflater, parent) }
                        .wrapInVH()

                else ->
                    UnimplementedComponent.create()
                        .also { it.createView(parent.inflater, parent) }
                        .wrapInVH()
            }
        //endregion

        //region Bind
        private fun bindHolder(holder : ComponentViewHolder<*>, position : Int) {
            // Holders are recycled, so every branch refills the model and reattaches its listeners
            // from the item now at this position before re-rendering.
            val detailItem = postDetail.get(position)

            when (detailItem) {
                is ContentItem ->
                    // Render the existing card component
                    holder.component.let {
                        // The content row is filled from postDetail.card through the same binder
                        // chosen in init.
                        binder.populateComponent(it, postDetail.card)
                        holder.component.renderAndPopulate()
                    }

                is CommentItem ->
                    (holder.component as CommentComponent).let { component ->
                        val model = component.model
                        // The comment is assigned first because the highlight check that follows
                        // reads model.comment.id. The cheer and reply icon listeners capture this
                        // model and component so they can update this row.
                        model
                            .also { it.comment = (postDetail.get(position) as CommentItem).comment }
                            .setThemeContext(postDetail.card.contextTheme)
                            .toggleHighlight(model.comment.id == scrollToCommentId)
                            .setOnAttributionClickListener(::onAttributionClick)
                            .setOnCheerIconClickListener { onCheerIconClick(model, component) }
                            .setOnReplyIconClickListener { onReplyIconClick(model, component) }
                            .setOnReplyClickListener(::onReplyClick)
                            .setOnMediaClickListener(::onMediaClick)
                            .setOnOptionsClickListener(::onOptionsClick)

                        component.renderAndPopulate()
                    }

                is CommentPagerItem ->
                    (holder.component as CommentPagerComponent).let { component ->
                        val item = postDetail.get(position) as CommentPagerItem
                        // Pager rows carry the hidden comment count, thread depth and paging
                        // direction taken from the item; a click pages in that direction.
                        component.model
                            .setStyle(postDetail.card.contrastStyle)
                            .setThemeContext(postDetail.card.contextTheme)
                            .setCount(item.count)
                            .setDepth(item.depth)
                            .setDirection(item.direction)
                            .setOnClickHandler { onPagerClicked(item, component) }
                        component.renderAndPopulate()
                    }

                is CommentReplyItem ->
                    (holder.component as CommentReplyComponent).let {
                        val item = postDetail.get(position) as CommentReplyItem
                        // Reply rows show the current user's avatar at the item's depth, with text
                        // the item builds for itself.
                        it.model
                            .setThemeContext(postDetail.card.contextTheme)
                            .setStyle(postDetail.card.contrastStyle)
                            .setCurrentUserAvatar()
                            .setDepth(item.getDepth())
                            .setText(item.buildText())
                            .setOnClickHandler { onReplyRowClicked(item) }
                        it.renderAndPopulate()
                    }

                else -> {
                    // Unknown items are logged and rendered with whatever the holder already has.
                    Timber.w("Unknown Item Type: ${postDetail.get(position).javaClass.canonicalName}")
                    holder.component.renderAndPopulate()
                }
            }
        }
        //endregion

        //region Comments
        private fun onAttributionClick(model : CommentModel) {
            Timber.d("Comment [${model.comment.id}] Attribution Clicked")
            // The keyboard is hidden before the creator's profile opens over this screen.
            AppUtil.hideKeyboard()
            ProfileFragment.createForUser(model.comment.creatorId).show()
        }

        private fun onCheerIconClick(model : CommentModel, component : CommentComponent) {
            Timber.d("Comment [${model.comment.id}] Cheer Icon Clicked")
            // Only this row is re-rendered once the cheer toggle completes.
            model.comment.toggleCheer(this@PostDetailFragment) { component.renderAndPopulate() }
        }

        private fun onReplyClick(model : CommentModel) {
            Timber.d("Comment [${model.comment.id}] Reply Button Clicked")
            commitReply(model.comment)
        }

        private fun onReplyIconClick(model : CommentModel, component : CommentComponent) {
            Timber.d("Comment [${model.comment.id}] Reply Icon Clicked")

            // Parent comments with replies toggle their thread: collapse if any thread items are
            // visible, else fetch children and scroll to the thread's last comment. Other comments
            // start a reply draft instead.
            if (model.comment.isParent && model.comment.replyCount > 0) {
                when {
                    postDetail.getVisibleThreadItems(model.comment.id) > 0 -> {
                        postDetail.collapseThread(model.comment.id)
                        notifyDataSetChanged()
                    }
                    else -> if (!component.model.isBusy) {
                        component.model.markBusy()
                        postDetail.fetchChildComments(this@PostDetailFragment, model.comment.id, {
                            component.model.markIdle()
                            notifyDataSetChanged()
                            // The index is looked up after the rebind so it reflects the newly
                            // inserted children.
                            smoothScrollToPosition(postDetail.findLastCommentIndex(model.comment.id))
                        }, {
                            component.model.markIdle()
                            DialogUtil.showError(it)
                        })
                    }
                }
            } else {
                commitReply(model.comment)
            }
        }

        private fun onMediaClick(model : CommentModel) {
            Timber.d("Comment [${model.comment.id}] Media Clicked")
            model.comment.openAttachedMedia()
        }

        private fun onOptionsClick(model : CommentModel) {
            Timber.d("Comment [${model.comment.id}] Options Menu Clicked")

            // The three callbacks are edit, reply and delete; a successful delete rebinds every
            // row, and a failure is logged and shown as an error dialog.
            DialogUtil.showCommentMoreDialog(
                postCard,
                model.comment,
                { commitEdit(model.comment) },
                { commitReply(model.comment) },
                {
                    postDetail.deleteComment(this@PostDetailFragment, model.comment, {
                        Timber.d("Comment Deleted")
                        notifyDataSetChanged()
                    }, {
                        Timber.e("Failed to delete comment: ${it.message}")
                        DialogUtil.showError(it)
                    })
                }
            )
        }
        //endregion

        //region Comment Pager
        private fun onPagerClicked(detail : CommentPagerItem, component : CommentPagerComponent) {
            Timber.d("Comment Pager for Thread ${detail.parentId} Clicked")
            val onDone =
                MNAction {
                    component.model.markIdle()
                    notifyDataSetChanged()
                }
            val onError : MNConsumer<CommandError> =
                MNConsumer {
                    component.model.markIdle()
                    DialogUtil.showError(it)
                }

            // The pager is busy until done or error; hasParent picks child paging for a thread or
            // root paging for top-level comments, with the same completion handlers either way.
            component.model.markBusy()
            when (detail.hasParent) {
                true -> postDetail.paginateChildComments(this@PostDetailFragment, detail.direction, detail.parentId, onDone, onError)
                false -> postDetail.paginateRootComments(this@PostDetailFragment, detail.direction, onDone, onError)
            }
        }
        //endregion

        //region Comment Reply
        private fun onReplyRowClicked(detail : CommentReplyItem) {
            // A row with a target comment starts a reply to it; otherwise a new top-level draft
            // begins.
            when {
                detail.hasTargetComment -> {
                    Timber.d("Comment Reply for Thread ${detail.getTargetCommentId()} Clicked")
                    commitReply(detail.getTargetComment())
                }
                else -> {
                    Timber.d("Comment Reply for Root Thread Clicked")
                    startNewDraft()
                }
            }
        }
        //endregion
    }
    //endregion

    //region View Helpers
    private fun focusComposer() = post { focusComposerDelayed() }

    // Reached through focusComposer's post; the scroll to the last row starts 500 ms after focus,
    // plus smoothScrollToPosition's own 100 ms.
    private fun focusComposerDelayed() {
        composer.focus(true)
        runWithDelay({ scrollToBottomDelayed() }, 500)
    }

    /**
     * Shows the members-not-mentioned dialog and stores its request id in [pendingRequestId].
     *
     * In [onFragmentResult], if the request id matches [pendingRequestId] and the result is true,
     * the comment is committed without validating mentions again.
     */
    private fun showMembersNotMentioned(memberList : ArrayList<MemberData>) {
        Timber.d("Launching Members Not Mentioned Popup...")
        // The popup's request id is kept so its answer can be recognised in onFragmentResult.
        pendingRequestId = MembersNotMentionedPopup.showAppropriateDialog(memberList)
    }

    // Mention validation errors appear as a dialog, while comment fetch errors below appear as a
    // toast.
    private fun showMentionError(it : CommandError) = DialogUtil.showError(it)

    private fun showCommentError(it : CommandError) = ToastUtil.showError(it)

    // Last adapter position, so the scroll lands on the final row.
    private fun scrollToBottomDelayed() = smoothScrollToPosition(recyclerAdapter.itemCount - 1)

    // Position 0 holds the post content.
    private fun refreshFirstItem() = recyclerAdapter.notifyItemChanged(0)

    private fun smoothScrollToPosition(position : Int) {
        // Every scroll in this fragment waits 100 ms before starting.
        runWithDelay({
            recycler.recycler.smoothScrollToPosition(position)
        }, 100)
    }
    //endregion

    //region Helpers
    private fun updateComposerState() {
        // The composer's current draft is read before it is replaced, to know whether edit mode is
        // being left. When clearDraft runs just before DraftComment.edit, as in commitEdit, the
        // first call leaves edit mode and the second enters the new one.
        with(composer.model) {
            val wasEditing = draft.isEditing
            setDraft(DraftComment.current())

            when {
                // Leaving edit mode takes priority over the new draft's kind: the hint is reset to
                // the default and the commit items are flagged to return to default after the
                // animation.
                wasEditing -> {
                    clearHintText()
                    clearContextText()
                    setHintTextRes(R.string.comment_hint_ellipsis)
                    flagCommitItemsToResetToDefaultAfterAnimation()
                }

                // Edit mode shows the editing label with no hint and a check icon for commit;
                // replies and new comments use the arrow icon.
                DraftComment.current().isEditing -> {
                    setContextTextRes(R.string.editing_comment)
                    clearHintText()
                    setCommitButtonIconRes(R.drawable.checkbox_fill_selected_24)
                }

                DraftComment.current().isReply -> {
                    setContextText(getStringTemplate(R.string.reply_to_template, DraftComment.current().replyingToName))
                    setHintTextRes(R.string.reply_hint_ellipsis)
                    setCommitButtonIconRes(R.drawable.arrow_boxed_up_24)
                }

                else -> {
                    clearContextText()
                    setHintTextRes(R.string.comment_hint_ellipsis)
                    setCommitButtonIconRes(R.drawable.arrow_boxed_up_24)
                }
            }
        }
    }

    // The index is taken from draft.originalId before submitting: a found index means an existing
    // comment is being edited, -1 means a new comment. With validation, unmentioned members stop
    // the commit and open the popup, whose confirmation re-enters here with validation off.
    private fun commitDraft(validateMentions : Boolean, onComplete : MNAction) {
        Timber.d("Committing Draft Comment...")
        committingDraft = true

        val draft = DraftComment.current()
        val index = postDetail.findCommentIndex(draft.originalId)

        val submitAction = MNAction { submitDraft(draft, index, onComplete) }

        if (validateMentions) {
            Timber.d("Validating At-Mentions...")
            postDetail.validateDraftMentions(this, draft, submitAction, {
                committingDraft = false
                MNCallback.safeInvoke(onComplete)
                showMembersNotMentioned(it)
            }, {
                committingDraft = false
                MNCallback.safeInvoke(onComplete)
                showMentionError(it)
            })
        } else {
            Timber.d("Skipping At-Mention Validation...")
            MNCallback.safeInvoke(submitAction)
        }
    }

    // On success the draft is cleared, a toast says updated or posted depending on index, rows are
    // rebound, the flag is reset and the list scrolls to the comment id returned by the commit.
    private fun submitDraft(draft : DraftComment, index : Int, onComplete : MNAction) {
        postDetail.commitDraft(
            this,
            draft,
            {
                clearDraft()
                if (index > -1) {
                    ToastUtil.showDefault(R.string.comment_updated)
                    recyclerAdapter.notifyItemChanged(index)
                } else {
                    ToastUtil.showDefault(R.string.comment_posted)
                    recyclerAdapter.notifyDataSetChanged()
                }
                recyclerAdapter.notifyDataSetChanged()
                committingDraft = false
                scrollToComment(it)
                MNCallback.safeInvoke(onComplete)
            },
            {
                committingDraft = false
                MNCallback.safeInvoke(onComplete)
                DialogUtil.showError(it)
            })
    }

    private fun startNewDraft() {
        // A dirty draft shows the discard dialog and this method is retried from its discard
        // callback; clearDraft runs before that retry, so the retry finds a clean draft and goes
        // through.
        if (!confirmDiscardDraft { startNewDraft() }) return

        DraftComment.create(postDetail.postId)
        composer.model.setDraft(DraftComment.current())
        composer.model.markDirty()
        composer.focus()
        // The scroll waits 300 ms here plus smoothScrollToPosition's 100 ms so the focused
        // composer is laid out first.
        runWithDelay({ scrollToBottomDelayed() }, 300)
    }

    private fun commitEdit(comment : Comment) {
        // Same confirm-then-retry pattern as startNewDraft. Focus comes after 500 ms and the
        // scroll to the edited comment 500 ms later, plus 100 ms.
        if (!confirmDiscardDraft { commitEdit(comment) }) return

        DraftComment.edit(postDetail.postId, comment)
        updateComposerState()
        composer.model.setDraft(DraftComment.current())
        composer.model.markDirty()
        runWithDelay({
            composer.focus()
            runWithDelay({ scrollToComment(comment.id) }, 500)
        }, 500)
    }

    private fun commitReply(comment : Comment) {
        // Same confirm-then-retry pattern; the composer is focused at once and again after 500 ms,
        // then the replied-to comment is scrolled to 500 ms after that.
        if (!confirmDiscardDraft { commitReply(comment) }) return

        DraftComment.createReply(postDetail.postId, comment)
        updateComposerState()
        composer.model.setDraft(DraftComment.current())
        composer.model.markDirty()
        composer.focus()
        runWithDelay({
            composer.focus()
            runWithDelay({ scrollToComment(comment.id) }, 500)
        }, 500)
    }

    // True when the draft is clean, after clearing it so composer labels reset. Otherwise the
    // dialog is shown and false is returned; discarding clears the draft and then runs action,
    // while keeping it refocuses the composer.
    private fun confirmDiscardDraft(action : MNAction? = null) : Boolean {
        if (!DraftComment.current().isDirty()) {
            clearDraft()
            return true
        }

        DialogUtil.showCommentDraftDirtyDialog({
            clearDraft()
            MNCallback.safeInvoke(action)
        }, {
            composer.focus()
        })

        return false
    }

    private fun clearDraft() {
        // The global draft is cleared first so updateComposerState reads the cleared draft when it
        // resyncs the labels, then focus is dropped and the composer re-rendered.
        DraftComment.clear()
        updateComposerState()
        composer.clearFocus()
        composer.renderAndPopulate()
    }

    private fun scrollToComment(id : Long) {
        // The index comes from postDetail.findCommentIndex, the same lookup commitDraft uses.
        smoothScrollToPosition(postDetail.findCommentIndex(id))
    }
    //endregion

    companion object {
        /**
         * Argument keys shared by the create factories and onSetupComponents.
         */
        private const val ARG_CARD_MODEL = "card_model"
        private const val ARG_START_NEW_COMMENT = "start_new_comment"
        private const val ARG_SCROLL_TO_COMMENT = "scroll_to_comment"

        /**
         * View types matched between getItemViewType and createHolder.
         */
        private const val VIEW_TYPE_CONTENT = 0
        private const val VIEW_TYPE_COMMENT = 1
        private const val VIEW_TYPE_COMMENT_PAGER = 2
        private const val VIEW_TYPE_COMMENT_REPLY = 3

        /**
         * Chosen over the other overload when the second argument is a Boolean; the scroll target
         * then keeps its default of -1. A new fragment usually has no arguments yet, so a fresh
         * Bundle is created.
         */
        @JvmStatic
        fun create(model : PostCard, startNewComment : Boolean) : PostDetailFragment {
            val fragment = PostDetailFragment()
            val arguments = fragment.arguments ?: Bundle()
            mapOf<String, Serializable>(
                ARG_CARD_MODEL to model,
                ARG_START_NEW_COMMENT to startNewComment
            ).forEach { (key, value) -> arguments.putSerializable(key, value) }
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Chosen when the second argument is a Long; startNewComment then keeps its default of
         * false, so onSetupComponents scrolls to the comment instead of focusing the composer.
         */
        @JvmStatic
        fun create(model : PostCard, scrollToCommentId : Long) : PostDetailFragment {
            val fragment = PostDetailFragment()
            val arguments = fragment.arguments ?: Bundle()
            mapOf<String, Serializable>(
                ARG_CARD_MODEL to model,
                ARG_SCROLL_TO_COMMENT to scrollToCommentId
            ).forEach { (key, value) -> arguments.putSerializable(key, value) }
            fragment.arguments = arguments
            return fragment
        }
    }
}
