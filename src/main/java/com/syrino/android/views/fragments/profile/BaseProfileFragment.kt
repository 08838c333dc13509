/*
 * Builds profile screens out of UI components: a title header at the top and one main container in
 * the fragment body, to which subclasses append content through the add helpers. Each helper
 * builds a component or a small group of them, sets margins, styles and click callbacks, appends
 * it to the main container and returns it, so the order of calls is the order on screen. The
 * overloads that take string resource ids resolve the text through getStringTemplate and then hand
 * off to the String versions. A loading spinner is the one exception: it is added to the body next
 * to the main container rather than inside it. When the fragment is shown in a popup, onResume and
 * onPause switch the full-screen dialog's top bar on and off.
 */
package com.syrino.android.views.fragments.profile

import android.graphics.Bitmap
import android.text.InputType
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.BadgeFlowModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.MiniEventCardComponent
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BadgeFlowComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper

import timber.log.Timber

/**
 * Subclasses pass their own type as T. One title header and one main container exist for the whole
 * life of each instance, and every helper below shares them.
 */
abstract class BaseProfileFragment<T : BaseProfileFragment<T>> : FullComponentFragment() {

    /**
     * Created with the fragment, so helpers can append children before or after onSetupComponents
     * adds it to the body. Only clearMainContainer removes its children.
     */
    private val mainContainer: ContainerComponent = ContainerComponent.createBox()
        .withTopMarginRes(R.dimen.pixel_55dp)
    /**
     * The header model is made for this fragment with corner style 1 and colour style 2. The title
     * setters below change this model in place and use markDirty to get the header redrawn.
     */
    private val titleHeader: TitleComponent = TitleComponent(
        TitleModel.createFor(this).apply {
            setCornerStyle(1)
            setColorStyle(2)
        }
    )

    /**
     * Null until addSpinnerPlaceholder runs. After that it keeps the last placeholder added, so
     * removeSpinnerPlaceholder knows what to take out of the body.
     */
    private var spinnerPlaceholder: PlaceholderComponent? = null

    /**
     * Attaches the header, paints the grey background and adds the main container to the body.
     * Anything later added straight to the body, such as the spinner placeholder, comes after the
     * main container.
     */
    override fun onSetupComponents() {
        titleHeader.attachToFragment(this)
        setBackgroundColor(ViewHelper.getColor(R.color.grey_1))
        addBodyComponent(mainContainer)
    }

    /**
     * Only when this fragment is shown through popup navigation and the full-screen dialog is
     * visible: the top bar is then drawn over the container while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing()) {
            FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(true)
        }
    }

    override fun onPause() {
        // Reverses the onResume change under the same condition before the superclass pauses, so
        // the top bar sits over the container only while this fragment is in the foreground.
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing()) {
            FullScreenContainerDialog.getInstance()?.setTopBarOverContainer(false)
        }
        super.onPause()
    }

    /**
     * Open hook with a default of scrolling back to the top. Subclasses may override it to react
     * to a tap on the title text in another way.
     */
    protected open fun onTitleTextClicked() {
        scrollToTop()
    }

    /**
     * Set the main title for this Profile Page
     *
     * @param title       Title String - Required
     */
    protected fun setTitle(title: String) {
        // Unlike the button setters, the title always marks the model dirty, so the new text shows
        // without any further call.
        titleHeader.model.setTitle(title).markDirty()
    }

    protected fun setTitle(@StringRes stringId: Int) {
        setTitle(StringUtil.getStringTemplate(stringId))
    }

    /**
     * The dirty flag is optional here. Several header changes can be made with markDirty = false
     * and then shown with one refresh. The default onClick does nothing, so the button shows but
     * reacts to no tap.
     */
    protected fun setTitleLeftButton(text: String, markDirty: Boolean = false, onClick: MNAction = MNAction { }) {
        titleHeader
            .model.setPrimaryLeftTextButton(text) { onClick.run() }
        if (markDirty) {
            titleHeader.model.markDirty()
        }
    }
    protected fun setTitleLeftButton(@StringRes stringId: Int, markDirty: Boolean = false, onClick: MNAction = MNAction { }) {
        setTitleLeftButton(getStringTemplate(stringId), markDirty, onClick)
    }

    /**
     * Icon setters always mark the header dirty, unlike the text button setters.
     */
    protected fun setTitlePrimaryLeftIcon(@DrawableRes iconId: Int, callback: MNConsumer<IconGutterModel>) {
        titleHeader.model.setPrimaryLeftIcon(iconId, callback)
        titleHeader.model.markDirty()
    }

