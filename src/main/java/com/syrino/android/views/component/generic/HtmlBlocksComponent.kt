/*
 * Turns an HTML string from the model into a vertical stack of native child views, optionally cut
 * to a maximum height with a fade and a see-more button. onPopulateView resets the truncation
 * state, then processDom parses the HTML with Jsoup and sends each top-level body element through
 * processElement to the text, quote, divider, list or paragraph handlers, which add children to
 * the blocks container. Lists recurse through processOrderedList, processUnorderedList and
 * InlineContentCollector with a growing depth that sets the indent and bullet. After each
 * top-level element isOverflowing measures the container, and on the first overflow its height is
 * fixed to the truncation height and the remaining elements are dropped.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.models.component.generic.ImageModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.ChildrenHostComponent
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.utils.ViewHelper
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.Elements
import timber.log.Timber

class HtmlBlocksComponent(
    model: HtmlBlocksModel
) : ChildrenHostComponent<HtmlBlocksComponent, HtmlBlocksModel>(model) {
    /**
     * Receives the href of a tapped image anchor, with this component as the first argument; each
     * setter returns this for chaining.
     */
    private var linkClickHandler: MNBiConsumer<HtmlBlocksComponent, String>? = null
    private var videoClickHandler: MNBiConsumer<HtmlBlocksComponent, JSVideoSourceData>? = null
    /**
     * Invoked with this component when the see-more button is tapped; the button is shown only
     * after truncation.
     */
    private var moreClickHandler: MNConsumer<HtmlBlocksComponent>? = null
    /**
     * Layout height of the blocks container as inflated, so onPopulateView can undo the height
     * that truncation forces; null if the container had no layout params.
     */
    private var blocksContainerHeight: Int? = null

    fun setOnLinkClickListener(handler: MNBiConsumer<HtmlBlocksComponent, String>?): HtmlBlocksComponent {
        linkClickHandler = handler
        return this
    }

    fun setOnVideoClickListener(handler: MNBiConsumer<HtmlBlocksComponent, JSVideoSourceData>?): HtmlBlocksComponent {
        videoClickHandler = handler
        return this
    }

    fun setOnMoreClickListener(handler: MNConsumer<HtmlBlocksComponent>): HtmlBlocksComponent {
        moreClickHandler = handler
        return this
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_html_blocks
    }

    override fun onInitializeLayout(view: View) {
        attachChildContainer(rootView.findViewById<View>(R.id.blocks_container) as LinearLayout)
        // Read once at initialization, before any population, because processDom later overwrites
        // this height with the truncation height.
        blocksContainerHeight = rootView.findViewById<View>(R.id.blocks_container).layoutParams?.height

        // The see-more button is wired once here and stays hidden until processDom truncates.
        ViewHelper.setOnClickToViews({ onSeeMoreClick(this, it) }, rootView.findViewById<View>(R.id.see_more) as ButtonView)
    }

    /**
     * The view argument is not used; only the component is passed on to moreClickHandler.
     */
    private fun onSeeMoreClick(component: HtmlBlocksComponent, view: View) {
        Timber.d("See More Clicked")
        MNCallback.safeInvoke(component.moreClickHandler, component)
    }

    override fun onPopulateView() {
        val fadeOut: View = rootView.findViewById<View>(R.id.fade_out)
        // Everything a previous truncation changed is reset first: fade and button are hidden and
        // the container height restored, so repopulating with shorter content does not stay
        // clipped.
        fadeOut.invisible()

        val seeMore: View = rootView.findViewById<View>(R.id.see_more)
        seeMore.visible(false)

        val blocks: View = rootView.findViewById<View>(R.id.blocks_container)
        blocksContainerHeight?.let { height ->
            blocks.layoutParams?.let {
                it.height = height
                blocks.layoutParams = it
            }
        }

        // Without HTML content the existing children are left in place and nothing is parsed.
        if (model.hasHtmlContent()) {
            clearChildren()
            processDom()
        }
    }

    /*
     * Parses the HTML content and adds a child component for each top-level element
     */
    private fun processDom() {
        Timber.d("Processing DOM...")
        val document = Jsoup.parse(model.htmlContent)

        // If the body doesn't have children, just add text content
        if (document.body().children().isEmpty()) {
            // Text-only HTML such as "Hello" has no element children in the body, so its whole
            // text becomes one text child with the default style 1100.
            addTextComponent(document.body().text())
            return
        }

        // The body has children... process them individually
        for (element in document.body().children()) {
            // Overflow is checked after each top-level element, so the element that crosses the
            // limit stays and is cut off by the fixed height.
            processElement(element)

            // If the resulting component would make us overflow the maximum allowed height...
            if (this.isOverflowing) {
                Timber.d("Content height exceeded maximum. Truncating '" + element.tagName() + "'...")
                // Fixes the container's height at truncationHeight, which clips whatever was
                // measured beyond it.
                ViewHelper.alterViewDimensions(rootView.findViewById<View>(R.id.blocks_container) as LinearLayout, -1, model.truncationHeight)

                // The content is now truncated. Unhide the fade out and SEE MORE BUTTON
                val fadeOut: View = rootView.findViewById<View>(R.id.fade_out)
                fadeOut.visible(true)

                val seeMore: View = rootView.findViewById<View>(R.id.see_more)
                // The button shows only when the model has see-more text, while the fade shows in
                // either case.
                seeMore.visible(model.hasSeeMoreText())

                if (model.hasSeeMoreText()) {
                    (rootView.findViewById<View>(R.id.see_more) as ButtonView)
                        .setButtonModel(ButtonViewModel.asNavItemSecondary(model.seeMoreText))
                }
                // Once truncated, the remaining top-level elements are not processed at all.
                break
            }
        }
    }

    /*
     * Processes the supplied element into a ChildComponent representing that element.
     * If the supplied element isn't supported, it is ignored.
     */
    private fun processElement(element: Element) {
        // Headers and pre map to the style values passed to addTextComponent; element.text() drops
        // inner markup, so <h1>A <b>B</b></h1> becomes the plain text "A B".
        when (element.tagName()) {
            "h1" -> {
                Timber.v("Adding Header 1 : '" + element.text() + "'")
                addTextComponent(element.text(), 1000)
            }

            "h2" -> {
                Timber.v("Adding Header 2 : '" + element.text() + "'")
                addTextComponent(element.text(), 1001)
            }

            "h3" -> {
                Timber.v("Adding Header 3 : '" + element.text() + "'")
                addTextComponent(element.text(), 1002)
            }

            "blockquote" -> {
                Timber.v("Adding Block Quote : '" + element.html() + "'")
                // Unlike headers, a quote keeps its inner HTML and is shown as a
                // BulletTextComponent with a quote bullet, style 3 and pixel_20dp margins on the
                // left, top and bottom.
                addChild(
                    BulletTextComponent(
                        BulletTextModel().setTextAsHtml(element.html())
                            .setThemeContext(themeContext)
                            .setBulletAsQuote()
                    ).setStyle(3)
                        .withLeftMarginRes(R.dimen.pixel_20dp)
                        .withTopMarginRes(R.dimen.pixel_20dp)
                        .withBottomMarginRes(R.dimen.pixel_20dp)
                )
            }

            "pre" -> {
                Timber.v("Adding Pre-Formatted : '" + element.text() + "'")
                addTextComponent(element.text(), 1010)
            }

            "ul" -> {
                Timber.v("Adding Unordered List")
                // Top-level lists start at depth 1, which gives one pixel_20dp of left indent.
                processUnorderedList(element, 1)
            }

            "ol" -> {
                Timber.v("Adding Ordered List")
                processOrderedList(element, 1)
            }

            "p", "br", "hr" -> {
                when(element.tagName()) {
                    "hr" -> {
                        Timber.v("Adding Horizontal Rule")
                        addChild(DividerComponent.lineDividerLightBg())
                    }
                    "br" -> {
                        Timber.v("Adding Break")
                        // A top-level br adds vertical space, while hr adds a visible line.
                        addChild(DividerComponent.spaceDivider10dp())
                    }
                    "p" -> {
                        Timber.v("Adding Paragraph")
                        processParagraph(element)
                    }
                }
            }

            else -> {
                // Unsupported element. Just ignore.
            }
        }
    }

    private fun processParagraph(element: Element) {
        val sb = StringBuilder()
        // The paragraph's child nodes go to NodeHandler together with the shared builder and this
        // component; whatever the builder holds afterwards becomes one paragraph.
        forEachNodeUntilOverflow(element.childNodes(), NodeHandler(sb, this))
        addParagraph(sb.toString())
    }

    internal fun addParagraph(text: String) {
        // Empty text adds nothing, but whitespace-only text is not empty and is still added,
        // unlike addBulletItem which skips blank content.
        if (text.isNotEmpty()) {
            addTextComponent(text, 1100)
        }
    }

    /**
     * Style defaults to 1100, the same value used for paragraphs and plain body text.
     */
    private fun addTextComponent(
        text: String,
        style: Int = 1100
    ) {
        addChild(
            TextComponent(
                TextModel().setTextAsHtml(text)
                    .setThemeContext(themeContext)
            ).setStyle(style)
        )
    }

    /* ----------------------------------------
     *  Handler for images
     */
    internal fun processImageElement(element: Element) {
        // Only a and img tags add anything here. Each image's load callback re-checks cropping,
        // since the container height changes once the picture arrives.
        when(element.tagName()) {
            "a" -> {
                // An anchor counts only if its first child element has a src: <a href='x'><img
                // src='y'></a> adds an image of y that reports x on tap, while <a
                // href='x'>text</a> adds nothing.
                if (element.children().isNotEmpty() && element.child(0).hasAttr("src")) {
                    val imageUrl = element.child(0).attr("src")
                    Timber.v("Adding Image Anchor: $imageUrl")
                    addChild(ImageComponent(
                        ImageModel().setImageUrl(imageUrl))
                        .setOnImageLoadedListener { onAnchorImageLoaded(this, it) }
                        .setOnClickListener { onLinkClick(element, this, it) }
                    )
                }
            }
            "img" -> {
                if (element.hasAttr("src")) {
                    val imageUrl = element.attr("src")
                    Timber.v("Adding Image: $imageUrl")
                    addChild(ImageComponent(
                        ImageModel().setImageUrl(imageUrl))
                        .setOnImageLoadedListener { onImageLoaded(this, it) }
                    )
                }
            }
        }
    }

    /**
     * Both load callbacks defer to applyImageCrop in the same way; anchors and plain images differ
     * only in the click listener.
     */
    private fun onAnchorImageLoaded(component: HtmlBlocksComponent, image: ImageComponent) {
        component.applyImageCrop(image)
    }

    private fun onLinkClick(element: Element, component: HtmlBlocksComponent, imageComponent: ImageComponent) {
        // The href is read from the anchor at tap time; the image component argument is not used.
        val url = element.attr("href")
        Timber.d("Link Clicked: %s", url)
        MNCallback.safeInvoke(component.linkClickHandler, component, url)
    }

    private fun onImageLoaded(component: HtmlBlocksComponent, image: ImageComponent) {
        component.applyImageCrop(image)
    }

    /* ----------------------------------------
     *  Numbered Handler for OL
     */
    private fun processOrderedList(element: Element, depth: Int) {
        // Numbers count only li children, starting at 1; nested lists do not advance it and number
        // their own items from 1. For example, <ol><li>A</li><ol><li>B</li></ol><li>C</li></ol>
        // gives A as 1, B as 1 at depth 2, and C as 2.
        var itemNumber = 1
        forEachElementUntilOverflow(element.children()) {
            when (it.tagName()) {
                "li" -> {
                    Timber.v("Adding Ordered List Item")
                    processListItem(it, depth, itemNumber)
                    itemNumber++
                }
                "ul" -> {
                    Timber.v("Adding Nested Unordered List")
                    processUnorderedList(it, depth + 1)
                }
                "ol" -> {
                    Timber.v("Adding Nested Ordered List")
                    processOrderedList(it, depth + 1)
                }
            }
        }
    }

    /* ----------------------------------------
     *  Bullet Handler for UL
     */
    private fun processUnorderedList(element: Element, depth: Int) {
        // Same traversal as processOrderedList but passes null as the number, so addBulletItem
        // picks a bullet from the depth.
        forEachElementUntilOverflow(element.children()) {
            when (it.tagName()) {
                "li" -> {
                    Timber.v("Adding Unordered List Item")
                    processListItem(it, depth, null)
                }
                "ul" -> {
                    Timber.v("Adding Nested Unordered List")
                    processUnorderedList(it, depth + 1)
                }
                "ol" -> {
                    Timber.v("Adding Nested Ordered List")
                    processOrderedList(it, depth + 1)
                }
            }
        }
    }

    /* ----------------------------------------
     *  Helper class for collecting inner html in <li>
     */
    private class InlineContentCollector(
        private val sb: StringBuilder,
        private val component: HtmlBlocksComponent,
        private val depth: Int,
        private val number: Int?
    ) : (Node) -> Unit {
        override fun invoke(node: Node) {
            processNode(node)
        }

        private fun processNode(node: Node) {
            // Nodes are matched by name, and text nodes report "#text"; inline ones are kept as
            // HTML, while any other node, such as span, img or p inside an li, is dropped.
            when (node.nodeName()) {
                "a", "b", "strong", "strike", "i", "em", "br", "#text" -> {
                    // The element is inline. Collect its content
                    sb.append(node.outerHtml())
                }
                "ul" -> {
                    // If we find a nested block level elements, dump the li content so far and add it to the stack
                    component.addBulletItem(sb.toString(), depth, number)
                    // Clearing after the flush keeps the text before the nested list from
                    // appearing twice. Text after the nested list collects anew and
                    // processListItem adds it as a second bullet with the same depth and number.
                    sb.clear()
                    // The cast holds because only element nodes carry the names ul and ol.
                    component.processUnorderedList(node as Element, depth + 1)
                }
                "ol" -> {
                    // If we find a nested block level elements, dump the li content so far and add it to the stack
                    component.addBulletItem(sb.toString(), depth, number)
                    sb.clear()
                    component.processOrderedList(node as Element, depth + 1)
                }
            }
        }
    }

    /* ----------------------------------------
     *  Common List Item Handling
     */
    private fun processListItem(element: Element, depth: Int, number: Int?) {
        val sb = StringBuilder()
        // One collector per li writes into this builder, so a nested list flushes it partway
        // through the item.
        val inline = InlineContentCollector(sb, this, depth, number)
        forEachNodeUntilOverflow(element.childNodes(), inline)
        // Flushes whatever inline content remains after the last child node.
        addBulletItem(sb.toString(), depth, number)
    }

    /*
     * Processes the supplied content into a BulletTextComponent
     *
     * @param content The raw html content to be added
     */
    private fun addBulletItem(content: String, depth: Int, number: Int?) {
        // Blank content is skipped, so an li that starts directly with a nested list adds no empty
        // bullet before it.
        if (!content.isBlank()) {
            BulletTextComponent(BulletTextModel().setTextAsHtml(content)
                .setThemeContext(themeContext))
                .apply {
                    if (number != null) {
                        // A non-null number fills numbered_list_template with that number;
                        // otherwise the bullet depends on depth.
                        model.setBullet(getStringTemplate(R.string.numbered_list_template, number))
                    } else {
                        model.setBulletForDepth(depth)
                    }
                    // Indent grows linearly, so depth 3 gets three times the pixel_20dp dimension.
                    withLeftMargin(getDimen(R.dimen.pixel_20dp) * depth)
                }.let { addChild(it) }
        }
    }

    /* ----------------------------------------
     *  Utilities for Managing Truncation
     */
    /*
     * Returns true if the height of the blocks container exceeds the truncatable height
     */
    private val isOverflowing: Boolean get() {
        // Without a truncation height nothing is ever truncated.
        if (!model.hasTruncationHeight()) return false

        val blocks = rootView.findViewById<LinearLayout>(R.id.blocks_container)
        // Measuring with a width at most the screen width and an unspecified height yields the
        // full content height, whatever height truncation has fixed on the container.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(Config.getScreenWidth(), View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        blocks.measure(widthSpec, heightSpec)
        // The comparison is strict: with truncationHeight 300, a measured 300 is not overflowing
        // and 301 is.
        return rootView.findViewById<LinearLayout>(R.id.blocks_container)
            .measuredHeight > model.truncationHeight!!
    }

    /*
     * Applies the appropriate scale type to the supplied component
     */
    private fun applyImageCrop(component: ImageComponent) {
        // If the view is overflowing, choose a center fit. Otherwise, fit top
        if (isOverflowing) {
            // Wait until the other component (text, bullet text) processing is complete
            rootView.post { cropImageTop(component) }
        } else {
            // When not overflowing, the crop-top flag is cleared right away; when overflowing,
            // setting it is posted to the root view's queue to run after the current processing.
            component.setScaleTypeCropTop(false)
        }
    }

    /**
     * Runs from rootView.post, after work already queued on the main thread.
     */
    private fun cropImageTop(imageComponent: ImageComponent) {
        imageComponent.setScaleTypeCropTop(true)
    }

    /**
     * Both list walkers go through here, filtering the children with isOverflowing before applying
     * function.
     */
    private fun forEachElementUntilOverflow(elements: Elements, function: (Element) -> Unit) {
        elements.toList().takeWhile { !this.isOverflowing }.forEach(function)
    }

    /**
     * Node-level walks for paragraphs and list items go through here with the same overflow
     * filter.
     */
    private fun forEachNodeUntilOverflow(node: List<Node>, function: (Node) -> Unit) {
        node.toList().takeWhile { !isOverflowing }.forEach(function)
    }
}
