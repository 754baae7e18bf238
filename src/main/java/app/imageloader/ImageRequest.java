/*
 * Narrows Glide's RequestBuilder chain methods to return ImageRequest, so a load started from
 * ImageRequestManager keeps this type through every option call. ImageRequestManager.as creates
 * the instances, and its asBitmap, asDrawable and load methods cast to this type, so those casts
 * depend on as building ImageRequest. Each override calls the superclass and casts the result.
 * This relies on the base returning this builder or a clone made with Object.clone, which keeps
 * the runtime class. The option methods mirror ImageOptions, while listener and the load overloads
 * exist only on the builder.
 */
package app.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ImageRequest extends RequestBuilder implements Cloneable {

    /**
     * The constructor is package-private. ImageRequestManager.as builds instances through it,
     * passing its own fields and itself as the manager.
     */
    ImageRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * In Glide, listener replaces any listeners set before, unlike addListener, which appends.
     */
    @Override
    public ImageRequest listener(RequestListener requestListener) {
        return (ImageRequest) super.listener(requestListener);
    }

    /**
     * Copies the settings of the given options over this request's current ones; later calls on
     * this builder can still change them.
     */
    @Override
    public ImageRequest apply(BaseRequestOptions options) {
        return (ImageRequest) super.apply(options);
    }

    /**
     * Lets a configured request be copied before further changes, leaving the original builder as
     * it was.
     */
    @Override
    public ImageRequest clone() {
        return (ImageRequest) super.clone();
    }

    @Override
    public ImageRequest decode(Class resourceClass) {
        return (ImageRequest) super.decode(resourceClass);
    }

    @Override
    public ImageRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequest) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequest downsample(DownsampleStrategy strategy) {
        return (ImageRequest) super.downsample(strategy);
    }

    @Override
    public ImageRequest error(Drawable errorDrawable) {
        return (ImageRequest) super.error(errorDrawable);
    }

    @Override
    public ImageRequest fallback(Drawable drawable) {
        return (ImageRequest) super.fallback(drawable);
    }

    /**
     * The three load overloads accept a Uri, a String such as a URL or file path, or any other
     * model Glide has a loader for; each returns this builder type for chaining.
     */
    @Override
    public ImageRequest load(Uri uri) {
        return (ImageRequest) super.load(uri);
    }

    @Override
    public ImageRequest load(Object model) {
        return (ImageRequest) super.load(model);
    }

    @Override
    public ImageRequest load(String string) {
        return (ImageRequest) super.load(string);
    }

    @Override
    public ImageRequest optionalCenterCrop() {
        return (ImageRequest) super.optionalCenterCrop();
    }

    @Override
    public ImageRequest optionalCenterInside() {
        return (ImageRequest) super.optionalCenterInside();
    }

    @Override
    public ImageRequest optionalCircleCrop() {
        return (ImageRequest) super.optionalCircleCrop();
    }

    @Override
    public ImageRequest optionalFitCenter() {
        return (ImageRequest) super.optionalFitCenter();
    }

    /**
     * Fixes the decoded size in pixels, for example override(200, 100) loads at 200 by 100
     * regardless of the target view.
     */
    @Override
    public ImageRequest override(int width, int height) {
        return (ImageRequest) super.override(width, height);
    }

    @Override
    public ImageRequest placeholder(Drawable placeholderDrawable) {
        return (ImageRequest) super.placeholder(placeholderDrawable);
    }

    @Override
    public ImageRequest priority(Priority priority) {
        return (ImageRequest) super.priority(priority);
    }

    @Override
    public ImageRequest set(Option option, Object value) {
        return (ImageRequest) super.set(option, value);
    }

    @Override
    public ImageRequest signature(Key key) {
        return (ImageRequest) super.signature(key);
    }

    /**
     * Glide rejects values outside 0 to 1 with IllegalArgumentException; 0.25 on a 400 by 400
     * target loads at 100 by 100.
     */
    @Override
    public ImageRequest sizeMultiplier(float sizeMultiplier) {
        return (ImageRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequest skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequest) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public ImageRequest theme(Resources.Theme theme) {
        return (ImageRequest) super.theme(theme);
    }

    @Override
    public ImageRequest transform(Transformation transformation) {
        return (ImageRequest) super.transform(transformation);
    }

    @Override
    public ImageRequest useAnimationPool(boolean b) {
        return (ImageRequest) super.useAnimationPool(b);
    }
}
