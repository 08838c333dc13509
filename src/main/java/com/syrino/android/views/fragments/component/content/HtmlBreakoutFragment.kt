/*
 * Shows a popup with a styled title and one card of HTML content. create stores the title, space
 * context, card title and HTML as fragment arguments. onSetupComponents reads them back with
 * defaults, themes the title component with the space context and attaches it, then adds the HTML
 * as a carded component followed by a bottom spacer. The hero container is hidden each time setup
 * runs.
 */
package com.syrino.android.views.fragments.component.content

import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.HtmlBlocksComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.navigation.PopupNavigation

/**
 * A fragment that shows HTML content using a title style
 */
@PopupNavigation
class HtmlBreakoutFragment : BaseInfoFragment<HtmlBreakoutFragment>() {

    companion object {
        const val ARGUMENT_TITLE = "title"
        const val ARGUMENT_SPACE_CONTEXT = "space_context"
        const val ARGUMENT_CARD_TITLE = "card_title"
        const val ARGUMENT_HTML = "html"

        fun create(title: String, spaceContext: SpaceInfo, cardTitle: String, cardHtml: String): HtmlBreakoutFragment {
            return HtmlBreakoutFragment().apply { HackUtil.attachFragmentArgs(
                this,
                mapOf(
                    ARGUMENT_TITLE to title,
                    ARGUMENT_SPACE_CONTEXT to spaceContext,
                    ARGUMENT_CARD_TITLE to cardTitle,
                    ARGUMENT_HTML to cardHtml
                )
            ) }
        }
    }

    /**
     * Created with the fragment; its corner and color styles are fixed here, while its theme and
     * title are set later in onSetupComponents.
     */
    private val titleComponent
            = TitleComponent(TitleModel.createFor(this).apply { setCornerStyle(1)
            setColorStyle(100) })

    override fun onSetupComponents() {
        super.onSetupComponents()
        toggleHeroContainer(false)

        val title: String = getArgumentSafe(ARGUMENT_TITLE, "")
        // A missing space context falls back to one created from the current network; the string
        // arguments fall back to empty.
        val spaceContext: SpaceInfo = getArgumentSafe(ARGUMENT_SPACE_CONTEXT, SpaceInfo.createFromCurrentNetwork())
        val cardTitle: String = getArgumentSafe(ARGUMENT_CARD_TITLE, "")
        val html: String = getArgumentSafe(ARGUMENT_HTML, "")

        this.titleComponent.model.setThemeContext(spaceContext).setTitle(title)
        this.titleComponent.attachToFragment(this)

        val htmlComponent = HtmlBlocksComponent(HtmlBlocksModel().setHtmlContent(html)).withDefaultHorizontalMargins()
        addCardedComponent(cardTitle, htmlComponent)

        addBottomSpacer()
    }
}
