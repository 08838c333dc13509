/*
 * Edits the current user's personal links as a list of link-editor rows. Each row's typed text is
 * checked against a web URL pattern and then resolved over the network into an EmbeddedLinkData.
 * Resolution runs when the keyboard hides, the body is tapped, Done is pressed on the keyboard or
 * the list's add button is pressed. Saving is blocked by any errored row. Otherwise it resolves
 * pending rows and waits until every row is idle before copying the resolved links onto the user
 * and navigating back. Each row keeps its state (resolved link, error, busy) in its own model, and
 * static helpers read that state into shared boolean refs.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction
import android.view.inputmethod.EditorInfo

import androidx.core.util.PatternsCompat

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ListCreatorContainerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.LinkEditModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.ListCreatorContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.specialized.LinkEditComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.KeyboardHandler

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.text.isBlank

@PopupNavigation
class PersonalLinksEditFragment : FullComponentFragment()
{
    private val titleComponent = TitleComponent(
        TitleModel.createFor(this).apply {
            setCornerStyle(1)
            setColorStyle(1)
        }
    )
    /**
     * Assigned only in onSetupComponents, so every helper that iterates rows (save, error checks,
     * resolution) must run after setup.
     */
    private lateinit var listCreator: ListCreatorContainerComponent<LinkEditComponent>

    override fun onSetupComponents()
    {
        setBackgroundColor(MNColor.grey_2)

        titleComponent.model.apply {
            setTitle(R.string.personal_links)
            // The title's right-hand Done button is the only entry point to saving.
            setPrimaryRightTextButton(R.string.done, ::onSaveClicked)
        }
        titleComponent.attachToFragment(this)

        // Guide text
        addBodyComponent(
            TextComponent.create(
                getStringTemplate(R.string.copy_personal_links_below_template, AppConfig.maxPersonalLinks),
                3145728,
                1
            )
        )

        // List creator for link entries
        listCreator = ListCreatorContainerComponent<LinkEditComponent>(ListCreatorContainerModel()) { createLinkEditor() }
            .apply {
                withTopMarginRes(R.dimen.pixel_24dp)
                createView(layoutInflater)
                // Creates one row per existing personal link and binds each row by index, so those
                // rows start already resolved. For example, a user with 3 links gets rows bound to
                // indices 0, 1 and 2. This requires personalLinks to be non-null.
                prePopulate(User.current().personalLinks!!.size, ::bindResolvedLink)
                model.apply {
                    // Caps the row count at the same limit that is shown in the guide text above.
                    maxSize = AppConfig.maxPersonalLinks
                    maxItemReachedText = com.syrino.android.extensions.getString(R.string.error_max_link_count)
                    // Adding a new row first resolves whatever rows are still pending.
                    onNewButtonClicked = MNAction { onResolveRequested() }
                }
            }

        addBodyComponent(listCreator)

        // Hiding the keyboard counts as finishing an entry, so pending rows are resolved then.
        KeyboardHandler.bindKeyboardListener(rootView, this) { visible -> onKeyboardVisibilityChanged(visible) }

        setBodyClickListener { onBodyClicked() }

        withBodyMargins(getDp(R.dimen.pixel_16dp))
    }

    // region Save / Error Handling
    private fun onSaveClicked( it: TextGutterModel )
    {
        // Built once so that the immediate path and the wait-for-idle path run the same save.
        val onSuccess: () -> Unit = SaveLinksAction(this)

        // Any row flagged with an error stops the save with a toast, and the user must fix it
        // first.
        if( hasErrors() ) return ToastUtil.showNeutral(R.string.error_fix_before_saving)

        val hasUnresolved = hasUnresolvedLinks()

        // Fast path: nothing is busy and no typed row lacks a link, so the save runs at once
        // without a loading dialog.
        if( listCreator.areAllItemsIdle() && !hasUnresolved )
        {
            return onSuccess()
        }

        // Starts resolution for typed but unresolved rows. Those rows turn busy, which is why the
        // code below waits for idle.
        if( hasUnresolved ) resolvePendingLinks()

        LoadingDialog.showDark()
        // The dialog stays up until all rows are idle. onListIdle then re-checks errors, because
        // resolution may have just flagged rows, for example an invalid URL or a failed request.
        listCreator.waitForIdle { onListIdle(onSuccess) }
    }

    private fun onListIdle( onSuccess: () -> Unit )
    {
        LoadingDialog.close()

        if( hasErrors() ) return ToastUtil.showNeutral(R.string.error_fix_before_saving)

        onSuccess()
    }

    private fun resolvePendingLinks()
    {
        listCreator.iterateOnItems { resolveItem(it) }
    }

    private fun onEditorAction( actionId: Int )
    {
        // Only the keyboard's Done action triggers resolution, and other IME actions are ignored.
        if( actionId != EditorInfo.IME_ACTION_DONE ) return

        resolvePendingLinks()
    }
    // endregion

    // region Error Flags
    private fun hasErrors(): Boolean
    {
        // The BooleanRef lets a static per-item helper set a flag that this lambda closes over. It
        // starts false, so an empty list reports no errors.
        val hasError = Ref.BooleanRef()
        listCreator.iterateOnItems { flagItemError(hasError, it) }

        return hasError.element
    }

    private fun hasUnresolvedLinks(): Boolean
    {
        val hasUnresolved = Ref.BooleanRef()
        // Same pattern as hasErrors: a row counts as unresolved when it has text but no resolved
        // link.
        listCreator.iterateOnItems { flagUnresolvedItem(hasUnresolved, it) }

        return hasUnresolved.element
    }
    // endregion

    // region Item Factory
    private fun createLinkEditor(): LinkEditComponent
    {
        return LinkEditComponent(LinkEditModel()).apply {
            // Every row the list creates, whether pre-populated or new, forwards its IME actions
            // here.
            onEditorActionListener = MNConsumer { onEditorAction(it) }
        }
    }
    // endregion

    // region Add / Resolve Links
    private fun onResolveRequested()
    {
        resolvePendingLinks()
    }

    private fun onKeyboardVisibilityChanged( visible: Boolean )
    {
        if( !visible ) resolvePendingLinks()
    }

    private fun onBodyClicked()
    {
        AppUtil.hideKeyboard(rootView)
        resolvePendingLinks()
    }
    // endregion

    companion object
    {
        // region Factory
        @JvmStatic
        fun create(): PersonalLinksEditFragment
        {
            return PersonalLinksEditFragment()
        }
        // endregion

        // region Save / Error Handling
        private class SaveLinksAction( private val fragment: PersonalLinksEditFragment ) : () -> Unit
        {
            override operator fun invoke()
            {
                // Only rows holding a resolved link are collected, in list order. Blank or failed
                // rows are dropped, and the user's list is replaced as a whole.
                val user = User.current()
                val links = mutableListOf<EmbeddedLinkData>()

                fragment.listCreator.iterateOnItems { collectResolvedLinks(links, it) }

                user.personalLinks = links

                FragmentNavigator.handleBackPressed()
            }

            companion object
            {
                private fun collectResolvedLinks(
                    links: MutableList<EmbeddedLinkData>,
                    it: LinkEditComponent
                )
                {
                    if( !it.model.hasResolvedLink ) return

                    links.add(it.model.resolvedLink)
                }
            }
        }
        // endregion

        // region Add / Resolve Links
        private fun bindResolvedLink(
            index: Int,
            component: LinkEditComponent
        )
        {
            // Row position maps one-to-one onto the user's stored links.
            component.model.resolvedLink = User.current().personalLinks!![index]
        }

        private fun resolveItem( item: LinkEditComponent )
        {
            // Skips rows that are already resolved, flagged or in flight, so repeated triggers
            // such as a keyboard hide followed by a body tap don't send duplicate requests. Blank
            // rows are left untouched and unflagged.
            if( item.model.hasResolvedLink || item.model.hasError || item.model.isBusy ) return
            if( item.inputText.isBlank() ) return

            val onError: MNConsumer<LinkEditComponent> = MNConsumer { markItemFailed(item, it) }

            // Text that fails PatternsCompat.WEB_URL is marked failed at once without a network
            // call. For example, "hello world" fails here.
            if( !PatternsCompat.WEB_URL.matcher(item.inputText).matches() )
            {
                return onError.accept(item)
            }

            val onSuccess: (String, EmbeddedLinkData) -> Unit = { inputText, embeddedLink ->
                onLinkResolved(item, inputText, embeddedLink)
            }
            val onFailure: (String, CommandError) -> Unit = { inputText, error ->
                onLinkResolveFailed(onError, item, inputText, error)
            }

            // Marked busy before the request so that waitForIdle waits for it and resolveItem
            // skips the row until a callback idles it.
            item.model.markBusy()
            NetworkPresenter.resolveEmbeddedLink(item, item.inputText, "personal_link", onSuccess, onFailure)
        }

        private fun onLinkResolved(
            item: LinkEditComponent,
            inputText: String,
            embeddedLink: EmbeddedLinkData
        )
        {
            when
            {
                // An empty embedded link in the response is treated as an error rather than
                // stored.
                embeddedLink.isEmpty() -> item.model.hasError = true
                else -> item.model.resolvedLink = embeddedLink
            }

            // Both branches end idle and dirty, which lets waitForIdle complete and the row
            // redraw.
            item.model.markIdle()
            item.model.markDirty()
        }

        private fun onLinkResolveFailed(
            onError: MNConsumer<LinkEditComponent>,
            item: LinkEditComponent,
            inputText: String,
            error: CommandError
        )
        {
            // Any request failure is handled like an invalid URL: the row is flagged, idled and
            // redrawn.
            onError.accept(item)
        }

        private fun markItemFailed( item: LinkEditComponent, it: LinkEditComponent )
        {
            item.model.apply {
                // The error flag makes hasErrors block saving and makes resolveItem skip this row.
                // Idling it lets a pending waitForIdle finish.
                hasError = true
                markIdle()
                markDirty()
            }
        }
        // endregion

        // region ListCreator Iteration Functions
        private fun flagItemError(
            hasError: Ref.BooleanRef,
            it: LinkEditComponent
        )
        {
            if( !it.model.hasError ) return

            // The flag is only ever set to true, so a single errored row is enough.
            hasError.element = true
        }

        private fun flagUnresolvedItem(
            hasUnresolved: Ref.BooleanRef,
            it: LinkEditComponent
        )
        {
            // Pre-populated rows already carry a resolved link and empty rows have no text, so
            // neither of them counts.
            if( it.model.resolvedLink.isEmpty() && it.inputText.isNotEmpty() )
            {
                hasUnresolved.element = true
            }
        }
        // endregion
    }
}
