/*
 * Renders a promotional card for a space (avatar, a price tile or a privacy badge, title, subtitle
 * and one or two buttons) and runs the action behind its right button. onInitializeLayout forwards
 * button clicks to the model and installs the two actions: the right one runs performPrimaryAction
 * and the left one opens the space's about view. onRenderLayout chooses the button styles and
 * onPopulateView fills in content and visibility. performPrimaryAction holds the model's busy flag
 * while it purchases, requests an invite, joins or opens the space. refreshRightAction recomputes
 * the right button's title from invite, privacy and plan state.
 */
package com.syrino.android.views.component.content

import android.content.Intent
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPromoCardBinding
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.PromoCardModel
import com.syrino.android.models.constants.BundlePlanType
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

class PromoCardComponent(model: PromoCardModel) : BaseComponent<PromoCardComponent, PromoCardModel>(model)
{
    /**
     * Bound lazily from rootView, so it is only usable once the layout has been inflated and
     * rootView is set.
     */
    private val binding by lazy { ComponentPromoCardBinding.bind(rootView) }

    override fun getLayoutResource(): Int
    {
        return R.layout.component_promo_card
    }

    override fun onInitializeLayout(view: View)
    {
        // Clicks are forwarded to the model's signals rather than calling the actions configured
        // below directly.
        binding.leftButton.setOnClickListener { model.signalLeftButtonClick() }
        binding.rightButton.setOnClickListener { model.signalRightButtonClick() }

        if (model.hasAvatar()) {
            RemoteAsset.preloadImage(model.getSpaceInfo().getAvatarUrl())
        }

        model.apply {
            rightAction.apply {
                // The title starts empty. refreshRightAction sets the real text on every render.
                setTitle(String.empty())
                setAction { performPrimaryAction() }
            }
            leftAction.apply {
                setTitle(getString(R.string.more_details))
                // The qualified receiver reaches the component's model from inside the nested
                // apply blocks.
                setAction { this@PromoCardComponent.model.getSpaceInfo().showSpaceAbout() }
            }
        }
    }

    override fun onRenderLayout()
    {
        // Refreshing first makes the right action's title match the current membership, invite and
        // plan state on each render.
        refreshRightAction()
        // Styles 1 and 2 build the same button models. Any other style value leaves both buttons'
        // models untouched. In single-button mode the right button is outlined; otherwise it is
        // filled.
        when (model.getStyle()) {
            1 -> {
                binding.leftButton.setButtonModel(
                    ButtonViewModel.asOutline(
                        model.getLeftButtonText(),
                        1,
                        model.getSpaceInfo().getTheme(),
                    )
                )
                if (model.isSingleButton()) {
                    binding.rightButton.setButtonModel(ButtonViewModel.asOutline(
                        model.getRightButtonText(),
                        1,
                        model.getSpaceInfo().getTheme(),
                    ))
                } else {
                    binding.rightButton.setButtonModel(
                        ButtonViewModel.asFill(
                            model.getRightButtonText(),
                            1,
                            model.getSpaceInfo().getTheme(),
                        )
                    )
                }
            }
            2 -> {
                binding.leftButton.setButtonModel(
                    ButtonViewModel.asOutline(
                        model.getLeftButtonText(),
                        1,
                        model.getSpaceInfo().getTheme(),
                    )
                )
                if (model.isSingleButton()) {
                    binding.rightButton.setButtonModel(ButtonViewModel.asOutline(
                        model.getRightButtonText(),
                        1,
                        model.getSpaceInfo().getTheme(),
                    ))
                } else {
                    binding.rightButton.setButtonModel(
                        ButtonViewModel.asFill(
                            model.getRightButtonText(),
                            1,
                            model.getSpaceInfo().getTheme(),
                        )
                    )
                }
            }
        }
    }

