/*
 * Shows a horizontally scrolling row of avatars from an AvatarBarModel, with optional first and
 * last name labels, an optional trailing "see more" cell, and side arrows that page the list.
 * onInitializeLayout wires the RecyclerView, the nested adapter and a scroll listener.
 * onPopulateView and onShowSpinner both just tell the adapter that its data changed. The adapter
 * reads the model's isBusy, dataSource and showSeeMore on every query, so the row can switch
 * between a single loading cell and the avatar list without rebuilding. Clicks on avatars and on
 * the see-more icon are reported back through the model's signal methods.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.ComponentAvatarBarBinding
import com.syrino.android.databinding.ComponentAvatarBarItemBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.inflate
import com.syrino.android.extensions.setLayoutParamsWidth
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class AvatarBarComponent(
  model: AvatarBarModel
) : BaseComponent<AvatarBarComponent, AvatarBarModel>(model) {

  /**
   * Binding is deferred until b is first read, because rootView must already be inflated;
   * onInitializeLayout is the first reader here.
   */
  private val bindingLazy = lazy { ComponentAvatarBarBinding.bind(rootView) }
  val b: ComponentAvatarBarBinding by bindingLazy

  override fun getLayoutResource(): Int {
    return R.layout.component_avatar_bar
  }

  override fun onInitializeLayout(view: View) {
    val manager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    val adapter = AvatarBarAdapter(this)
    val animator = DefaultItemAnimator()

    b.recycler.apply {
      setBackgroundColor(model.backgroundColor)
      this.adapter = adapter
      layoutManager = manager
      itemAnimator = animator
    }

    b.leftArrow.setOnClickListener { view -> scrollLeft(view) }
    b.rightArrow.setOnClickListener { view -> scrollRight(view) }

    // Arrow visibility is updated only on scroll events. The left arrow shows once the first item
    // has scrolled off. The right arrow shows while the last adapter position, including any
    // see-more cell, is still out of view. If arrows are disabled, they are removed on the first
    // scroll.
    b.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        if (model.showSideScrollArrows) {
          b.leftArrow.visible(manager.findFirstVisibleItemPosition() > 0)
          val lastPosition = adapter.itemCount - 1
          b.rightArrow.visible(manager.findLastVisibleItemPosition() < lastPosition)
        } else {
          ViewHelper.removeViews(b.leftArrow, b.rightArrow)
        }
      }
    })
  }

  override fun onPopulateView() {
    b.recycler.adapter!!.notifyDataSetChanged()
  }

  override fun onShowSpinner(busy: Boolean) {
    onPopulateView()
  }

  override fun onRenderLayout() {

  }

  // Visible width of the recycler, excluding the two side arrows
  private fun computeScrollStep(): Int {
    val width = b.recycler.width
    // Example: a recycler 400 wide with arrows 24 wide scrolls by 400 - 48 = 352, so one tap pages
    // by the area between the arrows.
    val arrowWidth = R.dimen.component_avatar_bar_arrow_width.getDp()
    return width - (arrowWidth * 2)
  }

  private fun scrollLeft(view: View) {
    // A negative dx scrolls back toward the start of the row.
    b.recycler.smoothScrollBy(-computeScrollStep(), 0)
  }

  private fun scrollRight(view: View) {
    b.recycler.smoothScrollBy(computeScrollStep(), 0)
  }

  private class AvatarItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding = ComponentAvatarBarItemBinding.bind(view)
  }

  private class AvatarBarAdapter(private val component: AvatarBarComponent) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 0 = loading spinner, 1 = avatar item
    override fun getItemViewType(position: Int): Int {
      // The type depends only on isBusy, not on position, so while busy every cell would be a
      // spinner; getItemCount keeps that to exactly one cell.
      return when {
        component.model.isBusy -> 0
        else -> 1
      }
    }

    override fun getItemCount(): Int {
      // Example: 5 avatars with showSeeMore set give 6 items, and position 5 becomes the see-more
      // cell in onBindViewHolder.
      return when {
        component.model.isBusy -> 1
        else -> component.model.dataSource.count + (if (component.model.showSeeMore) 1 else 0)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        0 -> LoadingViewHolder(parent.context)
        else -> AvatarItemViewHolder(parent.inflate(R.layout.component_avatar_bar_item))
      }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Spinner holders have nothing to bind.
      if (holder !is AvatarItemViewHolder) return

      val lastPosition = itemCount - 1
      val isLast = position == lastPosition

      // When showSeeMore is set, the last position gets a fresh AvatarMember instead of a
      // data-source item, so getItem is only asked for positions below count.
      val avatarModel = if (isLast && component.model.showSeeMore) AvatarMember() else component.model.dataSource.getItem(position)
      val seeMore = isLast && component.model.showSeeMore

      val binding = holder.binding

      binding.avatar.apply {
        setSize(56)
        dataModel = avatarModel
        styleModel.presenceIndicatorBorderColor = component.model.backgroundColor
        setOnClickListener { view -> handleAvatarClick(seeMore, avatarModel, view) }
      }.refresh()

      // The icon gets its click listener only when it is shown for the see-more cell.
      binding.seeMoreIcon.toggleVisibilityWithAction(seeMore, {
        setOnClickListener { onSeeMoreClick(it) }
      })

      // Name labels apply only to AvatarMember; any other Avatar type has its labels removed. The
      // see-more placeholder is also an AvatarMember, so it takes the name branch too.
      when (avatarModel) {
        is AvatarMember -> {
          binding.firstNameTextview.toggleVisibilityWithAction(component.model.showFullName, {
            setLayoutParamsWidth(R.dimen.pixel_56dp.getDp())
            text = avatarModel.person.firstName
          })
          binding.lastNameTextview.toggleVisibilityWithAction(component.model.showFullName, {
            setLayoutParamsWidth(R.dimen.pixel_56dp.getDp())
            text = avatarModel.person.lastName
          })
        }
        else -> ViewHelper.removeViews(
          binding.firstNameTextview, binding.lastNameTextview
        )
      }

      // Every item gets an 8dp left margin, and only the last one also gets an 8dp right margin,
      // so both ends of the row have the same padding.
      binding.root.setMargins(left = R.dimen.pixel_8dp.getDp(), right = if (isLast) R.dimen.pixel_8dp.getDp() else 0)
    }

    private fun handleAvatarClick(isSeeMore: Boolean, model: Avatar, view: View) {
      // A tap on the see-more cell's avatar is not reported as an avatar click; that cell signals
      // only through the icon's listener.
      if (isSeeMore.not()) {
        component.model.signalAvatarClick(model)
      }
    }

    private fun onSeeMoreClick(view: View) {
      component.model.signalSeeMoreClick()
    }
  }

  companion object
}
