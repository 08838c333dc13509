/*
 * Holds the state and callbacks of a composer bar: the draft, contrast style, hint and context
 * text, commit button label and icon, input limit, and which mentions and attachments are allowed.
 * Setters return the model so calls can be chained. Each signal method hands this model and its
 * argument to the matching listener through MNCallback.safeInvoke. The commit button starts with
 * the post string and the arrow icon, and resetCommitContainerItemsToDefault restores both.
 */
package com.syrino.android.models.component.content.shared

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.content.BaseDraft
import com.syrino.android.models.data.content.EmptyDraft
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder

class ComposerBarModel : BaseComponentModel<ComposerBarModel>() {
    companion object
    var draft : BaseDraft = EmptyDraft()
        private set

    var contrastStyle = 0
        private set

    var hintText = ""
        private set

    var contextText = ""
        private set

    /**
     * Text made only of whitespace counts as no context text.
     */
    val hasContextText : Boolean
        get() = !contextText.isBlank()

    /**
     * Resolved once through StringUtil when the model is built.
     */
    var commitButtonText = StringUtil.getString(R.string.post)
        private set

    var commitButtonIconResId = R.drawable.arrow_boxed_up_24
        private set

    private var onTypingListener : MNBiConsumer<ComposerBarModel, Boolean>? = null

    private var onAttachImageClickListener : MNBiConsumer<ComposerBarModel, MNConsumer<FileInfo?>>? = null

    private var onAttachFileClickListener : MNBiConsumer<ComposerBarModel, MNConsumer<FileInfo?>>? = null

    private var onCommitClickListener : MNConsumer<ComposerBarModel>? = null

    private var onCancelClickListener : MNResponder<Boolean, ComposerBarModel>? = null

    /**
     * The limit is only stored here, and this class never checks input against it.
     */
    var maximumInputLength : Int = 3000

    var supportAtMentions : Boolean = true
    var supportImageAttachments : Boolean = true
    var supportFileAttachments : Boolean = true
    /**
     * Reads true if either kind is enabled. Writing sets both kinds, so assigning true after one
     * was disabled turns it back on.
     */
    var supportAttachments : Boolean
        get() = supportImageAttachments || supportFileAttachments
        set(value) {
            supportImageAttachments = value
            supportFileAttachments = value
        }

    /**
     * Raised by the function of the same name, and nothing in this class clears it.
     */
    var flagCommitItemsToResetToDefaultAfterAnimation = false
        set

    fun setDraft(model: BaseDraft): ComposerBarModel {
        draft = model
        return this
    }

    fun setContrastStyle(style: Int): ComposerBarModel {
        contrastStyle = style
        return this
    }
    
    /**
     * This shares the property's name but takes no parameters, so the two coexist. It only raises
     * the flag and leaves the button text and icon as they are.
     */
    fun flagCommitItemsToResetToDefaultAfterAnimation() {
        flagCommitItemsToResetToDefaultAfterAnimation = true
    }

    fun setHintText(text: String): ComposerBarModel {
        hintText = text
        return this
    }

    /**
     * Converts the id with getStringTemplate and stores the result as the hint.
     */
    fun setHintTextRes(stringId: Int): ComposerBarModel {
        return setHintText(stringId.getStringTemplate())
    }

    fun clearHintText():ComposerBarModel {
        // Clears to an empty string, not null.
        return setHintText("")
    }

    fun setContextText(text: String): ComposerBarModel {
        contextText = text
        return this
    }

    fun setContextTextRes(@StringRes stringId: Int): ComposerBarModel {
        return setContextText(stringId.getStringTemplate())
    }

    fun clearContextText(): ComposerBarModel {
        // Empty text makes hasContextText false.
        return setContextText("")
    }

    fun setCommitButtonText(text: String): ComposerBarModel {
        commitButtonText = text
        return this
    }

    fun setCommitButtonIcon(icon: Int): ComposerBarModel {
        commitButtonIconResId = icon
        return this
    }

    /**
     * Restores the icon and post label that the fields start with, but here the text is resolved
     * through getStringTemplate rather than StringUtil.
     */
    fun resetCommitContainerItemsToDefault() {
        setCommitButtonIconRes(R.drawable.arrow_boxed_up_24)
        setCommitButtonTextRes(R.string.post)
    }

    fun setCommitButtonTextRes(stringId: Int): ComposerBarModel {
        return setCommitButtonText(stringId.getStringTemplate())
    }

    /**
     * Adds only the DrawableRes annotation check, since setCommitButtonIcon stores the same id.
     */
    fun setCommitButtonIconRes(@DrawableRes iconId: Int): ComposerBarModel {
        return setCommitButtonIcon(iconId)
    }

    fun setOnTypingListener(handler: MNBiConsumer<ComposerBarModel, Boolean>): ComposerBarModel {
        onTypingListener = handler
        return this
    }

    /**
     * Forwards the typing state to the handler set by setOnTypingListener.
     */
    fun signalOnTyping(typing: Boolean) {
        MNCallback.safeInvoke(onTypingListener, this, typing)
    }

    fun setOnAttachImageClickListener(handler: MNBiConsumer<ComposerBarModel, MNConsumer<FileInfo?>>): ComposerBarModel {
        onAttachImageClickListener = handler
        return this
    }

    /**
     * The caller supplies the consumer that receives the picked FileInfo, which may be null, and
     * the listener decides when to call it.
     */
    fun signalOnAttachImageClick(onImageSelected: MNConsumer<FileInfo?>) {
        MNCallback.safeInvoke(onAttachImageClickListener, this, onImageSelected)
    }

    fun setOnAttachFileClickListener(handler: MNBiConsumer<ComposerBarModel, MNConsumer<FileInfo?>>): ComposerBarModel {
        onAttachFileClickListener = handler
        return this
    }

    /**
     * Works like the image variant but goes to the file listener.
     */
    fun signalOnAttachFileClick(onFileSelected: MNConsumer<FileInfo?>) {
        MNCallback.safeInvoke(onAttachFileClickListener, this, onFileSelected)
    }

    fun setOnCommitClickListener(handler: MNConsumer<ComposerBarModel>): ComposerBarModel {
        onCommitClickListener = handler
        return this
    }

    fun signalOnCommitClick() {
        MNCallback.safeInvoke(onCommitClickListener, this)
    }

    fun setOnCancelClickListener(handler: MNResponder<Boolean, ComposerBarModel>): ComposerBarModel {
        onCancelClickListener = handler
        return this
    }

    /**
     * Unlike the other signals, this one returns a Boolean from the cancel responder, and it
     * passes true to safeInvoke along with the model.
     */
    fun signalOnCancelClick(): Boolean {
        return MNCallback.safeInvoke(onCancelClickListener, this, true)
    }


}
