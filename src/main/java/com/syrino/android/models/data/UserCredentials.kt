/*
 * Holds the sign-up state gathered across screens: name, email and password, social login tokens,
 * invite and referral tokens, avatar, privacy acceptance, billing choices and the request-access
 * questionnaire. Most setters and clear methods return the same instance so calls can be chained,
 * and the has* checks mostly treat blank strings as absent. The questionnaire flow starts with
 * fetchRequestAccessQuestions, which empties both lists, asks NetworkPresenter for the
 * intermediate community's questions and, on success, fills the question list and a parallel
 * answer list that setRequestAccessAnswer then edits by index. clear() returns every field to its
 * default, and isDirty() reports whether any of twelve text fields holds visible text.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import android.text.TextUtils
import com.syrino.android.extensions.isSafeToUse
import com.syrino.android.models.json.body.AnswerBody
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.QuestionData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

class UserCredentials
{
    // The getter turns a whitespace-only name into "", so "  " reads back as ""; the setter passes
    // every value, including the "" written by clear(), through StringUtil.capFirstLetter.
    var firstName: String = ""
        get() = if(field.isBlank()) "" else field
        set(value) {
            field = StringUtil.capFirstLetter(value)
        }
    var lastName: String = ""
        get() = if(field.isBlank()) "" else field
        set(value) {
            field = StringUtil.capFirstLetter(value)
        }

    var email: String = ""
    // The password and its confirmation can only be written together through setPassword and are
    // emptied together by clearPassword.
    var password: String = ""
        private set
    var passwordConfirmation: String = ""
        private set
    var mobileUserAccessToken: String = ""
    var facebookToken: String = ""
    var linkedInToken: String = ""
    // -1 means no expiry is stored; hasLinkedInCredential reports no LinkedIn credential while
    // this is -1, even if a token is present.
    var linkedInExpires: Long = -1
    var googleAuthCode: String = ""
    var inviteToken: String = ""
    var referralToken: String = ""
    var avatarBitmap: Bitmap? = null
    // Written only by setPrivacyTermsAccepted and stays empty while the terms are not accepted.
    var privacyTermsAcceptedTimeStamp: String = ""
        private set

    var bundle: BundleData = BundleData()
    var plan: PlanData = PlanData()
    var taxID: String = ""
    var billingAddress: BillingAddress = BillingAddress.empty()
    var skipNetworkPayment: Boolean = false
    var privacyTermsAccepted: Boolean = false
        private set
    var temporaryCardId: String = ""
        private set

    // Filled by onRequestAccessQuestionsLoaded; requestAccessAnswers then holds one answer per
    // question at the same index.
    var requestAccessQuestions: MutableList<QuestionData> = ArrayList()
        private set
    var requestAccessAnswers: MutableList<AnswerBody> = ArrayList()
        private set
    // Only read by setRequestAccessAnswer, which does nothing while this is negative.
    var requestAccessQuestionIndex = 0

    // billingAddress is cleared in place rather than replaced, and the question and answer lists
    // are emptied in place, so any other holder of those same list objects sees them empty too.
    fun clear()
    {
        firstName = ""
        lastName = ""
        clearEmail()
        clearPassword()
        clearExternalCredentials()
        clearMobileUserAccessToken()
        inviteToken = ""
        referralToken = ""
        avatarBitmap = null
        privacyTermsAcceptedTimeStamp = ""
        privacyTermsAccepted = false

        skipNetworkPayment = false
        taxID = ""
        clearBundleAndPlan()
        clearTemporaryCardId()
        billingAddress.clear()

        requestAccessQuestionIndex = 0
        requestAccessQuestions.clear()
        requestAccessAnswers.clear()
    }

    /************************
    * Setters/Getters
    *************************/

    val fullName: String
        get() = TextUtils.join(" ", arrayOf(firstName, lastName)).trim { it <= ' ' }

    fun setName(firstName: String, lastName: String): UserCredentials
    {
        this.firstName = firstName
        this.lastName = lastName
        return this
    }

    fun hasFirstName(): Boolean { return !firstName.isBlank() }
    fun hasLastName(): Boolean { return !lastName.isBlank() }
    fun hasEmail(): Boolean { return !email.isBlank() }
    fun clearEmail(): UserCredentials
    {
        email = ""
        return this
    }
    // Unlike the other has* checks this uses isNotEmpty, so a password made only of spaces still
    // counts as present.
    fun hasPassword(): Boolean { return StringUtils.isNotEmpty(password) }

    fun clearPassword(): UserCredentials
    {
        password = ""
        passwordConfirmation = ""
        return this
    }
    fun setPassword(password: String, confirmPassword: String): UserCredentials
    {
        this.password = password
        this.passwordConfirmation = confirmPassword
        return this
    }

    fun hasEntryToken(): Boolean
    {
        // True when either the invite token or the referral token is non-blank.
        return hasInviteToken() || hasReferralToken()
    }

    fun hasMobileUserAccessToken(): Boolean
    {
        return !mobileUserAccessToken.isBlank()
    }

    fun clearMobileUserAccessToken(): UserCredentials
    {
        mobileUserAccessToken = ""
        return this
    }

    fun hasInviteToken(): Boolean { return !inviteToken.isBlank() }
    fun updateInviteToken(token: String): UserCredentials
    {
        inviteToken = token
        return this
    }

    fun hasReferralToken(): Boolean { return !referralToken.isBlank() }
    fun updateReferralToken(token: String): UserCredentials
    {
        referralToken = token
        return this
    }

    fun canSkipPayment(): Boolean
    {
        return skipNetworkPayment
    }

    /************************
    * External Credentials Management
    *************************/

    fun hasExternalCredentials(): Boolean
    {
        return hasFacebookCredential() || hasLinkedInCredential() || hasGoogleCredential()
    }

    fun clearExternalCredentials(): UserCredentials
    {
        facebookToken = ""
        linkedInToken = ""
        linkedInExpires = -1
        googleAuthCode = ""
        return this
    }

    fun hasFacebookCredential(): Boolean { return !facebookToken.isBlank() }

    fun setFacebookCredential(token: String): UserCredentials
    {
        facebookToken = token
        return this
    }

    fun hasLinkedInCredential(): Boolean
    {
        // Both conditions are needed: setLinkedInCredential("abc", -1) stores a token, but this
        // still returns false.
        return !linkedInToken.isBlank() && linkedInExpires != -1L
    }

    fun setLinkedInCredential(token: String, expires: Long): UserCredentials
    {
        linkedInToken = token
        linkedInExpires = expires
        return this
    }

    fun hasGoogleCredential(): Boolean { return !googleAuthCode.isBlank() }

    fun setGoogleCredential(authCode: String): UserCredentials
    {
        googleAuthCode = authCode
        return this
    }

    /************************
    * RequestAccess Management
    *************************/

    fun fetchRequestAccessQuestions(onSuccess: MNAction?, onError: MNConsumer<CommandError>)
    {
        // Both lists are emptied before the request, so while it is in flight
        // hasRequestAccessQuestions is false and earlier answers are gone; if the request fails
        // they stay empty.
        requestAccessQuestions.clear()
        requestAccessAnswers.clear()
        val credentials = this
        // The current fragment must implement SubscriptionHandler or the cast throws
        // ClassCastException; onError is handed to NetworkPresenter unchanged, while success is
        // routed through onRequestAccessQuestionsLoaded.
        NetworkPresenter.getRequestAccessQuestions(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            Community.intermediate().id,
            MNConsumer { data -> onRequestAccessQuestionsLoaded(onSuccess, credentials, data) },
            onError)
    }

    fun hasRequestAccessQuestions(): Boolean
    {
        return !HackUtil.isNullOrEmpty(requestAccessQuestions)
    }

    fun getRequestAccessQuestionCount(): Int
    {
        return if (hasRequestAccessQuestions()) requestAccessQuestions.size else 0
    }

    fun hasMoreRequestAccessQuestions(fromIndex: Int): Boolean
    {
        // With 3 questions, fromIndex 1 gives 3 > 2, so true; fromIndex 2 gives false because 2 is
        // the last index.
        return hasRequestAccessQuestions()
            && requestAccessQuestions.size > (fromIndex + 1)
    }

    fun getRequestAccessQuestion(index: Int): QuestionData
    {
        // Returns the result of copy() on the stored question; an index outside 0 until size
        // throws IndexOutOfBoundsException.
        return requestAccessQuestions[index]!!.copy()
    }

    fun setRequestAccessAnswer(index: Int, answerText: String?)
    {
        if(requestAccessQuestionIndex < 0)
        {
            return
        }

        // An index at or beyond the answer count is ignored, e.g. index 3 with three answers,
        // which also covers any call made before the answers are built.
        if(index < requestAccessAnswers.size)
        {
            requestAccessAnswers[index].text = answerText
        }
    }

    /************************
    * Avatar Bitmap Management
    *************************/

    fun hasAvatarBitmap(): Boolean { return avatarBitmap.isSafeToUse() }

    /************************
    * Privacy and Terms Management
    *************************/

    fun setPrivacyTermsAccepted(accepted: Boolean): UserCredentials
    {
        this.privacyTermsAccepted = accepted
        // Accepting stamps the TimeKeeper's serverTimeISO8601 value; revoking empties the stamp,
        // which also drops it from the isDirty check.
        this.privacyTermsAcceptedTimeStamp = if(accepted)
            TimeKeeper.getInstance().serverTimeISO8601
        else
            ""
        return this
    }

    /************************
    * Bundle Management
    *************************/

    fun hasBundleAndPlan(): Boolean
    {
        // Both parts must report isNotEmpty; clearBundleAndPlan resets them to freshly constructed
        // BundleData and PlanData.
        return bundle.isNotEmpty() && plan.isNotEmpty()
    }

    fun setBundleAndPlan(bundle: BundleData, plan: PlanData): UserCredentials
    {
        this.bundle = bundle
        this.plan = plan
        return this
    }

    fun clearBundleAndPlan()
    {
        bundle = BundleData()
        plan = PlanData()
    }

    /************************
     * TaxID Management
     *************************/

    fun hasTaxID(): Boolean
    {
        return !taxID.isBlank()
    }

    /************************
     * Temporary Card ID Management
     *************************/

    fun hasTemporaryCardId(): Boolean
    {
        return !temporaryCardId.isBlank()
    }

    fun setTemporaryCardId(cardId: String): UserCredentials
    {
        // The card id is written to the debug log through Timber.
        Timber.d("Saving temporary card: %s", cardId)
        this.temporaryCardId = cardId
        return this
    }

    fun clearTemporaryCardId(): UserCredentials
    {
        temporaryCardId = ""
        return this
    }

    /************************
    * Sign Up App State Storage/Management
    *************************/

    fun isDirty(): Boolean
    {
        // isAllBlank is true only when every argument is null, empty or whitespace, so this turns
        // true once any of these twelve strings has visible text; bundle, plan, taxID, billing
        // address, avatar, card id and the booleans are not considered, so setting only taxID
        // leaves it false.
        return !StringUtils.isAllBlank(
            firstName, lastName,
            email, password, passwordConfirmation,
            mobileUserAccessToken, facebookToken, linkedInToken,
            googleAuthCode, inviteToken, referralToken,
            privacyTermsAcceptedTimeStamp
        )
    }

    private fun onRequestAccessQuestionsLoaded(action: MNAction?, credentials: UserCredentials, listData: ListData<QuestionData>)
    {
        // A missing or empty item list still counts as success: the action runs and both lists
        // stay as fetchRequestAccessQuestions left them, empty.
        if (
            HackUtil.isNullOrEmpty(listData.items))
        {
            MNCallback.safeInvoke(action)
            return
        }

        // The response list is stored by reference, then a fresh answer list gets one AnswerBody
        // per question in the same order, so answer i belongs to question i.
        credentials.requestAccessQuestions = listData.items
        credentials.requestAccessAnswers = ArrayList()

        for (credential in credentials.requestAccessQuestions)
        {
            credentials.requestAccessAnswers.add(AnswerBody(credential))
        }

        MNCallback.safeInvoke(action)
    }
}
