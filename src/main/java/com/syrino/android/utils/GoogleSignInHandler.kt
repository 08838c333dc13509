/*
 * Runs a Google sign-in flow that yields a server auth code for the app's web client id rather
 * than profile data. startSignIn signs out of the lazily built client, launches its sign-in intent
 * through the main activity and routes the returned intent to handleSignInResult. That method
 * passes a non-blank auth code to onSuccess, or builds a CommandError from the failure and passes
 * it to onError.
 */
package com.syrino.android.utils

import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

object GoogleSignInHandler
{
    // Built on first use because it needs the application context and a string resource; later
    // calls reuse the same client.
    private val signInClient: GoogleSignInClient by lazy {
        val options = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        GoogleSignIn.getClient(MBApplication.getContext(), options)
    }

    fun startSignIn(onSuccess: MNConsumer<String>, onError: MNConsumer<CommandError>)
    {
        // Signing out first clears the cached account, so the flow does not silently reuse the
        // last signed-in account.
        signInClient.signOut()
        MBApplication.getMainActivity().startActivityForFragmentResult(
                signInClient.signInIntent
        ) { _, _, data -> handleSignInResult(onError, onSuccess, data) }
    }

    private fun handleSignInResult(
            onError: MNConsumer<CommandError>,
            onSuccess: MNConsumer<String>,
            data: Intent?
    )
    {
        try
        {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException::class.java)

            // A blank or missing auth code is treated like no code, so onSuccess only ever
            // receives non-blank text.
            val idToken = if (account?.serverAuthCode.isNullOrBlank()) null
                else account?.serverAuthCode

            if (idToken != null)
            {
                onSuccess.accept(idToken)
            }
            else
            {
                onError.accept(CommandError.genericError(2))
            }
        }

        catch (ex: ApiException)
        {
            val errorMessage = GoogleSignInStatusCodes.getStatusCodeString(
                    ex.statusCode)
            Timber.d("Failed Google Sign-In: ${ex.statusCode}, $errorMessage")

            // Cancellation by the user gets its own error so callers can tell it apart from
            // failures; any other status is passed on with its status text.
            if(ex.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
            {
                onError.accept(CommandError.canceledOperation())
            }
            else
            {
                onError.accept(CommandError.genericClientError(errorMessage))
            }
        }
    }
}