    /**
     * Works like setTitleLeftButton on the right side. It is redrawn only when markDirty is true
     * or when a later call marks the model dirty.
     */
    protected fun setTitleRightButton(text: String, markDirty: Boolean = false, onClick: MNAction = MNAction { }) {
        titleHeader
            .model.setPrimaryRightTextButton(text) { onClick.run() }
        if (markDirty) {
            titleHeader.model.markDirty()
        }
    }
    protected fun setTitleRightButton(@StringRes stringId: Int, markDirty: Boolean = false, onClick: MNAction = MNAction { }) {
        setTitleRightButton(getStringTemplate(stringId), markDirty, onClick)
    }

    protected fun setTitlePrimaryRightIcon(@DrawableRes iconId: Int, callback: MNConsumer<IconGutterModel>) {
        titleHeader.model.setPrimaryRightIcon(iconId, callback)
        titleHeader.model.markDirty()
    }

    /**
     * Background Image Methods
     */
    protected fun setBackgroundImage(bitmap: Bitmap) {
        // The image is set first, with the flag passed as true, and then tinted with
        // R.color.grey_1_alpha50. The tint is applied on every call, together with the image.
        withContainerBackgroundImage(bitmap, true)
        withContainerBackgroundTint(getColor(R.color.grey_1_alpha50))
    }
    protected fun clearMainContainer() {
        // Removes only what the add helpers put into the main container. The header and any
        // spinner placeholder in the body stay.
        mainContainer.clearChildren()
    }
    /**
     * Composite Components
     */
    protected fun addMainContainerComponent(component: BaseComponent<*, *>, addDefaultSideMargins: Boolean = true) {
        // Pass false to keep whatever horizontal margins the component already has. When true, the
        // defaults are applied before the component is appended.
        if (addDefaultSideMargins) {
            component.withDefaultHorizontalMargins()
        }
        mainContainer.addChild(component)
    }
    protected fun addSpinnerPlaceholder() {
        // The spinner goes into the body, not the main container. It therefore shows below all
        // main content and is not removed by clearMainContainer. The reference is stored so it can
        // be removed later.
        val placeholder = PlaceholderComponent.darkSpinner250DpPlaceholder()
            .withTopMarginRes(R.dimen.pixel_40dp)
        spinnerPlaceholder = placeholder
        addBodyComponent(placeholder)
    }
    protected fun removeSpinnerPlaceholder() {
        // Does nothing if no placeholder was ever added.
        if (spinnerPlaceholder.isNotNull()) {
            removeBodyComponent(spinnerPlaceholder)
        }
    }
    /**
     * The default height comes from getDimen(R.dimen.pixel_40dp). The spacer is returned already
     * appended, so the caller can change it in place.
     */
    protected fun addSpacer(heightDp: Int = getDimen(R.dimen.pixel_40dp)): DividerComponent {
        return DividerComponent.spaceDivider(heightDp).also {
            mainContainer.addChild(it)
        }
    }
    protected fun addAvatar(url: String, hasBorder: Boolean = false): StackedAvatarComponent {
        // hasBorder is passed to addAvatar as 1 when true and 0 when false. The avatar is 128dp,
        // centred, with 24dp above and 20dp below.
        return StackedAvatarComponent(
            StackedAvatarModel()
                .addAvatar(url, if (hasBorder) 1 else 0)
                .setSize(R.dimen.pixel_128dp)
        )
            .setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)
            .also { mainContainer.addChild(it) }
    }
    protected fun addAvatar(bitmap: Bitmap): StackedAvatarComponent {
        // The bitmap variant always passes 1 as the second addAvatar argument, so it has no choice
        // equivalent to hasBorder.
        return StackedAvatarComponent(
            StackedAvatarModel()
                .addAvatar(bitmap, 1)
                .setSize(R.dimen.pixel_128dp)
        )
            .setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)
            .also {
                mainContainer.addChild(it)
            }
    }
    protected fun addText(text: String, style: Int, alignment: Int = 0): TextComponent {
        // Alignment defaults to 0. The text gets default horizontal margins before it is appended.
        return TextComponent
            .create(text, style, alignment)
            .withDefaultHorizontalMargins()
            .also { mainContainer.addChild(it) }
    }
    protected fun addText(@StringRes stringId: Int, style: Int, alignment: Int = 0): TextComponent {
        return addText(getStringTemplate(stringId), style, alignment)
    }
    protected fun addTitledText(title: String, content: String): ContainerComponent {
        // Two texts are stacked in one wrapper: the title in style 3145760 with a 20dp top margin,
        // then the content in style 3145728 with an 8dp top margin. Only the wrapper gets the
        // default side margins, so the inner texts line up with its edges.
        return ContainerComponent.create()
            .withDefaultHorizontalMargins().apply {
                addChild(TextComponent.create(title, 3145760)
                    .withTopMarginRes(R.dimen.pixel_20dp))
                addChild(TextComponent.create(content, 3145728)
                    .withTopMarginRes(R.dimen.pixel_8dp))
                mainContainer.addChild(this)
            }
    }
    protected fun addTitledText(@StringRes titleId: Int, content: String): ContainerComponent {
        return addTitledText(getStringTemplate(titleId), content)
    }
    protected fun addSectionTitle(title: String): TextComponent {
        // Uses the same style and 20dp top margin as the title in addTitledText, but with no
        // content text below it.
        return TextComponent.create(title, 3145760)
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()
            .also { mainContainer.addChild(it) }
    }
    protected fun addSectionTitle(@StringRes titleId: Int): TextComponent {
        return addSectionTitle(getStringTemplate(titleId))
    }
    protected fun addEditField(
        title: String,
        hint: String,
        multiline: Boolean = false,
        input: String = "",
        onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }
    ): EditComponent {
        // The field gets a title, hint and starting text and uses style 90. The handler is called
        // with the component and its new text.
        return EditComponent(EditModel()).apply {
            model.titleText = title
            model.hintText = hint
            model.inputText = input
            this.style = 90
            if (multiline) {
                // Multiline ORs TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_MULTI_LINE. Without it,
                // setInputStyle is never called and the EditComponent keeps its own input style.
                this.setInputStyle(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            }
            this.setTextChangeHandler(onTextChanged)
            this.withDefaultHorizontalMargins().withTopMarginRes(R.dimen.pixel_20dp)
            // The qualified this names the fragment's container, since inside apply the bare this
            // is the EditComponent being built.
            this@BaseProfileFragment.mainContainer.addChild(this)
        }
    }
    protected fun addEditField(
        @StringRes titleId: Int,
        @StringRes hintId: Int,
        multiline: Boolean = false,
        input: String = "",
        onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }
    ): EditComponent {
        return addEditField(getStringTemplate(titleId), getStringTemplate(hintId), multiline, input, onTextChanged)
    }
    protected fun addSplitEditField(leftHint: String, rightHint: String, leftInput: String, rightInput: String, onLeftTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }, onRightTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): SplitContainerComponent {
        // Two title-less edit fields side by side in style 90, each with its own change handler.
        // The left field's 5dp right margin and the right field's 5dp left margin together leave a
        // 10dp gap.
        return SplitContainerComponent(
            SplitContainerModel()
        ).apply {
            withDefaultHorizontalMargins()

            this.setLeftComponent(EditComponent(EditModel()).apply {
                model.hintText = leftHint
                model.inputText = leftInput
                this.style = 90
                this.setTextChangeHandler(onLeftTextChanged)
                this.withRightMarginRes(R.dimen.pixel_5dp)
            })

            this.setRightComponent(EditComponent(EditModel()).apply {
                model.hintText = rightHint
                model.inputText = rightInput
                this.style = 90
                this.setTextChangeHandler(onRightTextChanged)
                this.withLeftMarginRes(R.dimen.pixel_5dp)
            })

            mainContainer.addChild(this)
        }
    }
    protected fun addSplitEditField(@StringRes leftHintId: Int, @StringRes rightHintId: Int, leftInput: String, rightInput: String, onLeftTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }, onRightTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): SplitContainerComponent {
        return addSplitEditField(getStringTemplate(leftHintId), getStringTemplate(rightHintId), leftInput, rightInput, onLeftTextChanged, onRightTextChanged)
    }
    protected fun addBadgedInputField(@DrawableRes iconId: Int, hint: String, input: String, onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): SplitContainerComponent {
        return SplitContainerComponent(
            SplitContainerModel().setColumnWidth(4)
        ).apply {
            withDefaultHorizontalMargins()
            setVerticalAlignment(1)

            this.setLeftComponent(
                BadgeFlowComponent
                    .create(BadgeModel.createProfileButtonBadge(iconId))
                    .withRightMarginRes(R.dimen.pixel_5dp)
            )
            this.setRightComponent(
                EditComponent(EditModel()).apply {
                    model.hintText = hint
                    model.inputText = input
                    this.style = 90
                    this.setTextChangeHandler(onTextChanged)
                    this.withLeftMarginRes(R.dimen.pixel_5dp)
                }
            )
            mainContainer.addChild(this)
        }
    }

    protected fun addBadgedInputField(@DrawableRes iconId: Int, @StringRes hintId: Int, input: String, onTextChanged: MNBiConsumer<EditComponent, String> = MNBiConsumer { _, _ -> }): SplitContainerComponent {
        return addBadgedInputField(iconId, getStringTemplate(hintId), input, onTextChanged)
    }
    protected fun addButton(text: String, onClick: MNConsumer<ButtonComponent> = MNConsumer { }): ButtonComponent {
        // Buttons made here always use style 124. The listener goes through MNCallback.safeInvoke
        // rather than calling onClick directly.
        return ButtonComponent
            .create(text, 124)
            .also { component ->
                // The click always reports the created button itself
                component.setOnClickListener { MNCallback.safeInvoke(onClick, component) }
                component.withDefaultHorizontalMargins()
                mainContainer.addChild(component)
            }
    }
    protected fun addButton(@StringRes stringId: Int, onClick: MNConsumer<ButtonComponent> = MNConsumer { }): ButtonComponent {
        return addButton(getStringTemplate(stringId), onClick)
    }
    protected fun addSplitButtons(leftButtonText: String, rightButtonText: String, leftButtonToggled: Boolean, onLeftClick: MNConsumer<ButtonComponent> = MNConsumer { }, onRightClick: MNConsumer<ButtonComponent> = MNConsumer { }, onButtonCreated: MNBiConsumer<ButtonComponent, ButtonComponent>): SplitContainerComponent {
        return SplitContainerComponent(
            SplitContainerModel()
        ).apply {

            withTopMarginRes(R.dimen.pixel_20dp)
            withDefaultHorizontalMargins()

            // The left button's style depends on the toggle. With leftButtonToggled true it gets
            // 124, the same as addButton. With false it gets 220, the same as the right button,
            // which is always 220.
            val leftBtn = ButtonComponent
                .create(leftButtonText, if (leftButtonToggled) 124 else 220)
                .setOnClickListener { c -> MNCallback.safeInvoke(onLeftClick, c) }.apply {
                    this.withRightMarginRes(R.dimen.pixel_5dp)
                }

            this.setLeftComponent(leftBtn)

            val rightBtn = ButtonComponent.create(rightButtonText, 220)
                .setOnClickListener { c -> MNCallback.safeInvoke(onRightClick, c) }
                .withLeftMarginRes(R.dimen.pixel_5dp)
            this.setRightComponent(rightBtn)

            mainContainer.addChild(this)

            // Runs last, after the split has been appended to the main container, and hands the
            // caller both buttons so it can keep references to them. This parameter has no
            // default, so every caller must supply it.
            onButtonCreated.accept(leftBtn, rightBtn)
        }
    }
    protected fun addLargePrompt(@DrawableRes iconId: Int, text: String, onClick: MNAction = MNAction { }): ContainerComponent {
        // A card in the white alpha-15 colour. The same onClick is set as the click handler on the
        // card, on the icon and on the text, so a tap on any of the three runs it.
        return ContainerComponent
            .createCard().apply {
                withTopMarginRes(R.dimen.pixel_8dp)
                withDefaultHorizontalMargins()
                model.setWhiteAlpha15Color()
                model.setOnClickHandler { onClick.run() }

                addChild(ViewComponent(
                    IconView(viewContext).apply {
                        // The image resource is set before painting, because ColorPainter works on
                        // the drawable that setImageResource produces. The 32 size and white tint
                        // apply to that drawable.
                        setImageResource(iconId)
                        setIconSize(32)
                        ColorPainter.paint(drawable, R.color.white)
                    }
                ).setHorizontalAlignment(Gravity.CENTER_HORIZONTAL).withTopMarginRes(R.dimen.pixel_34dp).apply {
                    model.setOnClickHandler { onClick.run() }
                })

                addChild(TextComponent
                    .create(text, 3145760)
                    .setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
                    .withTopMarginRes(R.dimen.pixel_8dp)
                    .withBottomMarginRes(R.dimen.pixel_34dp).apply {
                        model.setOnClickHandler { onClick.run() }
                    })
                mainContainer.addChild(this)
            }
    }

    protected fun addLargePrompt(@DrawableRes iconId: Int, @StringRes textId: Int, onClick: MNAction = MNAction { }): ContainerComponent {
        return addLargePrompt(iconId, getStringTemplate(textId), onClick)
    }
    protected fun addFollowCounts(followers: Int, following: Int, onFollowersClick: MNConsumer<ButtonComponent> = MNConsumer { }, onFollowingClick: MNConsumer<ButtonComponent> = MNConsumer { }, onButtonCreated: MNBiConsumer<ButtonComponent, ButtonComponent>): ContainerComponent {
        // Builds two rows: labels from R.string.followers and R.string.following, then a second
        // row 8dp lower with the counts as buttons in style 810.
        return ContainerComponent.create()
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()
            .apply {
                this.addChild(SplitContainerComponent(SplitContainerModel())
                    .setLeftComponent(TextComponent.create(R.string.followers, 3145760))
                    .setRightComponent(TextComponent.create(R.string.following, 3145760)))

                val countsContainer = SplitContainerComponent(SplitContainerModel())
                    .withTopMarginRes(R.dimen.pixel_8dp)

                // The count is shown as plain decimal text, for example 1200 becomes "1200", with
                // no grouping or shortening.
                val followersBtn = ButtonComponent.create(followers.toString(), 810)
                    .setOnClickListener { c -> MNCallback.safeInvoke(onFollowersClick, c) }.apply {
                        withRightMarginRes(R.dimen.pixel_5dp)
                    }
                countsContainer.setLeftComponent(followersBtn)

                val followingBtn = ButtonComponent.create(following.toString(), 810)
                    .setOnClickListener { c -> MNCallback.safeInvoke(onFollowingClick, c) }.apply {
                        withLeftMarginRes(R.dimen.pixel_5dp)
                    }
                countsContainer.setRightComponent(followingBtn)

                addChild(countsContainer)

                mainContainer.addChild(this)

                // Like addSplitButtons, the callback receives both buttons only after the whole
                // group is in the main container.
                onButtonCreated.accept(followersBtn, followingBtn)
            }
    }
    protected fun addBadgeGroup(title: String, badges: Array<BadgeModel>, onBadgeClick: MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent {
        // A title in style 3145760 with a 20dp top margin, then a badge flow of every given badge.
        // Each tap hands the tapped BadgeModel to onBadgeClick through MNCallback.safeInvoke.
        return ContainerComponent
            .create()
            .withDefaultHorizontalMargins()
            .apply {
                addChild(TextComponent
                    .create(title, 3145760)
                    .withTopMarginRes(R.dimen.pixel_20dp))
                addChild(BadgeFlowComponent(BadgeFlowModel().addBadge(*badges))
                    .setOnBadgeClickListener { model -> MNCallback.safeInvoke(onBadgeClick, model) }).apply {
                    withTopMarginRes(R.dimen.pixel_8dp)
                }
                mainContainer.addChild(this)
            }
    }
    protected fun addBadgeGroup(@StringRes titleId: Int, badges: Array<BadgeModel>, onBadgeClick: MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent {
        return addBadgeGroup(getStringTemplate(titleId), badges, onBadgeClick)
    }
    protected fun addBadgeGroup(title: String, badge: BadgeModel, onBadgeClick: MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent {
        // Wraps the single badge in a one-element array and uses the array overload.
        return addBadgeGroup(title, arrayOf(badge), onBadgeClick)
    }
    protected fun addBadgeGroup(@StringRes titleId: Int, badge: BadgeModel, onBadgeClick: MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent {
        return addBadgeGroup(titleId, arrayOf(badge), onBadgeClick)
    }
    protected fun addSpacesBadgeGroup(title: String, spaces: List<SpaceInfo>, onBadgeClick: MNConsumer<BadgeModel> = MNConsumer { }): ContainerComponent {
        // For an empty list, a new empty container is returned that is never added to the main
        // container, so nothing appears on screen.
        return if (spaces.isEmpty()) {
            ContainerComponent.create()
        } else {
            ContainerComponent.create()
                .withTopMarginRes(R.dimen.pixel_40dp)
                .withDefaultHorizontalMargins()
                .apply {
                    addChild(TextComponent.create(title, 3145760))

                    // One profile-space badge for each SpaceInfo, in list order. They are spread
                    // into BadgeFlowComponent.create as varargs.
                    val spaceBadges = spaces.map { BadgeModel.createProfileSpaceButtonBadge(it) }
                    addChild(BadgeFlowComponent
                        .create(*spaceBadges.toTypedArray())
                        .setOnBadgeClickListener { model -> MNCallback.safeInvoke(onBadgeClick, model) })

                    mainContainer.addChild(this)
                }
        }
    }

    protected fun addEvents(events: List<Event>, onMoreClick: MNAction = MNAction { }): ContainerComponent {
        // An empty list gives a detached empty container, the same as addSpacesBadgeGroup.
        return if (events.isEmpty()) {
            ContainerComponent.create()
        } else {
            ContainerComponent.create()
                .withTopMarginRes(R.dimen.pixel_40dp)
                .withDefaultHorizontalMargins()
                .apply {
                    addChild(TextComponent.create(R.string.events, 3145760))

                    // At most the first three events get a card. Tapping a card selects that
                    // event's post id with its current instance index and navigates to it.
                    events.take(3).forEach { event ->
                        addChild(MiniEventCardComponent.create(event)
                            .withTopMarginRes(R.dimen.pixel_8dp).apply {
                                model.setOnClickHandler {
                                    ContentController.selectPostId(event.id)
                                        .withInstanceIndex(event.currentInstance.index)
                                        .go()
                                }
                            }
                        )
                    }

                    // The see-more badge appears only when there are more than three events. With
                    // 5 events, three cards show plus the badge; with exactly 3, there is no
                    // badge. The badge is built with icon 0 and a click calls onMoreClick.
                    if (events.size > 3) {
                        addChild(BadgeFlowComponent
                            .create(BadgeModel.createProfileButtonBadge(0, com.syrino.android.extensions.getString(R.string.see_more_arrow)))
                            .setOnBadgeClickListener {
                                Timber.d("Events More Button Clicked")
                                MNCallback.safeInvoke(onMoreClick)
                            }
                        )
                    }

                    mainContainer.addChild(this)
                }
        }
    }
    protected fun addPersonalLinks(personalLinks: List<EmbeddedLinkData>, isCurrentUser: Boolean, isEditMode: Boolean) {
        if (personalLinks.isNotEmpty()) {
            val badges = mutableListOf<BadgeModel>().apply {
                // Providers that occur more than once are labelled by link title instead
                val counts = personalLinks.groupingBy { it.providerName }.eachCount()
                val countsMap = counts.filter { it.value > 1 }

                personalLinks.forEach {
                    val text = if (countsMap.containsKey(it.providerName)) it.title else it.providerName
                    // A link with a favicon gets an avatar badge of that favicon. Others get a
                    // check icon tinted R.color.color_5. Both use icon size 24 and carry the link
                    // url as the tag that the click handler reads.
                    add(if (it.hasFavicon) {
                        BadgeModel.createProfileButtonBadgeWithAvatar(it.faviconUrl, text, iconSizeOverride = 24, tag = it.url)
                    } else {
                        BadgeModel.createProfileButtonBadge(R.drawable.check_breakout_circle_24, text, iconColorOverride = getColor(R.color.color_5), iconSizeOverride = 24, tag = it.url)
                    })
                }

                // The pencil badge is appended after all link badges and has no tag, so tapping it
                // takes the non-link branch of the click handler.
                if (isCurrentUser && isEditMode) {
                    add(BadgeModel.createProfileButtonBadge(R.drawable.pencil_24))
                }
            }
            // A badge whose tag is a String opens that url through UrlUtil.handleUrl. Any other
            // badge opens PersonalLinksEditFragment in edit mode, and
            // ProfileEditFragment.create(4) otherwise.
            addBadgeGroup(R.string.personal_links, badges.toTypedArray()) { badge ->
                if (badge.hasTag() && badge.tag is String) {
                    Timber.d("Tapped Badge with link: ${badge.tag}")
                    UrlUtil.handleUrl(badge.tag as String)
                } else {
                    (if (isEditMode) PersonalLinksEditFragment.create() else ProfileEditFragment.create(4)).show()
                }
            }
        } else if (isCurrentUser && isEditMode) {
            // With no links, only the current user in edit mode gets a group, holding just the
            // pencil badge. Since isEditMode is true here, a tap opens PersonalLinksEditFragment.
            // In every other case nothing is added.
            addBadgeGroup(R.string.personal_links, BadgeModel.createProfileButtonBadge(R.drawable.pencil_24)) {
                (if (isEditMode) PersonalLinksEditFragment.create() else ProfileEditFragment.create(4)).show()
            }
        }
    }

    companion object
}
