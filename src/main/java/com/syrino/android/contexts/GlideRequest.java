/*
 * A Glide request builder whose overridden chaining calls all return GlideRequest, so options and
 * loads can be chained without falling back to the plain RequestBuilder type. Each override
 * delegates to RequestBuilder and casts the result back. One constructor derives a builder from
 * another one with a new target class. The other starts a builder from a RequestManager, which is
 * what GlideRequests.as does for each typed request.
 */
package com.syrino.android.contexts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * Builds a request from the other builder but decoding to transcodeClass;
     * getDownloadOnlyRequest uses it to retarget this request to File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other)
    {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh request bound to the given Glide instance, RequestManager and Context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies this request into one targeting File and then applies the inherited
     * DOWNLOAD_ONLY_OPTIONS. The apply override keeps the result typed as GlideRequest<File>.
     */
    @NonNull
    @CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest()
    {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }


    /**
     * Each cast in this class holds while the superclass returns this object or a clone of it, and
     * clone keeps the runtime class. The annotation limits the value to 0 through 1; for example,
     * 0.5 scales the requested width and height to half each.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value)
    {
        return  (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag)
    {
        return  (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag)
    {
        return  (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * With flag true, the load is served only from cache and fails rather than fetching the
     * source.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag)
    {
        return  (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy)
    {
        return  (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority)
    {
        return  (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * The placeholder, fallback and error methods each take either a Drawable, which may be null,
     * or a drawable resource id.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable)
    {
        return  (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId)
    {
        return  (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable)
    {
        return  (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId)
    {
        return  (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable)
    {
        return  (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId)
    {
        return  (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme)
    {
        return  (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip)
    {
        return  (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * Fixes the target size in pixels, for example override(200, 100). The single-int overload
     * below uses one value for both width and height.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int width, int height)
    {
        return  (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int size)
    {
        return  (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key signature)
    {
        return  (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @Override
    public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option, @NonNull T value)
    {
        return  (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz)
    {
        return  (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format)
    {
        return  (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    /**
     * The annotation bounds quality to 0 through 100. It applies when encoding in the format
     * chosen by encodeFormat.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality)
    {
        return  (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    /**
     * Selects a video frame by its time in microseconds, so 2000000 picks the frame at two
     * seconds. Negative values fall outside the annotated range.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros)
    {
        return  (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format)
    {
        return  (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig()
    {
        return  (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy)
    {
        return  (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Timeout in milliseconds; the annotation rules out negative values.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int value)
    {
        return  (GlideRequest<TranscodeType>) super.timeout(value);
    }

    /**
     * Each optional variant applies its transformation only to resource types that support it. The
     * plain variant below it does not skip unsupported types.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop()
    {
        return  (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> centerCrop()
    {
        return  (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter()
    {
        return  (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fitCenter()
    {
        return  (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside()
    {
        return  (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> centerInside()
    {
        return  (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop()
    {
        return  (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> circleCrop()
    {
        return  (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation)
    {
        return  (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Several transformations are applied together, in the order they are passed.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations)
    {
        return  (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * Overridden like the others, so even this deprecated call keeps the GlideRequest type.
     */
    @Deprecated
    @NonNull
    @Override
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations)
    {
        return  (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation)
    {
        return  (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    public <T> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass,
                                                             @NonNull Transformation<T> transformation)
    {
        return  (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Binds the transformation to one resource class, letting non-Bitmap resources such as GIFs be
     * transformed.
     */
    @NonNull
    @Override
    public <T> GlideRequest<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation)
    {
        return  (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontTransform()
    {
        return  (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontAnimate()
    {
        return  (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Merges the given options into this request. getDownloadOnlyRequest depends on this override
     * to get a GlideRequest back.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options)
    {
        return  (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options)
    {
        return  (GlideRequest<TranscodeType>) super.transition(options);
    }

    /**
     * listener replaces any listeners already set, whereas addListener below appends to them.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener)
    {
        return  (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener)
    {
        return  (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    /**
     * The given builder runs only if this request fails.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder)
    {
        return  (GlideRequest<TranscodeType>) super.error(builder);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder)
    {
        return  (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    @Override
    @NonNull
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... requests)
    {
        return  (GlideRequest<TranscodeType>) super.thumbnail(requests);
    }

    /**
     * Loads a scaled copy of the same model first; for example, 0.25 gives a thumbnail a quarter
     * of the size on each side.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier)
    {
        return  (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * The generic load takes any model type; the typed overloads below cover common ones.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object o)
    {
        return  (GlideRequest<TranscodeType>) super.load(o);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap)
    {
        return  (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable)
    {
        return  (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String s)
    {
        return  (GlideRequest<TranscodeType>) super.load(s);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri)
    {
        return  (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file)
    {
        return  (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * The id may name either a raw or a drawable resource.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer id)
    {
        return  (GlideRequest<TranscodeType>) super.load(id);
    }

    @Deprecated
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable URL url)
    {
        return  (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model)
    {
        return  (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Object.clone keeps the runtime class, so copying a GlideRequest yields a GlideRequest and
     * the cast succeeds. The copy can be configured further without changing this request.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> clone()
    {
        return  (GlideRequest<TranscodeType>) super.clone();
    }
}