    override fun onPopulateView()
    {
        if (model.hasAvatar()) {
            binding.avatarImage.load(model.getSpaceInfo().getAvatarUrl())
        }

        // Both slots are reset first, because at most one of them is made visible below.
        ViewHelper.removeViews(binding.badge, binding.priceView)

        if (model.hasPrice()) {
            binding.priceView.visible()
            binding.priceView.populateFromModel(
                PriceTileModel.createFromSpace(model.getSpaceInfo()).apply {
                    setStartingAtTextHorizontalAlignment(2)
                    setPriceAmountHorizontalAlignment(2)
                    setBottomLabelHorizontalAlignment(2)
                }
            )
        } else {
            // Without a price, the privacy badge appears only when createPrivacyBadge returns a
            // non-null model. Otherwise both slots stay as reset above.
            val badgeModel = BadgeModel.createPrivacyBadge(model.getSpaceInfo(), 0)
            if (badgeModel.isNotNull()) {
                binding.badge.visible()
                binding.badge.setBadgeModel(badgeModel)
            }
        }

        binding.titleText.toggleVisibilityWithAction(model.hasTitle()) {
            binding.titleText.text = model.getSpaceInfo().getSpaceTitle()
        }

        binding.subtitleText.toggleVisibilityWithAction(model.hasSubTitle()) {
            binding.subtitleText.text = model.getSpaceInfo().getSpaceSubTitle()
        }

        // In single-button mode the right button is the only one shown. It prefers the left
        // button's text when a left button exists, but its clicks still go to
        // signalRightButtonClick.
        if (model.isSingleButton()) {
            binding.leftButton.invisible()
            binding.rightButton.visible()
            if (model.hasLeftButton()) {
                binding.rightButton.setText(model.getLeftButtonText())
            } else {
                binding.rightButton.setText(model.getRightButtonText())
            }
        } else {
            binding.leftButton.toggleVisibilityWithAction(model.hasLeftButton()) {
                binding.leftButton.setText(model.getLeftButtonText())
            }
            binding.rightButton.toggleVisibilityWithAction(model.hasRightButton()) {
                binding.rightButton.setText(model.getRightButtonText())
            }
        }
    }

    private fun performPrimaryAction()
    {
        // The busy flag stops repeated taps while a request is running. The branches below clear
        // it through markBusy(false) in their callbacks, or the card stays locked.
        if (model.isBusy()) return

        model.markBusy()

        // For a space that is neither joined nor public, a paid one goes to purchase and any other
        // to an invite request. Otherwise a member opens the space and a non-member joins it. For
        // example, a public space the user hasn't joined goes to joinSpace.
        if (!model.getSpaceInfo().isMember() && !model.getSpaceInfo().isPublic()) {
            if (model.getSpaceInfo().isPaid()) {
                purchaseOrSubscribe()
            } else {
                requestInvite()
            }
        } else {
            if (model.getSpaceInfo().isMember()) {
                openSpace()
            } else {
                joinSpace()
            }
        }
    }

    private fun requestInvite()
    {
        // On success the pending-request flag is set and the model is marked dirty, so the next
        // render's refreshRightAction shows the request-sent title and disables the right button.
        NetworkPresenter.requestInviteForSpace(this, model.getSpaceInfo().getSpaceId(), MNConsumer {
            model.markBusy(false)
            model.getSpaceInfo().setHasPendingInviteRequest(true)
            model.markDirty()
        }, MNConsumer {
            model.markBusy(false)
            DialogUtil.showError(it)
        })
    }

    private fun purchaseOrSubscribe()
    {
        // If digital plans cannot be bought here and the suggested plan isn't free, the about view
        // is shown with false as its last argument. A multiple-bundle plan also goes to the about
        // view, with true. Any other case fetches the bundle and starts payment on its default
        // plan.
        if (!Community.intermediate(true).canPurchaseDigitalPlans() && !model.getSpaceInfo().getSuggestedPlan().isFree()) {
            model.getSpaceInfo().showSpaceAbout(MNAction {
                model.markBusy(false)
            }, MNConsumer {
                DialogUtil.showError(it)
            }, MNConsumer { intent ->
                model.markBusy(false)
                handlePaymentIntent(intent)
            }, false)
        } else if (model.getSpaceInfo().isSuggestedPlanBundleTypeMultiple()) {
            model.getSpaceInfo().showSpaceAbout(MNAction {
                model.markBusy(false)
            }, MNConsumer {
                DialogUtil.showError(it)
            }, MNConsumer { intent ->
                model.markBusy(false)
                handlePaymentIntent(intent)
            }, true)
        } else {
            NetworkPresenter.getBundle(FragmentNavigator.getCurrentFragment(), model.getSpaceInfo().getSuggestedPlan()
                .bundleId, MNConsumer { bundle ->
                PaymentController.beginPaymentFlow(bundle, bundle.getDefaultPlan(), MNAction {
                    // The action passed to beginPaymentFlow clears the busy flag. Payment results
                    // go through handlePaymentIntent.
                    model.markBusy(false)
                }, MNConsumer { result ->
                    handlePaymentIntent(result)
                })
            }, MNConsumer {
                model.markBusy(false)
                DialogUtil.showError(it)
            })
        }
    }

