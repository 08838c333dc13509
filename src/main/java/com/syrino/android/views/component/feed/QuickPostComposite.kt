/*
 * Builds a quick-post card that shows a background or cropped image, body text, an optional
 * attachment, and then either feed controls or detail controls. onSetupComponents creates and
 * inflates the child components once, so it must run before onPopulateView, which reads the
 * lateinit fields. onPopulateView then clears the main container and re-adds children in on-screen
 * order, based on the card data and isDetailMode. In detail mode the card hands its background
 * image to the feed host, shows tags early and the full text, and ends with a cheer bar. In feed
 * mode it uses spacers, three-line text and an action bar. The cropped-image container is shared
 * between a still image and a video thumbnail.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.component.content.feed.QuickPostCompositeModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.ViewImageDialog

class QuickPostComposite(
    model: QuickPostCompositeModel,
) : PostCardComposite<QuickPostComposite, QuickPostCompositeModel, QuickPostCard>(model) {

    /**
     * The two spacers are created only when not in detail mode, and onPopulateView reads them only
     * on the matching branches; reading them in detail mode would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var bodyTextComponent: TextComponent
    private lateinit var bottomBodySpacer: DividerComponent
    /**
     * Reused for either the cropped still image or the video thumbnail. The cropped-image branch
     * excludes posts with video, so at most one use adds it per populate.
     */
    private lateinit var croppedImageContainer: ContainerComponent
    private lateinit var embeddedMediaComponent: EmbeddedMediaComponent


    override fun onSetupComponents() {
        super.onSetupComponents()

        val inflater = rootView.layoutInflater

        /*****************************************************
         ******************* CREATE ELEMENTS *****************
         *****************************************************/
        createAndAddContainer()
        createStory()
        createAttributionTitle()

        if (!isDetailMode) {
            topBodySpacer = DividerComponent.spaceDividerFullWeight()
            topBodySpacer.createView(inflater)
        }

        // Cropped image container
        croppedImageContainer = ContainerComponent(ContainerModel())
        croppedImageContainer!!.createView(inflater)

        // Body text
        bodyTextComponent = TextComponent(TextModel())
        bodyTextComponent.createView(inflater)

        // Embedded media (files and links)
        embeddedMediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())
        // Unlike its siblings, this one is inflated with the main container passed as the parent
        // ViewGroup.
        embeddedMediaComponent.createView(inflater, containerComponent.container as ViewGroup)

        if (isDetailMode) {
            createCheerBar()
        } else {
            bottomBodySpacer = DividerComponent.spaceDividerFullWeight()
            bottomBodySpacer.createView(inflater)
            createActionBar()
        }
        createLocationAndDateText()
        createTags()
    }

    override fun onPopulateView() {
        // Clearing first lets populate run again without duplicating children. Every addChild call
        // below appends, so the order of the calls is the display order.
        containerComponent.clearChildren()

        val pc = model.cardModel
        setHeight(model.height)
        setMinimumHeight(model.minimumHeight)

        // Container
        containerComponent.withTopPadding(0)
        // In detail mode the image goes to the feed host, and the content is padded below the
        // title bar. In feed mode the container shows the image, and a tap opens it. Without an
        // image, a tap calls onCardClicked through a debouncer.
        if (pc.hasBackgroundImage) {
            if (isDetailMode) {
                containerComponent.withTopPadding(getDp(R.dimen.title_bar_height))
                model.feedHost.setHostBackgroundImage(pc.mainImageUrl)
            }
            else {
                containerComponent.model
                    .setBackgroundImageUrl(pc.mainImageUrl)
                    .setOnClickHandler { c: ContainerModel -> openMainImage(pc, c) }
            }
        } else {
            containerComponent.model
                .clearBackgroundImageUrl()
                .setOnClickHandler(MNDebouncer().debouncedConsumer<ContainerModel> { onCardClicked() })
        }
        containerComponent.setStyle(10)

        val containerModel = containerComponent.model
        // contrastStyle 0 gives white, 1 gives transparent, and 2 takes its color from the context
        // space. Any other value falls back to white.
        when (pc.contrastStyle) {
            0 -> containerModel.setWhiteColor()
            1 -> containerModel.setTransparentColor()
            2 -> containerModel.setColorFromSpace(pc.contextSpace)
            else -> containerModel.setWhiteColor()
        }

        containerComponent.renderAndPopulate()
        addStory()
        addAttributionTitle()
        if (isDetailMode) addTags()

        // Cropped image container
        if (pc.hasCroppedImage && !pc.hasVideoAttachment) {
            croppedImageContainer
                .setStyle(10)
                .withMarginsRes(R.dimen.pixel_20dp)
            croppedImageContainer.model
                .setBackgroundImageUrl(pc.croppedImageUrl)
                .setBackgroundImageTint(getColor(R.color.transparent))
                .setFixedHeight(pc.croppedImageHeight)
                .setOnClickHandler { c: ContainerModel -> openCroppedImage(pc, c) }
                .clearIconOverlay()
            containerComponent.addChild(croppedImageContainer)
        } else if (!isDetailMode) {
            containerComponent.addChild(topBodySpacer)
        }

        // Body Text
        if (!pc.postText.isBlank()) {
            bodyTextComponent.model.apply {
                setTextAsHtml(pc.postText)
                setThemeContext(pc.contextTheme)
                // Links use theme colors only on the white style-0 background.
                setUseThemeForLinks(pc.contrastStyle == 0)
                setOnClickHandler(MNDebouncer().debouncedConsumer<TextModel> { onCardClicked() })
            }

            // Feed cards cut the text off at three lines, while detail mode shows all of it.
            if (isDetailMode) bodyTextComponent.model.clearMaxLines()
            else bodyTextComponent.model.setMaxLines(3)

            bodyTextComponent
                .withTopMarginRes(R.dimen.pixel_16dp)
                .withDefaultHorizontalMargins()
            // The text style follows contrastStyle just as the container color does: 0 gives 110,
            // 1 gives 111, 2 gives 112, and any other value gives 110.
            bodyTextComponent.setStyle(
                when (pc.contrastStyle) {
                    0 -> 110
                    1 -> 111
                    2 -> 112
                    else -> 110
                }
            )
            containerComponent.addChild(bodyTextComponent)
        }

        addLocationAndDateText()

        // Embedded media
        if (pc.hasVideoAttachment && !pc.hasEmbeddedLink) {
            croppedImageContainer
                .setStyle(10)
                .withMarginsRes(R.dimen.pixel_20dp)
            // The overlay is set here and cleared in the cropped-image branch because the
            // container is reused, so each use must set its own overlay state.
            croppedImageContainer.model
                .setBackgroundImageUrl(pc.thumbnailImageUrl)
                .setFixedHeight(pc.croppedImageHeight)
                .setOnClickHandler { c: ContainerModel -> playMainVideo(pc, c) }
                .setIconOverlay(R.drawable.play_button_40, 40)
            containerComponent.addChild(croppedImageContainer)

        } else if (pc.hasFileAttachment) {
            // Only the first file attachment is shown, and tapping it starts a background download
            // of that asset.
            val firstFileAttachment = pc.firstFileAttachment
            embeddedMediaComponent.model
                .setThemeContext(model.cardModel.contextTheme)
                .populateFromAsset(firstFileAttachment, false)
                .setOnClickHandler { m: EmbeddedMediaModel ->
                    downloadAttachment(
                        firstFileAttachment,
                        m
                    )
                }
                .show()
                .markDirty()

            embeddedMediaComponent
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withDefaultHorizontalMargins()
            containerComponent.addChild(embeddedMediaComponent)

        } else if (pc.hasEmbeddedLink) {
            val embeddedLink = pc.embeddedLink
            embeddedMediaComponent.model
                .setThemeContext(model.cardModel.contextTheme)
                .populateFromEmbeddedLink(embeddedLink)
                .setOnClickHandler { m: EmbeddedMediaModel ->
                    openEmbeddedLink(
                        embeddedLink,
                        m
                    )
                }
                .show()
                .markDirty()

            embeddedMediaComponent
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withDefaultHorizontalMargins()
            containerComponent.addChild(embeddedMediaComponent)
        }

        if (isDetailMode) addCheerBar()
        else {
            addTags()

            // Without a main image the spacer takes the remaining weight
            bottomBodySpacer.model.setWeight(if (pc.hasMainImage()) 0.0f else 1.0f)
            containerComponent.addChild(bottomBodySpacer)
            addActionBar()
        }
    }

    /**
     * Both image handlers open largeScaleImageUrl rather than the main or cropped URL that is
     * displayed.
     */
    private fun openMainImage(pc: QuickPostCard, model: ContainerModel) {
        ViewImageDialog.createUsingUrl(pc.largeScaleImageUrl).show()
    }

    private fun openCroppedImage(pc: QuickPostCard, model: ContainerModel) {
        ViewImageDialog.createUsingUrl(pc.largeScaleImageUrl).show()
    }

    /**
     * The video is launched on the main activity from the post's external asset id.
     */
    private fun playMainVideo(pc: QuickPostCard, model: ContainerModel) {
        VideoManager.launch(
            MBApplication.getMainActivity(),
            VideoSource.createSimpleMighty(pc.mainVideoExternalAssetId)
        )
    }

    private fun downloadAttachment(asset: AssetData, model: EmbeddedMediaModel) {
        AssetHandler.downloadFileInBackground(asset)
    }

    private fun openEmbeddedLink(embeddedLink: EmbeddedLinkData, model: EmbeddedMediaModel) {
        UrlUtil.handleUrl(embeddedLink.url)
    }

    override fun onRenderLayout() {
    }

    /**
     * Title color style: contrastStyle 1 gives 2, and 2 gives 100 plus the post's theme context.
     * Any other value, including 0, gives 0.
     */
    override fun onSetupTitle(titleModel: TitleModel) {
        super.onSetupTitle(titleModel)

        //******************************************************************************************
        // Set the style of the main post card title based on the card configuration
        //******************************************************************************************
        when (postCard.contrastStyle) {
            1 -> titleModel.setColorStyle(2)
            2 -> {
                titleModel.setColorStyle(100)
                titleModel.setThemeContext(postCard.contextTheme)
            }
            else -> titleModel.setColorStyle(0)
        }
    }
}
