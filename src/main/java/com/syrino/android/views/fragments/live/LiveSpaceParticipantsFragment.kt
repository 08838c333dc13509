/*
 * Shows a full-screen list of a live space's participants: a title bar whose left button runs the
 * dismiss action, above a recycler whose adapter is handed the space's participantPresence
 * collection. Three binders pick a row type from each item's runtime type. Section items become
 * text headers with the role, AvatarMember items become attribution rows with avatar, full name
 * and segment title, and separator items become grey dividers. The space and dismiss action are
 * set by create as Serializable arguments and read lazily. While attached, a property callback on
 * the space refreshes the whole list whenever property id 2 or 3 changes.
 */
package com.syrino.android.views.fragments.live

import android.content.Context
import android.os.Bundle
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.live.data.ParticipantItem
import com.syrino.android.features.live.data.ParticipantSectionItem
import com.syrino.android.features.live.data.ParticipantSeparatorItem
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import java.io.Serializable

class LiveSpaceParticipantsFragment : FullComponentFragment() {

    /**
     * Lazy, so the argument is read on first use, with LiveSpace.empty() passed as the fallback
     * value; onAttach is the first reader.
     */
    private val space by lazy { getArgumentSafe("space", LiveSpace.empty()) }
    private val onDismiss by lazy { getArgumentSafe("on_dismiss", MNAction {}) }

    /**
     * Held as a field so propertyCallback can reach the adapter built in onSetupComponents; it
     * stays null until then, and the safe call skips refreshes that arrive earlier.
     */
    private var participantsAdapter: ComponentAdapter<*>? = null

    override fun onSetupComponents() {
        val titleModel = TitleModel()
        with(titleModel) {
            setCustomStyle(MNColor.transparent, true)
            // The left button runs the action that create stored under "on_dismiss".
            setPrimaryLeftAsDismiss { onDismiss.run(); true }
            setTitle(R.string.participants)
        }

        val titleComponent = TitleComponent(titleModel)
        titleComponent.attachToFragment(this)

        // This local shadows the field, which is only assigned once all three binders are
        // registered.
        val participantsAdapter = createParticipantsAdapter()
        participantsAdapter.registerComponentBinder(
            object : ComponentBinder<ParticipantItem> {
                // Binders are matched by canBind on the item's runtime type; this one takes only
                // section items, the next two take AvatarMember and separator items.
                override fun canBind(data: ParticipantItem): Boolean = data is ParticipantSectionItem

                override fun createComponent(): BaseComponent<*, *> {
                    return TextComponent(TextModel())
                }

                override fun populateComponent(component: BaseComponent<*, *>, data: ParticipantItem) {
                    // Both casts rely on canBind having accepted this item, and on createComponent
                    // having built a TextComponent.
                    val textComponent = component as TextComponent
                    val participantSection = data as ParticipantSectionItem
                    textComponent.apply {
                        model.setText(participantSection.role)
                        // Marks the model dirty after the text changes, as the other two binders
                        // also do after updating their models.
                        model.markDirty()
                        setStyle(3211552)
                        withDefaultHorizontalMargins()
                        withTopPaddingRes(R.dimen.pixel_20dp)
                        withBottomPaddingRes(R.dimen.pixel_10dp)
                    }
                }

                override fun toString(): String {
                    return "Space Participants: Section Role Binder"
                }
            }
        )

        participantsAdapter.registerComponentBinder(
            object : ComponentBinder<ParticipantItem> {
                override fun canBind(data: ParticipantItem): Boolean = data is AvatarMember

                override fun createComponent(): BaseComponent<*, *> {
                    return AttributionComponent(AttributionModel())
                }

                override fun populateComponent(component: BaseComponent<*, *>, data: ParticipantItem) {
                    val attributionComponent = component as AttributionComponent
                    // The title, subtitle and image all come from member.person, and the subtitle
                    // is the title of the person's segment.
                    val member = data as AvatarMember
                    attributionComponent.model.apply {
                        setStyle(7)
                        imageUrl = member.person.avatarUrl
                        titleText = member.person.getFullName()
                        subTitleText = member.person.segment.title
                        markDirty()
                    }
                }

                override fun toString(): String {
                    return "Space Participant: Attribution Binder"
                }
            }
        )

        participantsAdapter.registerComponentBinder(
            object : ComponentBinder<ParticipantItem> {
                override fun canBind(data: ParticipantItem): Boolean = data is ParticipantSeparatorItem

                override fun createComponent(): BaseComponent<*, *> {
                    // Every separator row shares this style; populateComponent ignores the item
                    // and only sets margins.
                    return DividerComponent.separator(MNColor.grey_7)
                }

                override fun populateComponent(component: BaseComponent<*, *>, data: ParticipantItem) {
                    val dividerComponent = component as DividerComponent
                    dividerComponent.apply {
                        withDefaultHorizontalMargins()
                        withTopMarginRes(R.dimen.pixel_10dp)
                        model.markDirty()
                    }
                }

                override fun toString(): String {
                    return "Space Participant: Separator Binder"
                }
            }
        )

        this.participantsAdapter = participantsAdapter

        // The recycler fills the parent's height, has swipe-to-refresh off and nested scrolling
        // on.
        RecyclerModel().apply {
            setAdapter(participantsAdapter)
            setMatchParentHeight()
            setSwipeToRefreshEnabled(false)
            setEnableNestedScrolling(true)
            // The qualified this is needed because inside apply a bare this refers to the
            // RecyclerModel.
            layoutManager = LinearLayoutManager(this@LiveSpaceParticipantsFragment.context)

            // Here this is the RecyclerModel itself, wrapped in a component and added as the body
            // under the title.
            addBodyComponent(RecyclerComponent(this))
        }
    }

    private fun createParticipantsAdapter(): ComponentAdapter<ParticipantItem> {
        // The adapter is built from space.participantPresence, the same collection that onAttach
        // clears.
        return ComponentAdapter.create(
            this,
            space.participantPresence,
            requireContext(),
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Empties the shared presence collection before listening, so the list starts blank and is
        // refilled from the first page its loader row fetches. The adapter reads this same collection.
        space.participantPresence.clear()
        // Paired with the removal in onDetach, so the space only calls back while the fragment is
        // attached.
        space.addOnPropertyChangedCallback(propertyCallback)
    }

    override fun onDetach() {
        // Unregisters before super.onDetach so no refresh is attempted once detach has begun.
        space.removeOnPropertyChangedCallback(propertyCallback)
        super.onDetach()
    }

    /**
     * Although it is declared after onAttach, this initializer runs when the fragment is
     * constructed, so the callback exists before onAttach registers it.
     */
    private val propertyCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The id check and the refresh both run inside AppUtil.runOnUiThread rather than on
            // the thread that reported the change.
            AppUtil.runOnUiThread {
                // Only property ids 2 and 3 cause a refresh, and others are ignored.
                // notifyDataSetChanged rebinds every visible row rather than the changed ones.
                if (propertyId.isEqualAny(2, 3)) {
                    participantsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            space: Space<*>,
            dismiss: MNAction,
        ): LiveSpaceParticipantsFragment {
            val fragment = LiveSpaceParticipantsFragment()
            // A newly constructed fragment has no arguments yet, so a fresh Bundle is normally
            // used, while any existing arguments are kept.
            val arguments = fragment.arguments ?: Bundle()
            mapOf(
                "space" to space,
                "on_dismiss" to dismiss,
            ).forEach { (key, value) ->
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

}
