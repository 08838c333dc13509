/*
 * Builds the JSON request body for a user's account data, with Gson field names set by
 * @SerializedName. The companion create method fills it from UserCredentials and an optional
 * NetworkRegistration. Blank strings, the -1 expiry value and empty answer lists are stored as
 * null rather than as empty values, and Gson's default settings leave null fields out of the JSON.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.orNullIfBlank
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.UserCredentials

class UserBody
{
  @SerializedName("first_name")
  var firstName: String? = null

  @SerializedName("last_name")
  var lastName: String? = null

  @SerializedName("avatar")
  var avatar: AssetBody? = null

  @SerializedName("email")
  var email: String? = null

  @SerializedName("password")
  var password: String? = null

  @SerializedName("password_confirmation")
  var passwordConfirmation: String? = null

  @SerializedName("facebook_token")
  var fbToken: String? = null

  @SerializedName("linkedin_token")
  var linkedInToken: String? = null

  @SerializedName("google_auth_code")
  var googleAuthCode: String? = null

  @SerializedName("invite_token")
  var inviteToken: String? = null

  // Filled from the credentials' linkedInExpires.
  @SerializedName("expires_in")
  var expiresIn: Long? = null

  @SerializedName("title")
  var communityTitle: String? = null

  @SerializedName("creator_category_ids")
  var creatorCategoryIds: List<String>? = null

  @SerializedName("custom_creator_category")
  var customCreatorCategory: String? = null

  @SerializedName("profile_question_answers")
  var profileAnswers: List<AnswerBody>? = null

  // Set only when create is given a network.
  @SerializedName("privacy_for_hosts_accepted_at")
  var privacyHostAcceptedAt: String? = null

  @SerializedName("privacy_for_members_accepted_at")
  var privacyMemberAcceptedAt: String? = null

  @SerializedName("utms")
  var utms: List<TrackingModuleBody>? = null

  companion object
  {
    @JvmStatic
    fun create(user: UserCredentials?, network: NetworkRegistration?): UserBody
    {
      val body = UserBody()

      if (user != null)
      {
        body.firstName = if (user.hasFirstName()) user.firstName else null
        body.lastName = if (user.hasLastName()) user.lastName else null
        if (user.hasAvatarBitmap())
          body.avatar = AssetBody(AvatarFileName, user.avatarBitmap)
        body.email = if (user.hasEmail()) user.email else null
        body.password = user.password.orNullIfBlank()
        body.passwordConfirmation = user.passwordConfirmation.orNullIfBlank()
        body.fbToken = user.facebookToken.orNullIfBlank()
        body.linkedInToken = user.linkedInToken.orNullIfBlank()
        body.googleAuthCode = user.googleAuthCode.orNullIfBlank()
        body.inviteToken = user.inviteToken.orNullIfBlank()
        // -1 marks a missing expiry, so -1 gives null and 3600 gives 3600.
        body.expiresIn = if (user.linkedInExpires == -1L) null else user.linkedInExpires
        // An empty answer list is sent as null rather than as [].
        body.profileAnswers = if (user.requestAccessAnswers.isNotEmpty()) user.requestAccessAnswers else null

        // With no braces this if guards only the host field; the member acceptance time is set
        // whenever user is non-null, from the same timestamp.
        if (network != null)
          body.privacyHostAcceptedAt = user.privacyTermsAcceptedTimeStamp.orNullIfBlank()
        body.privacyMemberAcceptedAt = user.privacyTermsAcceptedTimeStamp.orNullIfBlank()

        // Taken from the MarketingInfo singleton, but only when user is non-null.
        body.utms = MarketingInfo.getInstance().utmList
      }

      if (network != null)
      {
        body.communityTitle = network.name
        body.creatorCategoryIds = network.creatorCategoryIds
        body.customCreatorCategory = network.customCreatorCategory
      }

      return body
    }

    // The file name passed to AssetBody along with the avatar bitmap.
    private const val AvatarFileName = "avatar.jpg"
  }
}
