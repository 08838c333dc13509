/*
 * Models a failed command as a Throwable that carries an app error code, an optional HTTP status
 * and an optional originating space id, with the message held as the Throwable message. Static
 * factories build the common local failures with localized text. fromResponse parses a server
 * error body into the same shape. The status and space id fields are set only by the three- and
 * four-argument constructors, so errors from the factories have neither unless fromResponse parsed
 * a body. Callers then branch on the error with isCode, isStatus and the space-id checks.
 */
package com.syrino.android.presenters.network;

import com.google.gson.JsonSyntaxException;
import com.syrino.android.R;
import com.syrino.android.extensions.IntKt;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.ErrorData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.JsonConverter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

public class CommandError extends Throwable
{
    /**
     * Built with code -1. isPlaceholder returns true for this instance and for any other error
     * built with code -1.
     */
    public static CommandError NONE = new CommandError(-1, "");

    private final int mErrorCode; //custom JSON error code
    /**
     * Integer.MIN_VALUE means no HTTP status was recorded. isStatus and isAnyOfStatus are compared
     * against this value for every error built without a status.
     */
    private int mStatus = Integer.MIN_VALUE; //HTTP status code
    /**
     * -1 means no originating space. hasOriginatingSpaceId treats any negative value as absent and
     * zero or above as present.
     */
    private long mOriginSpaceId = -1;

    // region Base Errors
    public static CommandError genericError()
    {
        // Uses code 2, the same code genericClientError uses, but with the generic try-again text.
        return genericError(2);
    }

    public static CommandError genericError(int errorCode)
    {
        return new CommandError(errorCode, StringUtil.getStringTemplate(R.string.error_try_again));
    }

    public static CommandError genericClientError(String text)
    {
        return new CommandError(2, text);
    }

    public static CommandError upgradeRequired(String text)
    {
        return new CommandError(0, text);
    }

    public static CommandError networkError()
    {
        return new CommandError(5, StringUtil.getString(R.string.error_connection));
    }

    public static CommandError retrofitError()
    {
        return new CommandError(11, StringUtil.getString(R.string.error_server));
    }

    public static CommandError badResponse()
    {
        return new CommandError(6, StringUtil.getStringTemplate(R.string.error_try_again));
    }

    public static CommandError fileSizeExceeded()
    {
        return new CommandError(17, StringUtil.getStringTemplate(R.string.error_file_size_exceeded_template,
                AppConfig.getMaximumFileSizeHuman()));
    }

    public static CommandError deepLinkFailure()
    {
        return deepLinkFailure(StringUtil.getString(R.string.error_deep_link));
    }

    public static CommandError deepLinkFailure(String text)
    {
        return new CommandError(10, text);
    }

    public static CommandError badApplicationState()
    {
        return new CommandError(15, StringUtil.getStringTemplate(R.string.error_restart_app));
    }

    public static CommandError badOnboardingState()
    {
        return new CommandError(16, StringUtil.getStringTemplate(R.string.error_restart_app));
    }

    public static CommandError ssoFailure()
    {
        return new CommandError(9, StringUtil.getStringTemplate(R.string.error_sso_auth_failure_template));
    }

    public static CommandError invalidPaymentCard()
    {
        return new CommandError(3, StringUtil.getStringTemplate(R.string.error_could_not_validate_card));
    }

    /**
     * Falls back to genericError(errorCode) when the body is null or cannot be read or parsed.
     * That fallback has no HTTP status. For example, a 422 whose body parses becomes status 422,
     * code 3 and the server's message, while the same 422 with an empty body becomes code 3 with
     * status MIN_VALUE.
     */
    public static CommandError fromResponse(int errorCode, Response response)
    {
        ResponseBody body = response.errorBody();

        if (body == null)
        {
            Timber.e("Error Response Body was NULL!");
            return genericError(errorCode);
        }

        try
        {
            // string() reads the whole error body into memory and consumes it, so the body cannot
            // be read again afterwards.
            ErrorData deserialized = JsonConverter.deserializeErrorMessage(body.string());

            // The HTTP status comes from the response, while the message and space id come from
            // the parsed body.
            return new CommandError(response.code(), errorCode, deserialized.getError(), deserialized.getSpaceId());
        }
        catch (IOException | JsonSyntaxException e)
        {
            Timber.e("Unable to parse the error response body data: %s", e.getMessage());
        }

        return genericError(errorCode);
    }

    public static CommandError canceledOperation()
    {
        return new CommandError(19, StringUtil.getStringTemplate(R.string.error_operation_canceled));
    }
    //endregion

    // region Construction

    public CommandError(int errorCode, String errorMessage)
    {
        // Passing the text to Throwable is what makes getMessage() return it.
        super(errorMessage);
        mErrorCode = errorCode;
    }

    public CommandError(int status, int errorCode, String errorMessage)
    {
        this(errorCode, errorMessage);
        mStatus = status;
    }

    public CommandError(int status, int errorCode, String errorMessage, long originSpaceId)
    {
        this(status, errorCode, errorMessage);
        mOriginSpaceId = originSpaceId;
    }

    // endregion

    public boolean isPlaceholder() { return mErrorCode == -1; }

    // region Accessors

    // region Error Code Methods
    public int getCode()
    {
        return mErrorCode;
    }

    public boolean isCode(int errorCode)
    {
        return mErrorCode == errorCode;
    }

    public boolean isAnyOfCodes(int... errorCodes)
    {
        return IntKt.isEqualAny(mErrorCode, errorCodes);
    }
    //endregion

    //region HTTP Status Methods
    public int getStatus()
    {
        return mStatus;
    }

    public boolean isStatus(int status)
    {
        return mStatus == status;
    }

    public boolean isAnyOfStatus(int... statuses)
    {
        return IntKt.isEqualAny(mStatus, statuses);
    }
    //endregion

    //region Space ID Methods
    public boolean hasOriginatingSpaceId()
    {
        // Zero counts as a real space id. Only negative values mean none.
        return mOriginSpaceId > -1;
    }

    public long getOriginatingSpaceId()
    {
        return mOriginSpaceId;
    }

    public boolean isOriginatingSpaceCurrentNetwork()
    {
        // When no origin was recorded, getOriginatingSpaceId() returns -1, so this is true only if
        // the current community id is also -1.
        return Community.current().getId() == getOriginatingSpaceId();
    }
    //endregion

    // endregion
}
