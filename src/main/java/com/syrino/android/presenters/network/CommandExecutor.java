/*
 * Owns the app's single shared OkHttp client and Retrofit CommandService, both built by
 * initialize. Both getters return null until initialize has run. asyncExecute runs a Command's
 * source through AsyncExecutor and sorts failures into CommandError values. HTTP failures are
 * mapped by toCommandError, I/O failures become network errors, and a 204 turned into
 * NoContentException becomes an empty success. handleError then uses the command's error policy
 * and the HTTP status to decide between retrying, passing the error to onError, and starting
 * app-level flows for connection loss, session expiry, payment, locked items or maintenance.
 * getDynamicCommandService builds a separate, plainer client for other base URLs.
 */
package com.syrino.android.presenters.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.IntKt;
import com.syrino.android.managers.app.App;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.threads.AsyncExecutor;
import com.syrino.android.presenters.utils.Log;
import com.syrino.android.presenters.utils.MNHttpLoggingInterceptor;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.utils.FlipperHelper;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.DialogHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Direct wrapper for Retrofit. All calls should be made via the CommandService interface
 */

public class CommandExecutor
{
    private static OkHttpClient okHttpClient;
    private static CommandService commandService;
    private static List<Command> commands = new ArrayList<>();

    public static void initialize()
    {
        Timber.d("Initializing Command Executor...");

        // Application interceptors run in the order added, so NoContentInterceptor is outermost.
        // In debug builds it therefore sees the response after the logger and the maintenance
        // rewrite. CustomInterceptor is a network interceptor, so its headers are added to each
        // request that actually goes over the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .addInterceptor(new NoContentInterceptor())
            .addNetworkInterceptor(new CustomInterceptor())
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS);

        // Logging, the Flipper hook and the maintenance-mode rewrite are installed only in debug
        // builds. toggleMaintenanceMode therefore has no effect on release traffic.
        if (Config.isDebug())
        {
            MNHttpLoggingInterceptor logger = new MNHttpLoggingInterceptor(new Log.RetrofitLog());
            logger.level(HttpLoggingInterceptor.Level.BODY);

            FlipperHelper.addNetworkInterceptor(builder);

            builder.addInterceptor(logger)
                   .addInterceptor(new MaintenanceModeInterceptor());
        }

        try
        {
            // A 10 MiB disk cache in the app cache directory. If creating it throws, the failure
            // is only logged and the client is built without a cache.
            Cache cache = new Cache(MBApplication.getContext().getCacheDir(), 10 * 1024 * 1024); // 10 MB
            builder.cache(cache);
        }
        catch (Exception e)
        {
            Timber.e("Unable to set HTTP Cache: %s", e.getMessage());
        }

        okHttpClient = builder.build();

        // NullOnEmptyConverterFactory is registered before Gson so that Retrofit asks it first. It
        // then wraps the Gson converter it gets from nextResponseBodyConverter. The Gson instance
        // also registers PostDataSerializer for PostData.
        Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(Config.getServerUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(new NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create()))
            .build();

