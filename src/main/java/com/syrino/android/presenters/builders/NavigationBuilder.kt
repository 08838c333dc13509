/*
 * Runs a navigation's lifecycle around a subclass's loading step. go() shows an optional spinner
 * and calls loadDependenciesAndLaunch, turning exceptions thrown within that call into a generic
 * error; onSuccess or onFailure then close the spinner and call one handler once. T is the
 * subclass's own type, so every with-method returns the subclass and chains with its own options.
 */
package com.syrino.android.presenters.builders

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * The base of the builders that open a screen once what it needs is loaded: the caller sets the
 * destination and its options, then [go]. The subclass loads and launches in
 * [loadDependenciesAndLaunch] and ends with exactly one [onSuccess] or [onFailure].
 *
 * A failure goes to the error handler; without one, the error is shown in the error dialog
 * ([withLoggingErrorHandler] only logs it). With [withSpinner], a loading spinner covers the
 * screen from [go] until the end.
 */
@Suppress("UNCHECKED_CAST")
abstract class NavigationBuilder<T : NavigationBuilder<T>>
{
    private var successHandler: MNAction? = null
    /**
     * The default shows the error dialog; each later error-handler call replaces the handler
     * rather than adding to it.
     */
    private var errorHandler: MNConsumer<CommandError> = MNConsumer { DialogUtil.showError(it) }
    private var showSpinner = false
    /**
     * Marks that the navigation has ended, so only the first onSuccess or onFailure counts; go()
     * resets it.
     */
    private var isFinished = false

    protected abstract fun loadDependenciesAndLaunch()

    fun withSuccessHandler(handler: MNAction): T
    {
        successHandler = handler
        return this as T
    }

    fun withErrorHandler(handler: MNConsumer<CommandError>): T
    {
        errorHandler = handler
        return this as T
    }

    /** The same with the error type named, as in withErrorHandler<CommandError> { ... }. */
    @JvmName("withTypedErrorHandler")
    fun <E : CommandError> withErrorHandler(handler: MNConsumer<E>): T
    {
        // The stored handler takes any CommandError and casts it to E before passing it on; the
        // cast is unchecked at runtime.
        errorHandler = MNConsumer { error -> handler.accept(error as E) }
        return this as T
    }

    fun withLoggingErrorHandler(): T
    {
        errorHandler = MNConsumer { error -> Timber.w("Navigation failed: %s", error.message) }
        return this as T
    }

    @JvmOverloads
    fun withSpinner(showSpinner: Boolean = true): T
    {
        this.showSpinner = showSpinner
        return this as T
    }

    fun go()
    {
        // Reset so a builder can be started again after an earlier navigation ended.
        isFinished = false
        if (showSpinner) LoadingDialog.showDark()

        try
        {
            loadDependenciesAndLaunch()
        }
        catch (e: Exception)
        {
            Timber.e(e, "Navigation failed to launch")
            // Only exceptions thrown before loadDependenciesAndLaunch returns are caught here; a
            // failure in a later async callback has to call onFailure itself.
            onFailure(CommandError.genericError())
        }
    }

    protected fun onSuccess()
    {
        // A second ending, such as onSuccess after onFailure, is ignored, so the handlers run once
        // and the spinner closes once.
        if (!finish()) return
        MNCallback.safeInvoke(successHandler)
    }

    protected fun onFailure(error: CommandError)
    {
        if (!finish()) return
        MNCallback.safeInvoke(errorHandler, error)
    }

    /** Closes the spinner; false when the navigation had already ended. */
    private fun finish(): Boolean
    {
        if (isFinished) return false
        isFinished = true
        if (showSpinner) LoadingDialog.close()
        return true
    }
}
