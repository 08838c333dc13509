/*
 * Shows a BaseComponent's root view as a transient popup that fades out and dismisses itself after
 * a given time. The constructor inflates the component and uses its root view as the popup
 * content. show builds an invisible dialog on the main activity and anchors the popup to that
 * dialog's decor view. After the requested duration, a CountDownTimer fades the root view out and
 * dismisses both the popup and the dialog. Destroying the main activity dismisses them as well.
 */
package com.syrino.android.views.overlays

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.navigation.FragmentNavigator

class ComponentOverlay(private val component: BaseComponent<*, *>) :
        PopupWindow(createRootView(component), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
{
    companion object
    {
        const val FINAL_ALPHA = 0f
        const val INITIAL_ALPHA = 1f

        const val ANIMATION_DURATION: Long = 300
        const val ANIMATION_TICKS: Long = 20

        // Runs as a superclass constructor argument, so it executes before any member of this
        // instance is initialized.
        private fun createRootView(component: BaseComponent<*, *>): View
        {
            component.createView(LayoutInflater.from(MBApplication.getContext()))

            component.model.markDirty()

            return component.rootView
        }

        private fun showOnUiThread(overlay: ComponentOverlay, duration: Long)
        {
            val dialog = overlay.createDialog(MBApplication.getMainActivity())

            val handler = Handler()

            MBApplication.getMainActivity().lifecycle.addObserver(object : LifecycleObserver
            {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy()
                {
                    dialog.dismiss()
                    overlay.dismiss()
                }
            })

            overlay.isClippingEnabled = false

            // Deferred by one message so the dialog shown in createDialog has its window set up
            // before the popup is anchored to its decor view.
            handler.post { showComponentDelayed(overlay, dialog, duration) }
        }

        private fun showComponentDelayed(overlay: ComponentOverlay, dialog: AlertDialog, duration: Long)
        {
            val window = dialog.window!!

            overlay.showAtLocation(window.decorView, overlay.gravity, overlay.xOffset, overlay.yOffset)
            overlay.component.renderLayout()

            // Total visible time is duration plus the 300 ms fade.
            Handler().postDelayed({ fadeOut(overlay, dialog) }, duration)
        }

        // Consumes only a completed, uncanceled back press on key-up and routes it to
        // FragmentNavigator; any other key is left to the dialog.
        private fun onDialogKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean
        {
            return if (i == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP &&
                    !event.isCanceled)
            {
                FragmentNavigator.handleBackPressed()
                true
            }
            else
            {
                false
            }
        }

        private fun fadeOut(overlay: ComponentOverlay, dialog: AlertDialog)
        {
            val view: View = overlay.component.rootView

            object : CountDownTimer(ANIMATION_DURATION, ANIMATION_TICKS)
            {
                override fun onTick(l: Long)
                {
                    // progress is the fraction of the fade still remaining, so with the constants
                    // 0 and 1 the alpha equals progress: at l = 150 ms, progress 0.5 gives 1 - (0
                    // + 0.5) = 0.5, falling toward 0 as ticks arrive every 20 ms.
                    val progress = l.toFloat() / ANIMATION_DURATION
                    view.alpha =
                            1 - (FINAL_ALPHA * progress + INITIAL_ALPHA
                                    * (1 - progress))
                }

                override fun onFinish()
                {
                    dialog.dismiss()
                    overlay.dismiss()
                }
            }.start()
        }
    }

    /**
     * Read by createDialog and again by showAtLocation, so set it before calling show.
     */
    var gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

    private var xOffset: Int = 0
    private val yOffset = getDp(R.dimen.pixel_70dp)

    fun show(duration: Long)
    {
        AppUtil.runOnUiThread {
            showOnUiThread(this, duration)
        }
    }

    /**
     * Builds and shows a transparent, undimmed host window with an empty content view whose only
     * job is to supply a decor view for the popup; its flags keep it from taking touches or focus.
     */
    private fun createDialog(context: Context): AlertDialog
    {
        val dialog = AlertDialog.Builder(context).setView(View(context))
                .setOnKeyListener { di, i, event -> onDialogKey(di, i, event) }
                .create()

        val window = dialog.window
        if (window != null)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawable(ColorDrawable(MNColor.transparent))
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            window.attributes.gravity = gravity
        }

        dialog.show()
        return dialog
    }
}
