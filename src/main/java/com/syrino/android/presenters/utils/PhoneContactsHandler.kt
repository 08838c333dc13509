/*
 * Offers one shared instance. Its fetch wraps a contacts query in an observable and hands it to
 * AsyncExecutor with the caller's handler and callbacks. The query turns each email data row into
 * a ContactBody.
 */
package com.syrino.android.presenters.utils

import android.provider.ContactsContract
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.json.body.ContactBody
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.threads.AsyncExecutor
import io.reactivex.Observable

/**
 * Reads the phone's contacts that have an email address (for inviting them); the contacts
 * permission must already be granted.
 */
class PhoneContactsHandler private constructor()
{
    companion object
    {
        // Kotlin's lazy is synchronized by default, so only one instance is ever created.
        private val lazyInstance by lazy { PhoneContactsHandler() }

        @JvmStatic
        fun getInstance(): PhoneContactsHandler = lazyInstance
    }

    /**
     * Reads the contacts off the main thread: one entry (name, email) per email address, sorted by
     * name. The list, or the failure, is delivered on the main thread.
     */
    fun fetchContactList(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<MutableList<ContactBody>>,
        onError: MNConsumer<Throwable>
    )
    {
        // fromCallable runs the query only on subscription. An exception it throws, such as a
        // SecurityException without the contacts permission, becomes the observable's error.
        AsyncExecutor.execute(handler, Observable.fromCallable { readContacts() }, onSuccess, onError)
    }

    private fun readContacts(): MutableList<ContactBody>
    {
        val contacts = mutableListOf<ContactBody>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Email.ADDRESS
        )
        // Column indexes 0 and 1 below follow the projection's order. A null cursor leaves the
        // list empty, and use closes the cursor even when reading fails.
        MBApplication.getContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            projection,
            null,
            null,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext())
            {
                val email = cursor.getString(1)
                // A blank email is skipped, and a missing name becomes an empty string.
                if (email.isNullOrBlank()) continue
                contacts.add(ContactBody(cursor.getString(0).orEmpty(), email))
            }
        }
        return contacts
    }
}
