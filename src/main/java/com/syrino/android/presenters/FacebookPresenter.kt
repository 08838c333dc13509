/*
 * Wraps Facebook's callback-based login in an RxJava Single. Each subscription registers a
 * callback on the main activity's CallbackManager and starts the login screen with the profile and
 * email read permissions. The outcome becomes a success or a CommandError, and the callback is
 * unregistered whichever way the login ends.
 */
package com.syrino.android.presenters

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.network.CommandError
import io.reactivex.Single
import timber.log.Timber

/**
 * Signs the user in with Facebook through the main activity (whose CallbackManager receives the
 * login screen's result).
 */
object FacebookPresenter
{
    private val READ_PERMISSIONS = listOf("public_profile", "email")

    /**
     * Opens Facebook's login and gives its result; a cancelled login fails with
     * CommandError.canceledOperation(), a failed one with CommandError.ssoFailure().
     */
    @JvmStatic
    fun authenticate(): Single<LoginResult> = Single.create { emitter ->
        val activity = MBApplication.getMainActivity()
        val callbackManager: CallbackManager = activity.callbackManager
        val loginManager = LoginManager.getInstance()

        // The callback is registered before the login starts, so it is in place when the result
        // arrives.
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult>
        {
            override fun onSuccess(result: LoginResult)
            {
                // Unregistering on every outcome keeps a later login from also reaching this
                // emitter.
                loginManager.unregisterCallback(callbackManager)
                emitter.onSuccess(result)
            }

            override fun onCancel()
            {
                loginManager.unregisterCallback(callbackManager)
                Timber.d("Facebook login cancelled")
                // tryOnError does not raise the error globally when the subscriber has already
                // disposed, as onError would.
                emitter.tryOnError(CommandError.canceledOperation())
            }

            override fun onError(error: FacebookException)
            {
                loginManager.unregisterCallback(callbackManager)
                Timber.w(error, "Facebook login failed")
                emitter.tryOnError(CommandError.ssoFailure())
            }
        })
        loginManager.logInWithReadPermissions(activity, READ_PERMISSIONS)
    }
}