    private fun openSpace()
    {
        // Busy is cleared before navigating, since selectSpaceId reports nothing back to this
        // component.
        model.markBusy(false)
        ContentController.selectSpaceId(model.getSpaceInfo().getSpaceId())
            .withSpinner(true)
            .withLoggingErrorHandler()
            .go()
    }

    private fun joinSpace()
    {
        // On success the local space info is updated before the space is opened: the member flag
        // is set and the count rises by one (41 becomes 42). The title is then refreshed and the
        // model is marked dirty.
        val onJoined = MNAction {
            model.getSpaceInfo().setIsMember(true)
            model.getSpaceInfo().setMemberCount(model.getSpaceInfo().getMemberCount() + 1)
            refreshRightAction()
            model.markBusy(false)
            model.markDirty()
            openSpace()
        }

        model.getSpaceInfo().joinSpace(
            FragmentNavigator.getCurrentFragment(),
            { onJoined.run() }) {
            // A failed join only releases the busy flag and leaves the space info unchanged.
            model.markBusy(false)
        }
    }

    private fun refreshRightAction()
    {
        val text: String
        // While an invite request is pending, the right button becomes unclickable and its action
        // is a no-op.
        if (model.getSpaceInfo().hasPendingInviteRequest()) {
            model.setRightButtonClickable(false)
            model.getRightAction().setAction {}
            model.getRightAction().setTitle(getString(R.string.request_sent))
        } else {
            model.setRightButtonClickable(true)
            when (model.getSpaceInfo().getPrivacy()) {
                "paid" -> {
                    val bundlePlanType: String
                    if (model.getSpaceInfo().hasSuggestedPlan()) {
                        bundlePlanType = model.getSpaceInfo().getSuggestedPlanBundlePlanType()
                        val plan = model.getSpaceInfo().getSuggestedPlan()
                        // The branches are checked in order. A free plan reads "access" even when
                        // purchases are unavailable. A plan with a free trial still gets the
                        // how-to-purchase text when digital plans can't be bought, because that
                        // check comes first.
                        text = when {
                            plan.isFree() -> {
                                getString(R.string.access)
                            }
                            !Community.intermediate(true).canPurchaseDigitalPlans() -> {
                                val verb: String =
                                    if (plan.isOneTimePurchase()) getString(R.string.buy) else getString(
                                        R.string.subscribe)
                                getStringTemplate(R.string.how_to_purchase_template, verb)
                            }
                            plan.hasFreeTrial() -> {
                                getString(R.string.try_free)
                            }
                            "month_year" != bundlePlanType && !model.getSpaceInfo()
                                .isSuggestedPlanBundleTypeMultiple() -> {
                                // A single bundle that isn't "month_year" gets "subscribe" when
                                // its plan type is an interval and "buy" otherwise. A "month_year"
                                // bundle or a multiple-bundle plan falls through to "choose plan".
                                if (BundlePlanType.isInterval(bundlePlanType)) getString(R.string.subscribe) else getString(
                                    R.string.buy)
                            }
                            else -> {
                                getString(R.string.choose_plan)
                            }
                        }
                    } else {
                        // A paid space with no suggested plan gets an empty right-button title.
                        text = ""
                    }
                }
                "public" -> {
                    text = if (model.getSpaceInfo()
                        .isCourse()
                    ) getString(R.string.start) else getString(R.string.join)
                }
                else -> {
                    // Any privacy value other than "paid" or "public" asks for access.
                    text = getString(R.string.request_access)
                }
            }
            model.getRightAction().setTitle(text)
        }
    }

    private fun handlePaymentIntent(intent: Intent)
    {
        Timber.d("Space or Plan Info dismissed")
        // The item-changed callback fires only when the result carries a true payment-success
        // extra. Plain dismissals are just logged, and the callback is skipped when none is set.
        if (intent.getBooleanExtra(
                "Key::payment_success",
                false
            )
        ) {
            Timber.d("Got payment success, re-rendering")
            model.getOnItemChanged()?.accept(model.getSpaceInfo())
        }
    }
}
