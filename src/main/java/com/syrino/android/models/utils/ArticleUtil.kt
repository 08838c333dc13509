/*
 * Wraps an article's HTML body in a full page for a web view. The head gets the video click script
 * first, then a script that sets side padding from a dimension resource and widens hero elements
 * to match. A stylesheet follows with a bundled Lato font, horizontal scrolling turned off, the
 * given CSS, and the override CSS with its $linkColor token replaced by the link color in hex.
 */
package com.syrino.android.models.utils

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.toHexString
import com.syrino.android.models.configs.Config
import kotlin.jvm.JvmStatic

object ArticleUtil {
  @JvmStatic
  fun buildArticleHtml(css: String, cssOverride: String, linkColor: Int, html: String): String {
    val horizontalMargins = getDp(R.dimen.pixel_20dp)
    // Dividing by the display density turns the resource size into density-independent units for
    // the page. For example, 40 at density 2.0 gives 20.0, so each hero element is pulled out
    // 20.0px per side and widened by 40.0px.
    val horizontalMarginsDP = horizontalMargins / Config.displayMetrics.density
    // Applies the horizontal margins to the body and stretches hero content to the full width
    val javascriptScript = ("<script>document.addEventListener('DOMContentLoaded', () => {\n" +
      "document.body.style.padding = \"0 [HORIZONTAL_MARGIN_PLACEHOLDER]px\"\n" +
      "for (let item of document.getElementsByClassName('mighty-hero-content')) {\n" +
      "item.style.setProperty(\"margin-left\", \"-[HORIZONTAL_MARGIN_PLACEHOLDER]px\", \"important\")\n" +
      "item.style.setProperty(\"margin-right\", \"-[HORIZONTAL_MARGIN_PLACEHOLDER]px\", \"important\")\n" +
      "item.style.setProperty(\"width\", \"calc(100% + [WIDTH_PLACEHOLDER]px)\", \"important\")" +
      "}" +
      "});</script>")
        .replace(
          "[HORIZONTAL_MARGIN_PLACEHOLDER]", horizontalMarginsDP.toString()
        )
        .replace(
          "[WIDTH_PLACEHOLDER]", "${horizontalMarginsDP * 2}"
        )

    // Forwards clicks on embedded videos to the native MBAndroid bridge
    val videoClickScript = "<script>document.onclick=function(e){var t=(e=e||window.event).target||e.srcElement;if(\"A\"!=t.tagName&&(t=t.parentElement),\"A\"==t.tagName&&t.classList.contains(\"mighty-video\")){if(t.classList.contains(\"mighty-video-overlay\"))return!1;var i,n=t.children[0];if(n&&(i=n.src),data={video_id:t.dataset.videoId,external_asset_id:t.dataset.externalAssetId,url:t.href,type:t.type,cover_image_url:i},\"undefined\"!=typeof MBAndroid)return MBAndroid.openVideo(JSON.stringify(data)),!1}};</script>"

    // The override CSS refers to this color through the literal $linkColor token, which is
    // replaced below.
    val linkHexColor = linkColor.toHexString(false, false)

    return "<html><head>" +
      videoClickScript +
      "$javascriptScript" +
      "<style type=\"text/css\">" +
      "@font-face {font-family: Lato-Regular; src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}" +
      " html, body { overflow-x: hidden; }" +
      " body { position: relative; }" +
      " $css " + cssOverride.replace("\$linkColor", linkHexColor) +
      "</style>" +
      "</head><body>$html</body></html>"
  }
}