        commandService = retrofit.create(CommandService.class);
    }

    public static CommandService getCommandService()
    {
        return commandService;
    }

    public static OkHttpClient getOkHttpClient() { return okHttpClient; }

    //region Maintenance Methods
    private static boolean maintenanceMode = false;

    public static void toggleMaintenanceMode()
    {
        if (Config.isDebug())
        {
            // Flips the flag that MaintenanceModeInterceptor reads on every response, then
            // confirms the new state in a toast.
            maintenanceMode = !maintenanceMode;
            StringBuilder maintenanceString = new StringBuilder("Maintenance mode is now ");

            if (maintenanceMode)
            {
                maintenanceString.append("enabled!");
            }
            else
            {
                maintenanceString.append("disabled!");
            }

            ToastUtil.showDefault(maintenanceString.toString());
        }
    }

    private static class MaintenanceModeInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException
        {
            // The real request is still sent. In maintenance mode only the status is rewritten to
            // 503, keeping the body, so Retrofit reports an HTTP error. That error maps through
            // toCommandError to status 503 and reaches the maintenance branch of handleError.
            okhttp3.Response originalResponse = chain.proceed(chain.request());

            if (Config.isDebug() && maintenanceMode)
            {
                originalResponse = originalResponse.newBuilder()
                                                   .code(503)
                                                   .build();
            }

            return originalResponse;
        }
    }
    //endregion

    //region Dynamic Command Service Methods
    public static DynamicCommandService getDynamicCommandService(String url, boolean disableHtml)
    {
        // Builds a new client on each call, with no cache, no CustomInterceptor and no
        // NoContentInterceptor. A 204 is therefore not turned into an exception here, and none of
        // the app's default headers are added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS);

        if (Config.isDebug())
        {
            MNHttpLoggingInterceptor logger = new MNHttpLoggingInterceptor(new Log.RetrofitLog());
            logger.level(HttpLoggingInterceptor.Level.BODY);

            builder.addInterceptor(logger);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();

        // Gson escapes characters such as <, > and & in the JSON it writes unless escaping is
        // disabled here.
        if (disableHtml)
        {
            gsonBuilder.disableHtmlEscaping();
        }

        Retrofit retrofit = new Retrofit.Builder()
            .client(builder.build())
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

        return retrofit.create(DynamicCommandService.class);
    }
    //endregion

    //region Command Handling Methods
    public static <T> void asyncExecute(SubscriptionHandler handler,
                                        Command command,
                                        MNConsumer<? super T> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        // The order of the instanceof checks matters. NoContentException extends IOException, so
        // testing IOException first would report every 204 as a network failure.
        AsyncExecutor.execute(handler, command.getSource(), onSuccess, exception ->
        {
            if (exception instanceof HttpException)
            {
                Timber.d("Caught HTTP Exception: %s", exception.getMessage());
                handleError(CommandExecutor.toCommandError(((HttpException)exception).response()), handler, command, onSuccess, onError);
            }
            else if (exception instanceof NoContentException)
            {
                Timber.d("Caught No Content Exception. Converting to Empty Success Response.");
                Object emptyResponse = new Object();

                // The raw cast lets a bare Object reach a consumer typed for T. For a 204 the
                // consumer gets this empty object instead of a parsed body.
                MNCallback.safeInvoke((MNConsumer) onSuccess, emptyResponse);
            }
            else if (exception instanceof IOException)
            {
                Timber.d("Caught I/O Exception: %s", exception.getMessage());
                // networkError carries code 5, which handleError routes to its connection-lost
                // handling instead of the status switch.
                handleError(CommandError.networkError(), handler, command, onSuccess, onError);
            }
            else
            {
                Timber.d("Caught Unknown Exception: %s", exception.getMessage());
                // Records the full stack trace in Crashlytics before the error is reported as a
                // server error with code 11.
                FirebaseCrashlytics.getInstance().log(Log.getStackTrace(exception));
                handleError(CommandError.retrofitError(), handler, command, onSuccess, onError);
            }
        });
    }

    /**
     * Every call in asyncExecute passes a CommandError. Code 5 is handled first. Next comes the
     * command's retry check. After that the HTTP status picks the case, and in each case the error
     * policy decides whether onError is called, whether the app-level flow runs, or both. Policy
     * 998 is the only one that does both. For example, a 401 under policy 10 only reaches onError,
     * while under policy 998 it reaches onError and also starts session expiry.
     */
    private static <T> void handleError(Throwable throwable,
                                        SubscriptionHandler handler,
                                        Command command,
                                        MNConsumer<? super T> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (throwable instanceof CommandError)
        {
            CommandError commandError = (CommandError)throwable;

            Timber.d("Command Error (Code %d): %s", commandError.getCode(), commandError.getMessage());

            // Code 5 comes from I/O exceptions and from HTTP 599. Policy 998 calls onError and
            // starts connection-lost, 999 calls onError only, and every other policy starts
            // connection-lost without calling onError. None of them retries.
            if (commandError.isCode(5))
            {
                //Network connection problems
                if (command.getErrorPolicy() == 998)
                {
                    Timber.d("Network Connection Problems. Bubbling, but also handling the error...");
                    MNCallback.safeInvoke(onError, commandError);
                    App.beginConnectionLost();
                }
                else if (command.getErrorPolicy() == 999)
                {
                    Timber.d("Network Connection Problems. Bubbling as per Server Error Policy...");
                    MNCallback.safeInvoke(onError, commandError);
                }
                else
                {
                    Timber.d("Network Connection Problems. Showing Connection Lost Error...");
                    App.beginConnectionLost();
                }

                return;
            }

            // Errors without an HTTP status pass Integer.MIN_VALUE here. A retry sends a new
            // Command built from the retry source and reuses the same handler and callbacks, so
            // onError is not called for this attempt.
            if (command.shouldRetry(commandError.getStatus()))
            {
                new Command<T>()
                        .send(handler,
                                command.getRetrySource(),
                                onSuccess,
                                onError);
            }
            else
            {
                //Handle responses of different types
                switch (commandError.getStatus())
                {
                    // toCommandError has no case for 498, so a 498 reaches this case only when
                    // fromResponse parsed its body. Without a parsed body the status is lost and
                    // the default branch handles it.
                    case 401:
                    case 498:
                        if (IntKt.isEqualAny(command.getErrorPolicy(), 999, 10, 11, 998))
                        {
                            Timber.d("Bubbling HTTP 401/498 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, commandError);

                            // Of the policies that pass the error to onError, only 998 falls
                            // through to the session-expired flow as well.
                            if (!IntKt.isEqualAny(command.getErrorPolicy(), 998))
                            {
                                return;
                            }
                        }

                        if (Onboarding.isActive())
                        {
                            // This only logs. The session-expired flow still starts.
                            Timber.e("ONBOARDING IS ACTIVE BUT SERVER ERROR POLICY WON'T BUBBLE ERRORS!!!");
                        }

                        //Handle Unauthorized Status
                        App.beginSessionExpired(handler,
                                commandError,
                                () -> Timber.d("Session Resolution Started"),
                                onError);
                        break;
                    case 402:
                        // Status 402 comes through fromResponse(18), so it is seen here only when
                        // the error body parsed. Otherwise the error has no status and takes the
                        // default branch.
                        if (IntKt.isEqualAny(command.getErrorPolicy(), 999, 10, 998, 12))
                        {
                            Timber.d("Bubbling HTTP 402 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, commandError);

                            if (!IntKt.isEqualAny(command.getErrorPolicy(), 998))
                            {
                                return;
                            }
                        }

                        Timber.d("Handling Payment Required Error (HTTP 402)");

                        //Handle Payment Required
                        LoadingDialog.showDark();
                        App.beginPaymentResolution(handler,
                                commandError,
                                () ->
                                {
                                    LoadingDialog.close();
                                    DeepLinkManager.onPaymentResolutionStarted();
                                },
                                error ->
                                {
                                    LoadingDialog.close();
                                    MNCallback.safeInvoke(command.getOnError(), error);
                                });
                        break;
                    case 423:
                        // Only policies 999 and 998 pass a locked-resource error to onError. Every
                        // other policy gets the locked-item dialog alone.
                        if (IntKt.isEqualAny(command.getErrorPolicy(), 999, 998))
                        {
                            Timber.d("Bubbling HTTP 423 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, commandError);

                            if (!IntKt.isEqualAny(command.getErrorPolicy(), 998))
                            {
                                return;
                            }
                        }

                        Timber.d("Handling Locked Resource Error (HTTP 423)");
                        LoadingDialog.close();
                        DialogHelper.showItemLockedDialog();

                        break;
                    case 503:
                        // This also catches the 503 that debug maintenance mode forces onto every
                        // response.
                        if (IntKt.isEqualAny(command.getErrorPolicy(), 999, 998))
                        {
                            Timber.d("Bubbling HTTP 503 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, commandError);

                            if (!IntKt.isEqualAny(command.getErrorPolicy(), 998))
                            {
                                return;
                            }
                        }

                        Timber.d("Handling Maintenance Mode Error (HTTP 503)");

                        App.beginMaintenance(handler);
                        break;
                    default:
                        // Policy 1 discards every unmatched status without calling onError. This
                        // includes the MIN_VALUE status of errors that have none. Every other
                        // policy passes the error to onError.
                        if (IntKt.isEqualAny(command.getErrorPolicy(), 1))
                        {
                            Timber.d("Ignoring HTTP %d as per Server Error Policy...", commandError.getStatus());
                        }
                        else
                        {
                            Timber.d("Received HTTP %d. Bubbling Error Up.", commandError.getStatus());
                            MNCallback.safeInvoke(onError, commandError);
                        }
                }
            }
        }
        else
        {
            // Not reached from asyncExecute, which always passes a CommandError. A different
            // Throwable would be logged here and onError would not be called.
            Timber.w(throwable, "Non-Command Error Caught");
        }
    }
    //endregion

    private static CommandError toCommandError(Response response)
    {
        // Statuses 400, 402, 422, 423 and any unlisted status take their message from the server
        // body through fromResponse. The others get fixed localized text. For example, a 502
        // becomes status 502 with code 3, while a 599 becomes a plain network error with no
        // status.
        Timber.d("Translating HTTP Error Response (HTTP %d): %s", response.code(), response.message());

        switch (response.code())
        {
            case 400:
                return CommandError.fromResponse(2, response);
            case 401:
                return new CommandError(response.code(), 1, StringUtil.getString(R.string.error_auth_failure));
            case 402:
                return CommandError.fromResponse(18, response);
            case 406:
                return new CommandError(response.code(), 4, StringUtil.getString(R.string.error_account_disabled));
            case 404:
                return new CommandError(response.code(), 3, StringUtil.getString(R.string.error_item_deleted));
            case 422:
                return CommandError.fromResponse(3, response);
            case 423:
                return CommandError.fromResponse(14, response);
            case 500:
                return new CommandError(response.code(), 3, StringUtil.getString(R.string.error_server));
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 510:
            case 511:
                return new CommandError(response.code(), 3, StringUtil.getString(R.string.error_try_again_later));
            case 599:
                return CommandError.networkError();
            default:
                return CommandError.fromResponse(99, response);
        }
    }

    public static class NoContentInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException
        {
            Request original = chain.request();
            Request request = original.newBuilder().build();
            okhttp3.Response receivedResponse = chain.proceed(request);

            // The 204 response is closed before throwing so its connection is released. The
            // exception then travels up the Rx chain, where asyncExecute turns it into an empty
            // success.
            if (receivedResponse.code() == 204)
            {
                receivedResponse.close();
                throw new NoContentException();
            }

            return receivedResponse;
        }
    }

    public static class NoContentException extends IOException { }

    public static class NullOnEmptyConverterFactory extends Converter.Factory
    {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                Annotation[] annotations,
                                                                Retrofit retrofit)
        {
            final Converter<ResponseBody, Object> delegate =
                    retrofit.nextResponseBodyConverter(this, type, annotations);

            return body -> convertOrNull(delegate, body);
        }

        private static Object convertOrNull(Converter<ResponseBody, Object> delegate, ResponseBody body)
                throws IOException
        {
            // Only a declared length of exactly zero returns null. An unknown length (-1) still
            // goes to the delegate converter.
            if (body.contentLength() == 0L)
            {
                return null;
            }

            return delegate.convert(body);
        }
    }
}
