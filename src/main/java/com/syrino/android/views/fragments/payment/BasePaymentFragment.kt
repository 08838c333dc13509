/*
 * Base for payment screens: it owns a title header that is attached during component setup, paints
 * the background white, and exposes the plan and bundle passed as fragment arguments, using an
 * empty PlanData or BundleData when one is absent. Subclasses set the header text through
 * setTitle, which marks the model dirty so the header redraws.
 */
package com.syrino.android.views.fragments.payment

import android.os.Bundle

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment

abstract class BasePaymentFragment<T : BasePaymentFragment<T>> : FullComponentFragment()
{
    companion object
    {
        const val ARGUMENT_PLAN = "plan"
        const val ARGUMENT_BUNDLE = "bundle"
    }

    private val titleHeader = TitleComponent(
        TitleModel.createFor(this).setCornerStyle(1)
            .setColorStyle(0)
    )

    /**
     * The initializer runs at construction, before Android attaches the fragment's arguments, so
     * onCreate reads the plan again; until then the field holds the default.
     */
    protected var selectedPlan: PlanData = getArgumentSafe(ARGUMENT_PLAN, PlanData())

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        selectedPlan = getArgumentSafe(ARGUMENT_PLAN, PlanData())
    }

    override fun onSetupComponents()
    {
        titleHeader.attachToFragment(this)
        this.setBackgroundColor(MNColor.white)
    }

    protected fun setTitle(title: String)
    {
        this.titleHeader
            .model
            .setTitle(title)
            .markDirty()
    }

    protected fun setTitle(stringId: Int)
    {
        setTitle(StringUtil.getStringTemplate(stringId))
    }

    protected fun getBundle(): BundleData
    {
        return getArgumentSafe(ARGUMENT_BUNDLE, BundleData())
    }
}
