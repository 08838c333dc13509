/*
 * Base for full-screen dialog overlays that host a subclass layout inside a CutoutLayout
 * container. onCreateView inflates the container, inflates the layout from getLayoutResource into
 * it and passes that view to onInitializeLayout. After that, the protected setters can move the
 * view or restyle the container. A companion field shared by every subclass records the overlay
 * being shown: show registers the instance, dismiss clears it, and show does nothing while the
 * field is set.
 */
package com.syrino.android.views.overlays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.isNotNull
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.overlays.tips.TipTarget
import com.syrino.android.views.ui.CutoutLayout

abstract class BaseOverlay : MBDialog()
{
    companion object
    {
        // Shared by all subclasses, so one overlay of any kind blocks showing another until it is
        // dismissed.
        var activeInstance: MBDialog? = null

        @JvmStatic
        fun isShowing() = activeInstance.isNotNull()
    }

    /**
     * Assigned only in onCreateView, so setBackgroundColor and setCutoutTarget throw if called
     * earlier because the property is lateinit.
     */
    protected lateinit var overlayContainer: CutoutLayout
        private set
    protected var overlayView: View? = null
        private set

    abstract fun getLayoutResource(): Int
    abstract fun onInitializeLayout(view: View)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DimlessDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        overlayContainer = inflater.inflate(
                R.layout.overlay_container, container, false) as CutoutLayout
        overlayView = inflater.inflate(getLayoutResource(), overlayContainer, false)
        mUnbinder = ButterKnife.bind(this, overlayContainer)

        // Detach the overlay view from any previous parent before adding it to the container
        (overlayView?.parent as? ViewGroup)?.removeView(overlayView)

        overlayContainer.addView(overlayView)
        onInitializeLayout(overlayView!!)

        return overlayContainer
    }

    override fun onBackPressed()
    {
        dismiss()
    }

    override fun isViewAvailable(): Boolean
    {
        return overlayView.isNotNull()
    }

    override fun dismiss()
    {
        super.dismiss()
        activeInstance = null
    }

    /**
     * Silently ignored while another overlay is registered. The main activity must be a
     * FragmentActivity for the cast to its support fragment manager to succeed.
     */
    public override fun show()
    {
        if (activeInstance == null)
        {
            activeInstance = this
            show((MBApplication.getMainActivity() as FragmentActivity).supportFragmentManager)
        }
    }

    protected fun setBackgroundColor(color: Int)
    {
        overlayContainer.setBackgroundColor(color)
    }

    protected fun setCutoutTarget(target: TipTarget)
    {
        overlayContainer.setCutout(target)
    }

    /**
     * Both position setters do nothing until onCreateView has inflated the overlay view.
     */
    protected fun setOverlayX(xPosition: Float)
    {
        overlayView?.apply {
            x = xPosition
        }
    }

    protected fun setOverlayY(yPosition: Float)
    {
        overlayView?.apply {
            y = yPosition
        }
    }
}
