/*
 * Builds a vertical column in code: a title text, an inflated horizontal RecyclerView bar and a
 * "more" text, in that order. The bar's ItemAdapter reads the model directly on every bind, so
 * onPopulateView and onShowSpinner only set the texts and call notifyDataSetChanged to redraw
 * every cell. The setters store listeners and return the concrete type C through an unchecked
 * cast, so calls can be chained on either subclass. Taps on the more cell and on the more text
 * reach the same listener; taps on an item or its button carry the bound Item.
 */
package com.syrino.android.views.component.content.shared

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPresenceBarItemBinding
import com.syrino.android.databinding.ComponentPresenceBarLegacyBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.shared.LegacyAvatarBarModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView

/**
 * A titled horizontal row of member avatars (LegacyAvatarBarModel): each item shows an avatar, a
 * name, an optional presence indicator and an optional button; the row can end with a "more"
 * icon, and a "more" text can follow it. While the model is busy the row shows a spinner.
 * Style 0 is for light backgrounds, 1 for light cards with bold titles, 2 for dark backgrounds.
 */
abstract class BaseLegacyAvatarBarComponent<C : BaseLegacyAvatarBarComponent<C>>(model: LegacyAvatarBarModel)
    : BaseComponent<C, LegacyAvatarBarModel>(model)
{
    /**
     * Any value other than 1 or 2 renders as 0. Only 2 changes the cells, giving them white titles
     * and spinner color 0.
     */
    private var style = 0
    private var moreClickListener: MNConsumer<C>? = null
    private var itemClickListener: MNBiConsumer<C, LegacyAvatarBarModel.Item>? = null
    private var itemButtonClickListener: MNBiConsumer<C, LegacyAvatarBarModel.Item>? = null

    private lateinit var titleText: CustomTextView
    private lateinit var moreText: CustomTextView
    private lateinit var bar: ComponentPresenceBarLegacyBinding
    private val adapter = ItemAdapter()

    /**
     * The cast holds only because each subclass passes itself as C, as both subclasses do.
     */
    @Suppress("UNCHECKED_CAST")
    private val self: C get() = this as C

    fun setStyle(style: Int): C
    {
        this.style = style
        // Calls renderLayout after storing the style. The cells read style only when they are
        // bound, so cells already on screen change on the next notifyDataSetChanged.
        renderLayout()
        return self
    }

    fun setMoreClickListener(listener: MNConsumer<C>?): C
    {
        moreClickListener = listener
        return self
    }

    fun setItemClickListener(listener: MNBiConsumer<C, LegacyAvatarBarModel.Item>?): C
    {
        itemClickListener = listener
        return self
    }

    fun setItemButtonClickListener(listener: MNBiConsumer<C, LegacyAvatarBarModel.Item>?): C
    {
        itemButtonClickListener = listener
        return self
    }

    override fun getLayoutResource(): Int = R.layout.component_view

    override fun onInitializeLayout(view: View)
    {
        // The cast requires the root of component_view to be a LinearLayout; it is made vertical
        // so the three children stack.
        val container = view as LinearLayout
        container.orientation = LinearLayout.VERTICAL

        titleText = CustomTextView(view.context)
        container.addView(titleText)

        // Passing true attaches the bar to the container right after the title, which places it
        // between the two texts.
        bar = ComponentPresenceBarLegacyBinding.inflate(inflater, container, true)
        bar.presenceListView.adapter = adapter

        moreText = CustomTextView(view.context)
        moreText.setOnClickListener { onMoreClicked() }
        container.addView(moreText)
    }

    override fun onRenderLayout()
    {
        when (style)
        {
            2 ->
            {
                titleText.setTextAppearance(R.style.TextStyle3_White_Bold)
                moreText.setTextAppearance(R.style.TextStyle4_White_Bold_AllCaps)
            }
            1 ->
            {
                titleText.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
                moreText.setTextAppearance(R.style.TextStyle4_Grey1_Bold_AllCaps)
            }
            else ->
            {
                titleText.setTextAppearance(R.style.TextStyle4_Grey1_Medium)
                moreText.setTextAppearance(R.style.TextStyle4_Grey4_Bold_AllCaps)
            }
        }
        // The padding is the same for every style: 10dp above the title, 5dp between the title and
        // the bar, 5dp between the bar and the more text, and 10dp below it.
        titleText.setPadding(0, R.dimen.pixel_10dp.dp, 0, R.dimen.pixel_5dp.dp)
        moreText.setPadding(0, R.dimen.pixel_5dp.dp, 0, R.dimen.pixel_10dp.dp)
    }

    override fun onPopulateView()
    {
        titleText.text = model.title
        titleText.visible(model.hasTitle())

        moreText.text = model.moreButtonText
        moreText.visible(model.hasMoreButtonText())

        // The adapter holds no data of its own, so every cell must be rebound to pick up changes
        // in the model.
        adapter.notifyDataSetChanged()
    }

    override fun onShowSpinner(enabled: Boolean?)
    {
        // The enabled flag is ignored. The adapter reads model.isBusy itself, so the model must
        // already be in its new busy state when this runs.
        adapter.notifyDataSetChanged()
    }

    private fun onMoreClicked()
    {
        // The same call serves both the more cell and the more text; safeInvoke is handed a
        // listener that may be null.
        MNCallback.safeInvoke(moreClickListener, self)
    }

    private fun onItemClicked(item: LegacyAvatarBarModel.Item)
    {
        MNCallback.safeInvoke(itemClickListener, self, item)
    }

    private fun onItemButtonClicked(item: LegacyAvatarBarModel.Item)
    {
        MNCallback.safeInvoke(itemButtonClickListener, self, item)
    }

    private inner class ItemHolder(val binding: ComponentPresenceBarItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Members first, then the "more" cell when the model shows its icon. A busy model shows a
     * single spinner cell.
     */
    private inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>()
    {
        private val busy: Boolean get() = model.isBusy
        /**
         * Getters are read on every call, so the item count and each bind follow the model's
         * current state.
         */
        private val showMore: Boolean get() = !busy && model.shouldShowMoreIcon()

        /**
         * For example, a busy model gives 1 spinner cell whatever its item count; 5 items with the
         * more icon give 6 cells, position 5 being the more cell; 0 items without the icon give 0
         * cells.
         */
        override fun getItemCount(): Int = when
        {
            busy -> 1
            else -> model.itemCount + (if (showMore) 1 else 0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(ComponentPresenceBarItemBinding.inflate(inflater, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int)
        {
            val b = holder.binding
            val titleColor = if (style == 2) MNColor.white else MNColor.grey_1

            // Holders are reused, so every optional part is first reset to the member state, and
            // each branch then shows only what it needs.
            b.spinner.gone()
            b.indicator.gone()
            b.buttonLayout.gone()
            b.icon.gone()
            b.avatar.visible()
            b.title.setTextColor(titleColor)
            // Only position 0 gets the model's leading margin; every cell gets a 10dp gap on its
            // right.
            b.root.setPadding(if (position == 0) model.firstItemMargin else 0, 0, R.dimen.pixel_10dp.dp, 0)

            when
            {
                busy ->
                {
                    b.avatar.gone()
                    b.title.text = ""
                    b.spinner.visible()
                    b.spinner.setColor(if (style == 2) 0 else 1)
                    // Clears any click listener left behind by a member cell this holder showed
                    // before.
                    b.root.setOnClickListener(null)
                }
                // Positions past the last member occur only when showMore added the extra cell.
                position >= model.itemCount ->
                {
                    b.avatar.gone()
                    b.title.text = ""
                    b.icon.visible()
                    b.icon.setImageResource(model.moreIconResId)
                    b.icon.paintColor(titleColor)
                    b.root.setOnClickListener { onMoreClicked() }
                }
                else ->
                {
                    val item = model.getItem(position)
                    // A member without an avatar gets the default grey avatar image.
                    if (item.hasAvatar()) b.avatar.load(item.avatarUrl) else b.avatar.setImageResource(R.drawable.greyed_default_avatar)
                    b.title.text = if (item.hasTitle()) item.title else ""
                    b.indicator.visible(item.showIndicator())

                    // The button appears only when the item has one and the model returns non-null
                    // text for its state; otherwise buttonLayout stays gone from the reset above.
                    val buttonText = if (item.hasButton()) model.getButtonText(item.buttonState) else null
                    if (buttonText != null)
                    {
                        b.buttonLayout.visible()
                        b.buttonText.text = buttonText
                        b.buttonLayout.setOnClickListener { onItemButtonClicked(item) }
                    }

                    b.root.setOnClickListener { onItemClicked(item) }
                }
            }
        }
    }
}
