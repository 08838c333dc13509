/*
 * Sends each request through one of two OkHttp logging interceptors that share a logger, chosen by
 * whether the body is multipart. level() sets both; a BODY level is lowered to HEADERS for uploads
 * only.
 */
package com.syrino.android.presenters.utils

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * OkHttp's logging interceptor, except that uploads (multipart requests) log no more than their
 * headers, so a file's bytes are neither buffered again nor written to the log.
 */
class MNHttpLoggingInterceptor(logger: HttpLoggingInterceptor.Logger) : Interceptor
{
    private val fullLogger = HttpLoggingInterceptor(logger)
    private val uploadLogger = HttpLoggingInterceptor(logger)

    fun level(level: HttpLoggingInterceptor.Level): MNHttpLoggingInterceptor
    {
        fullLogger.level = level
        // For example, BODY gives uploads HEADERS, while NONE, BASIC and HEADERS stay the same for
        // both loggers.
        uploadLogger.level = if (level == HttpLoggingInterceptor.Level.BODY) HttpLoggingInterceptor.Level.HEADERS else level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response
    {
        val isUpload = chain.request().body is MultipartBody
        return if (isUpload) uploadLogger.intercept(chain) else fullLogger.intercept(chain)
    }
}
