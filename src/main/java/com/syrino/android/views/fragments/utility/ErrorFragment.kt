/*
 * A full-screen halt built through create, which puts the message and type into the fragment's
 * arguments. The view reads them back through the message and errorType getters. Its one action
 * button is labelled by type. On tap, the button either opens the store page or hides itself,
 * shows the spinner and restarts the app.
 */
package com.syrino.android.views.fragments.utility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.databinding.ErrorFragmentBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.fragments.MBFragment
import timber.log.Timber

/**
 * Full screen halt shown by the app manager: maintenance, lost connection, terminal failure
 * (type 2, the button restarts the app) or an outdated version (type 3, the button opens the
 * store page).
 */
class ErrorFragment : MBFragment() {

    private var binding: ErrorFragmentBinding? = null

    /**
     * Empty when no message was passed.
     */
    private val message: String get() = getArgumentSafe(ARGUMENT_MESSAGE, "")
    /**
     * Missing arguments and a missing key both fall back to TYPE_RETRY, so an ErrorFragment made
     * without create restarts the app.
     */
    private val errorType: Int get() = arguments?.getInt(ARGUMENT_TYPE, TYPE_RETRY) ?: TYPE_RETRY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = ErrorFragmentBinding.inflate(inflater, container, false)
        binding = b

        // The spinner only appears once a restart has begun.
        b.spinner.gone()
        b.contentTextview.text = message
        b.actionButton.text = StringUtil.getString(
            if (errorType == TYPE_UPGRADE) R.string.update else R.string.retry)
        b.actionButton.setOnClickListener { onActionClicked() }

        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The halt can't be left with the back button: only its action continues.
     */
    override fun canNavigate(): Boolean = false

    private fun onActionClicked() {
        // Only TYPE_UPGRADE opens the store. Every other value, including 2 and any unknown
        // number, restarts the app.
        when (errorType) {
            TYPE_UPGRADE -> {
                Timber.d("Opening the store page to upgrade...")
                AppUtil.launchPlayStorePage()
            }
            else -> {
                Timber.d("Retrying: restarting the application...")
                // The button is hidden so a second tap cannot start another restart while the
                // first is under way. binding?.let skips this step when the view is already
                // destroyed.
                binding?.let {
                    it.actionButton.gone()
                    it.spinner.visible()
                }
                AppUtil.restartApplication()
            }
        }
    }

    companion object {
        private const val ARGUMENT_MESSAGE = "message"
        private const val ARGUMENT_TYPE = "type"

        const val TYPE_RETRY = 2
        const val TYPE_UPGRADE = 3

        @JvmStatic
        fun create(message: String, type: Int): ErrorFragment = ErrorFragment().apply {
            arguments = Bundle().apply {
                putString(ARGUMENT_MESSAGE, message)
                putInt(ARGUMENT_TYPE, type)
            }
        }
    }
}
