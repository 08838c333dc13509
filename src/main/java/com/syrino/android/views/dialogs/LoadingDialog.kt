/*
 * Only the companion holds shared state. current names the one spinner the app should show, and
 * show and close change it only on the main thread, posting there when called from another thread.
 * A spinner gets its background color through its arguments, plus an optional exit action, and is
 * then shown. If close clears current before that fragment starts, onStart sees it is no longer
 * current and the spinner dismisses itself.
 */
package com.syrino.android.views.dialogs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.databinding.LoadingDialogBinding
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.ui.SpinnerView
import timber.log.Timber

/**
 * App-wide blocking spinner. Only one is tracked at a time: showing a new one replaces the
 * previous one, and close() removes whichever is showing.
 */
class LoadingDialog : MBDialog() {

    private var binding: LoadingDialogBinding? = null
    private var onExit: MNAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DimlessDialog)
        // The spinner is closed by its owner, never by a touch outside it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = LoadingDialogBinding.inflate(inflater, container, false)
        binding = b

        // The fallback covers a dialog built without arguments; show always puts the color in.
        val backgroundColorRes = arguments?.getInt(KEY_BACKGROUND_COLOR, R.color.black_alpha50) ?: R.color.black_alpha50
        b.root.setBackgroundColor(ContextCompat.getColor(b.root.context, backgroundColorRes))
        b.spinnerBox.addView(SpinnerView(b.root.context))

        return b.root
    }

    override fun onStart() {
        super.onStart()
        // A close() that came while this dialog was still waiting to be shown leaves it orphaned:
        // it removes itself as soon as it appears.
        if (current !== this) {
            Timber.d("Loading dialog was closed before it appeared. Dismissing...")
            // current is left alone here, since it already names another spinner or none.
            dismissSafely(this)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    override fun onBackPressed() {
        // Only a spinner shown with an exit action can be left with the back button.
        val exitAction = onExit ?: return
        Timber.d("Leaving loading spinner...")
        // On the main thread close takes effect at once, so the exit action runs with isShowing
        // already false.
        close()
        MNCallback.safeInvoke(exitAction)
    }

    companion object {
        private const val KEY_BACKGROUND_COLOR = "background_color"

        /**
         * Volatile because isShowing may be called from any thread, while only main-thread code
         * writes it.
         */
        @Volatile
        private var current: LoadingDialog? = null

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Spinner over a dimmed screen.
         */
        @JvmStatic
        fun showDark() {
            show(R.color.black_alpha50, null)
        }

        /**
         * Spinner over an opaque black screen (video playback). The back button closes it and
         * runs onExit.
         */
        @JvmStatic
        @JvmOverloads
        fun showBlack(onExit: MNAction? = null) {
            show(R.color.black, onExit)
        }

        /**
         * Spinner that leaves the screen below fully visible.
         */
        @JvmStatic
        fun showTransparent() {
            show(R.color.transparent, null)
        }

        @JvmStatic
        fun close() {
            runOnMain {
                // With no spinner tracked this does nothing, so a second close in a row has no
                // effect.
                val dialog = current ?: return@runOnMain
                current = null
                dismissSafely(dialog)
            }
        }

        @JvmStatic
        fun isShowing(): Boolean = current != null

        private fun show(backgroundColorRes: Int, onExit: MNAction?) {
            runOnMain {
                if (MBApplication.getMainActivity() == null) {
                    Timber.w("Attempted to show the loading dialog without an activity")
                    return@runOnMain
                }

                // The old spinner is dropped before the new one is made, so at most one is
                // tracked.
                current?.let {
                    current = null
                    dismissSafely(it)
                }

                val dialog = LoadingDialog().apply {
                    arguments = Bundle().apply { putInt(KEY_BACKGROUND_COLOR, backgroundColorRes) }
                    this.onExit = onExit
                }
                // Set before show, because the fragment starts later and onStart dismisses any
                // spinner that is not current by then.
                current = dialog
                try {
                    dialog.show()
                } catch (t: Throwable) {
                    Timber.w(t, "Could not show the loading dialog")
                    // A failed show leaves nothing tracked, so isShowing returns false.
                    current = null
                }
            }
        }

        private fun dismissSafely(dialog: LoadingDialog) {
            // A dialog not yet added is skipped, and any error from dismissing is logged and
            // swallowed.
            try {
                // The animated/back-handler path of MBDialog is not wanted for a spinner.
                if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            } catch (t: Throwable) {
                Timber.w(t, "Could not close the loading dialog")
            }
        }

        private fun runOnMain(action: () -> Unit) {
            // On the main thread the action runs inline; from other threads it is posted, and
            // posted actions run in the order they were posted, so a show then a close keep their
            // order.
            if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
        }
    }
}
