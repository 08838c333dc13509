/*
 * Login and sign-up request body, built either from full UserCredentials or from a mobile user
 * access token alone, with Gson keys in snake_case.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.orNullIfBlank
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.data.UserCredentials

class UserAccessTokenBody {
    @JvmField @SerializedName("email") var email: String? = null
    @JvmField @SerializedName("facebook_token") var facebookToken: String? = null
    @JvmField @SerializedName("google_auth_code") var googleAuthCode: String? = null
    @JvmField @SerializedName("invite_token") var inviteToken: String? = null
    @JvmField @SerializedName("linkedin_token") var linkedInToken: String? = null
    @JvmField @SerializedName("mobile_user_access_token")
    var mobileUserAccessToken: String? = null
    @JvmField @SerializedName("password") var password: String? = null
    @JvmField @SerializedName("referral_token") var referralToken: String? = null
    /**
     * Starts at 0, not null: createFromMobileUserAccessToken keeps that 0, while
     * createFromCredentials always overwrites it.
     */
    @JvmField @SerializedName("expires_in") var expiresIn: Long? = 0
    /**
     * Defaults to true, so bodies from createFromMobileUserAccessToken send dont_create as true.
     */
    @JvmField @SerializedName("dont_create") var dontCreate = true
    /**
     * Taken from MarketingInfo.getInstance().utmList each time an instance is constructed, so both
     * factories include it.
     */
    @JvmField @SerializedName("utms") var utms: MutableList<TrackingModuleBody> = MarketingInfo.getInstance().utmList

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createFromCredentials(
            user: UserCredentials,
            create: Boolean = false
        ): UserAccessTokenBody {
            val body = UserAccessTokenBody()
            body.email = user.email.orNullIfBlank()
            body.password = user.password.orNullIfBlank()
            body.facebookToken = user.facebookToken.orNullIfBlank()
            body.linkedInToken = user.linkedInToken.orNullIfBlank()
            body.googleAuthCode = user.googleAuthCode.orNullIfBlank()
            body.expiresIn = if (user.linkedInExpires == -1L) null else user.linkedInExpires
            body.inviteToken = user.inviteToken.orNullIfBlank()
            body.referralToken = user.referralToken.orNullIfBlank()
            body.mobileUserAccessToken = user.mobileUserAccessToken.orNullIfBlank()
            body.dontCreate = !create
            return body
        }

        @JvmStatic
        fun createFromMobileUserAccessToken(token: String?): UserAccessTokenBody {
            val body = UserAccessTokenBody()
            body.mobileUserAccessToken = token
            return body
        }
    }
}
