package com.syrino.android.models.component.generic

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import org.apache.commons.lang3.StringUtils

/**
 * This class is used to model a text field with a bullet on the start of the text.  Using a method called
 * setBullet the caller can choose between an icon resource and a character to use as the bullet.  The text
 * can be either standard text or HTML.
 */
class BulletTextModel : BaseComponentModel<BulletTextModel>()
{
    /**
     * Holds plain text or HTML; htmlText records which one so the view knows how to render it.
     */
    @get:JvmName("textValue")
    var text: String = ""
        private set
    private var htmlText: Boolean = false
        private set

    /* Either bulletCharacter or bulletIconResId must be null and the other be
       non-null.  Call a bullet method to set ensure this is the case. */
    @get:JvmName("bulletCharacterValue")
    var bulletCharacter: String? = getString(R.string.symbol_solid_bullet)
        private set
    @get:JvmName("bulletIconResIdValue")
    var bulletIconResId: Int? = null
        private set

    /* Optionally set the color for any strings that use an HTML link.  This is how
       the link color can be adjusted based on different themes. */
    private var linkColor: Int? = null
        private set

    private var htmlLinkClickEnabled: Boolean = true
        private set

    fun getText(): String = text

    /**
     * Only an empty string counts as no text; whitespace-only text still counts as text.
     */
    fun hasText(): Boolean = !StringUtils.isEmpty(text)

    /**
     * Resets the HTML flag, so plain text set after HTML is never rendered as markup.
     */
    fun setText(plainText: String): BulletTextModel
    {
        this.text = plainText
        this.htmlText = false
        return this
    }

    fun setText(stringId: Int): BulletTextModel
    {
        // The string template is passed through as plain text, not HTML.
        val stringTemplate = StringUtil.getStringTemplate(stringId)
        return setText(stringTemplate)
    }

    fun setTextAsHtml(htmlText: String): BulletTextModel
    {
        this.text = htmlText
        this.htmlText = true
        return this
    }

    fun isHtmlText(): Boolean = htmlText
    val isHtmlText: Boolean @JvmName("isHtmlTextValue") get() = htmlText

    /**
     * Since exactly one bullet field is non-null, exactly one of these two checks is true.
     */
    fun isCharacterBullet(): Boolean = bulletCharacter != null

    fun isIconBullet(): Boolean = bulletIconResId != null

    // Property views of the two checks above.
    val isCharacterBullet: Boolean @JvmName("isCharacterBulletValue") get() = isCharacterBullet()
    val isIconBullet: Boolean @JvmName("isIconBulletValue") get() = isIconBullet()

    fun setBullet(bullet: String): BulletTextModel
    {
        bulletCharacter = bullet
        bulletIconResId = null
        return this
    }

    fun setBullet(@DrawableRes resId: Int): BulletTextModel
    {
        bulletCharacter = null
        bulletIconResId = resId
        return this
    }

    fun setBulletAsDot(): BulletTextModel = setBullet(getString(R.string.symbol_solid_bullet))

    /**
     * Depth 0 sets an empty character, so isCharacterBullet stays true with nothing visible. 1
     * gives a solid bullet, 2 a hollow one, and 3 or more (or a negative depth) a square.
     */
    fun setBulletForDepth(depth: Int) = setBullet(when(depth)
    {
        0    -> ""
        1    -> getString(R.string.symbol_solid_bullet)
        2    -> getString(R.string.symbol_hollow_bullet)
        else -> getString(R.string.symbol_square_bullet)
    })

    fun setBulletAsCheckmark(): BulletTextModel = setBullet(R.drawable.check_breakout_circle_24)

    fun setBulletAsCheckmark16(): BulletTextModel = setBullet(R.drawable.check_breakout_circle_16)

    fun setBulletAsQuote(): BulletTextModel = setBullet(R.drawable.quote_24)

    fun setHtmlLinkClickEnabled(enabled: Boolean): BulletTextModel
    {
        this.htmlLinkClickEnabled = enabled
        return this
    }

    fun isHtmlLinkClickEnabled(): Boolean = htmlLinkClickEnabled

    fun hasLinkColor(): Boolean = linkColor != null

    fun getLinkColor(): Int? = linkColor

    fun setLinkColor(@ColorInt color: Int): BulletTextModel
    {
        linkColor = color
        return this
    }

    /**
     * Takes the link color from the space theme so links match that space's styling.
     */
    fun setLinkColor(space: SpaceInfo): BulletTextModel
    {
        linkColor = space.theme.linkColor
        return this
    }

    fun getBulletCharacter(): String? = bulletCharacter

    fun getBulletIconResId(): Int? = bulletIconResId
}
