/*
 * BaseDraft keeps a draft's text together with its attachment state: a link detected in the text,
 * a resolved embedded link, a picked file, an uploaded asset, or a flag to delete the attachment
 * the content already has. updateContent normalizes the text and selects the first URL that has
 * not been blacklisted as pendingLink. resolveLink turns that link into embeddedLinkData.
 * setPendingAsset followed by uploadAsset turns a file into uploadedAsset and drops any resolved
 * link. deleteAttachment discards new attachments and blacklists the link's URL. Subclasses supply
 * isDirty and the existing attachment, and the dirty state is pushed to _isDirtyFlow on each
 * content write, after deleteAttachment and after a successful upload.
 */
package com.syrino.android.models.data.content

import com.syrino.android.extensions.empty
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

abstract class BaseDraft
{
    // The custom setter republishes isDirty() on every assignment, so the write in updateContent
    // notifies collectors of isDirtyFlow.
    var content: String = ""
        protected set(value) {
            field = value
            _isDirtyFlow.value = isDirty()
        }

    private var editing = false

    var isEditing: Boolean
        get() = editing
        protected set(value) { editing = value }

    private var resolvingLink = false
    private var uploadingAsset = false

    // Each flag also guards its own operation, so a second resolveLink or uploadAsset call made
    // while one is in flight returns at once.
    val isPendingOperation: Boolean
        get() = resolvingLink || uploadingAsset

    val isResolvingLink: Boolean
        get() = resolvingLink

    val isUploadingAsset: Boolean
        get() = uploadingAsset

    // A picked but not yet uploaded file, or a detected but unresolved link, does not count here.
    // Only a resolved link, an uploaded asset or the deletion flag does.
    open fun isAttachmentDirty(): Boolean = hasResolvedLink || hasUploadedAsset || deleteExistingAttachment
    abstract fun isDirty(): Boolean
    val isDirty: Boolean @JvmName("isDirtyValue") get() = isDirty()

    val hasAnyAttachment: Boolean
        get() = hasAnyLink || hasAnyImage || hasAnyFile

    val hasExistingAttachment: Boolean
        get() = hasExistingLink || hasExistingFile || hasExistingImage

    val hasNewAttachment: Boolean
        get() = hasResolvedLink || hasUploadedImageAsset || hasUploadedFileAsset

    // Because && binds tighter than ||, a resolved link counts even when deleteExistingAttachment
    // is set, while an existing link counts only when it is not flagged for deletion.
    val hasAnyLink: Boolean
        get() = hasResolvedLink || hasExistingLink && !deleteExistingAttachment

    val hasAnyImage: Boolean
        get() = hasUploadedImageAsset || hasExistingImage && !deleteExistingAttachment

    val hasAnyFile: Boolean
        get() = hasUploadedFileAsset || hasExistingFile && !deleteExistingAttachment

    val hasPendingLink: Boolean
        get() = pendingLink.isNotBlank()

    val hasResolvedLink: Boolean
        get() = !embeddedLinkData.isEmpty()

    val hasPendingAsset: Boolean
        get() = !pendingAsset.isEmpty()

    val hasPendingImageAsset: Boolean
        get() = hasPendingAsset && pendingAsset.isImage

    fun hasPendingFileAsset(): Boolean = hasPendingAsset && !pendingAsset.isImage

    val hasUploadedAsset : Boolean
        get() = !uploadedAsset.isEmpty()

    val hasUploadedImageAsset : Boolean
        get() = hasUploadedAsset && uploadedAsset.isImage

    val hasUploadedFileAsset : Boolean
        get() = hasUploadedAsset && !uploadedAsset.isImage

    // Absence is shown by empty objects rather than null, and the has* properties test isEmpty()
    // on them.
    private var pendingAsset: FileInfo = FileInfo.empty()
    private var uploadedAsset: AssetData = AssetData()
    protected var embeddedLinkData: EmbeddedLinkData = EmbeddedLinkData()
    var deleteExistingAttachment: Boolean = false

    abstract val hasExistingImage: Boolean
    abstract val hasExistingLink: Boolean
    abstract val hasExistingFile: Boolean
    abstract val existingImage: AssetData
    abstract val existingLink: EmbeddedLinkData
    abstract val existingFile: AssetData

    protected var pendingLink: String = ""
    // Keys are URLs the user removed as attachments, and true means the URL is skipped when
    // updateContent picks pendingLink.
    protected val urlTrackingMap: MutableMap<String, Boolean> = LinkedHashMap()

    abstract val imageAssetStyle: String

    abstract val supportsMainImageAsset: Boolean

    fun hasContent(): Boolean = content.isNotEmpty()

    val newLink: EmbeddedLinkData
        get() = embeddedLinkData

    fun newAsset(): AssetData
    {
        return uploadedAsset
    }

    @Transient
    protected val _isDirtyFlow = MutableStateFlow(isDirty())
    val isDirtyFlow: Flow<Boolean>
        get() = _isDirtyFlow

    fun setPendingAsset(fileInfo: FileInfo)
    {
        pendingAsset = fileInfo
    }

    // This clears every attachment field and the deletion flag, but the urlTrackingMap blacklist
    // is left in place.
    fun resetAttachment()
    {
        deleteExistingAttachment = false
        pendingAsset = FileInfo.empty()
        pendingLink = String.empty()
        embeddedLinkData = EmbeddedLinkData()
        uploadedAsset = AssetData()
    }

