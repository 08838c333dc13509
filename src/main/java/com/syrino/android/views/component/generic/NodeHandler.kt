/*
 * Called for each jsoup node, it splits HTML into text paragraphs and images for
 * HtmlBlocksComponent. Inline markup and text pile up in the shared builder. An image, bare or as
 * the first child of an anchor, first flushes the builder as a paragraph and then goes to
 * processImageElement. Nodes with other names are ignored. Text after the last image stays in the
 * builder.
 */
package com.syrino.android.views.component.generic

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import timber.log.Timber

internal class NodeHandler(
    private val paragraph: StringBuilder,
    private val component: HtmlBlocksComponent
) : (Node) -> Unit {

    override operator fun invoke(node: Node) {
        when (node.nodeName()) {
            "a" -> {
                // Only the first child is checked.
                if (node.childNodeSize() > 0 && node.childNode(0).nodeName() == "img") {
                    // Anchor-wrapped Images should be treated as Images
                    Timber.v("Adding Anchor-Wrapped Image")
                    // Flushing first keeps text before the image in order, and clearing stops it
                    // from being emitted twice.
                    component.addParagraph(paragraph.toString())
                    paragraph.clear()
                    // The anchor itself is passed, not its img child.
                    component.processImageElement(node as Element)
                }
                else {
                    // Anchors
                    Timber.v("Adding Anchor : '${node.outerHtml()}'")
                    paragraph.append(node.outerHtml())
                }
            }
            "img" -> {
                // Images
                Timber.v("Adding Image")
                component.addParagraph(paragraph.toString())
                paragraph.clear()
                component.processImageElement(node as Element)
            }
            "strike", "strong", "b", "i", "br", "em", "#text" -> {
                // Apply paragraph block content
                Timber.v("Applying Paragraph Block Content. Type: ${node.nodeName()}, '${node.outerHtml()}'")
                // outerHtml keeps the tags, so formatting survives in the paragraph. "#text" is
                // jsoup's name for plain text nodes.
                paragraph.append(node.outerHtml())
            }
            else -> return
        }
    }
}
