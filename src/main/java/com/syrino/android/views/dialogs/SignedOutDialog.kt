/*
 * Only supplies its first screen, a new SignedOutFragment each time; the container dialog it
 * extends hosts that screen.
 */
package com.syrino.android.views.dialogs

import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.SignedOutFragment
import com.syrino.android.views.fragments.component.BaseComponentFragment

/**
 * Tells the user that the session has expired. Whoever shows it listens for the dismiss, which
 * comes from the sign-in button or the back button, to clean up the session and start sign in.
 */
class SignedOutDialog : LargeContainerDialog() {

    override fun onCreateInitialContainer(): BaseComponentFragment = SignedOutFragment()
}