    fun deleteAttachment()
    {
        Timber.d("Deleting Attachment...")

        // Only an attachment that already exists needs the deletion flag, because new ones are
        // simply dropped below.
        if (hasExistingLink || hasExistingImage || hasExistingFile)
        {
            Timber.d("Marking flag to delete existing content attachment.")
            deleteExistingAttachment = true
        }

        pendingAsset = FileInfo.empty()

        if (embeddedLinkData.isNotEmpty())
        {
            Timber.d("Contextual Blacklisting Link: ${embeddedLinkData.url}")
            // Keyed by the pending link text (or the resolved URL once that text is cleared), the
            // same key updateContent looks up, so this URL is skipped as a pending link while it
            // stays in the content.
            urlTrackingMap[pendingLink.ifEmpty { embeddedLinkData.url }] = true
        }

        // pendingLink is cleared only after the blacklist entry is written, since that entry's key
        // is read from it.
        pendingLink  = String.empty()
        embeddedLinkData = EmbeddedLinkData()
        uploadedAsset = AssetData()

        _isDirtyFlow.value = isDirty()
    }

    /**
     * Updates the body content with the active text on the edit field.
     *
     * @param input active text in the edit field.
     */
    open fun updateContent(input: String)
    {
        content = HtmlUtil.replaceNewlineWithBreak(input)
                .trim()

        // While any attachment is present, no link is detected from the text, so pendingLink stays
        // empty.
        if (!hasAnyAttachment)
        {
            val urls = UrlUtil.findUrlsInString(content)

            // Pruning entries for URLs no longer in the text means a removed link becomes eligible
            // again if the user types it anew.
            if(urls.isNotEmpty())
            {
                //Cleanup Map
                urlTrackingMap.entries.retainAll(UrlKeyFilter(urls))
            }
            else
            {
                urlTrackingMap.clear()
            }

            // With urls [a, b] and the map {a: true}, pendingLink becomes b. If every URL is
            // blacklisted, it becomes "".
            pendingLink = urls.firstOrNull { !(HackUtil.getOrDefault(urlTrackingMap, it, false)) } ?: ""
        }
        else
        {
            pendingLink = ""
        }
    }

    open fun finalizeContent(): String
    {
        var finalized = StringUtil.removeJunk(content)

        // When the cleaned text is exactly the resolved link's URL, the body is sent empty and the
        // link preview stands alone.
        if (embeddedLinkData.isNotEmpty() && finalized == embeddedLinkData.url)
        {
            finalized = ""
        }

        return finalized
    }

    /**
     * Resolves the pending link found in the content.
     *
     * @param handler the subscription handler for the call.
     * @param onComplete callback to execute after request completes (successful or otherwise)
     */
    fun resolveLink(handler: SubscriptionHandler, onComplete: MNAction)
    {
        // Both early exits still call onComplete, so callers can chain on it without checking
        // state first.
        if (!hasPendingLink || resolvingLink)
        {
            MNCallback.safeInvoke(onComplete)
            return
        }

        Timber.d("Resolving Pending Link: $pendingLink...")
        resolvingLink = true

        // On failure embeddedLinkData and pendingLink are left unchanged, so a later call retries
        // the same link.
        NetworkPresenter.resolveEmbeddedLink(handler, pendingLink, "default", { _, embed ->
            Timber.d("Resolved Embedded Link!")
            embeddedLinkData = embed
            resolvingLink = false
            MNCallback.safeInvoke(onComplete)
        }, { _, lastError ->
            resolvingLink = false
            MNCallback.safeInvoke(onComplete)
        })
    }

    /**
     * Uploads the pending image or file asset to the server.
     *
     * @param handler the subscription handler for the call.
     * @param onSuccess callback to execute when the upload was successful or there was nothing to upload.
     * @param onError callback to execute when the upload failed.
     */
    fun uploadAsset(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // This also reports success while another upload is already running, without waiting for
        // it.
        if (!hasPendingAsset || uploadingAsset)
        {
            MNCallback.safeInvoke(onSuccess)
            return
        }

        // An uploaded asset replaces any resolved link, since a draft holds only one new
        // attachment. onSuccess runs before the dirty flow is updated.
        val success = MNConsumer<AssetData> { asset ->
            pendingAsset = FileInfo.empty()
            uploadedAsset = asset
            uploadingAsset = false
            embeddedLinkData = EmbeddedLinkData()
            MNCallback.safeInvoke(onSuccess)
            _isDirtyFlow.value = isDirty()
        }

        // The picked file is dropped on failure, so a retry needs setPendingAsset again. Any
        // earlier uploadedAsset is kept.
        val error = MNConsumer<CommandError> { error ->
            pendingAsset = FileInfo.empty()
            uploadingAsset = false
            MNCallback.safeInvoke(onError, error)
        }

        uploadingAsset = true

        // Images are uploaded with the subclass's style and main-image flag, while every other
        // file goes through uploadFile.
        if (hasPendingImageAsset)
        {
            AssetHandler.uploadAsset(handler, pendingAsset, imageAssetStyle, supportsMainImageAsset, success, error)
        }
        else
        {
            AssetHandler.uploadFile(handler, pendingAsset, success, error)
        }
    }

    // This predicate is used with retainAll. It keeps a tracking entry only if its key is among
    // the URLs currently found in the content.
    private class UrlKeyFilter(val urls: List<String>): (MutableMap.MutableEntry<String, Boolean>) -> Boolean
    {
        override fun invoke(entry: MutableMap.MutableEntry<String, Boolean>): Boolean {
            return entry.key in urls
        }
    }
}
