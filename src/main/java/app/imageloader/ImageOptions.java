/*
 * Narrows the return type of Glide's RequestOptions builder methods to ImageOptions, so chained
 * option calls keep this type without casts at the call site. Every override delegates to the
 * superclass and casts its result. The cast holds because the base returns this object or a clone
 * of it, and clone keeps the runtime class. ImageRequestManager.setRequestOptions copies any other
 * RequestOptions into a new ImageOptions through apply, so the options it passes on to Glide are
 * of this type.
 */
package app.imageloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {

    /**
     * Merges the settings of the given options into this one; ImageRequestManager calls it on a
     * fresh instance to copy options of another class.
     */
    @Override
    public ImageOptions apply(BaseRequestOptions options) {
        return (ImageOptions) super.apply(options);
    }

    /**
     * After autoClone, Glide makes later option calls return modified copies instead of changing
     * this object; the cast still holds for those copies.
     */
    @Override
    public ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }

    /**
     * The copy is an ImageOptions because the base clone starts from Object.clone, which keeps the
     * runtime class; the cast relies on that.
     */
    @Override
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions decode(Class resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public ImageOptions diskCacheStrategy(DiskCacheStrategy transformation) {
        return (ImageOptions) super.diskCacheStrategy(transformation);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @Override
    public ImageOptions error(Drawable errorDrawable) {
        return (ImageOptions) super.error(errorDrawable);
    }

    @Override
    public ImageOptions fallback(Drawable drawable) {
        return (ImageOptions) super.fallback(drawable);
    }

    @Override
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public ImageOptions optionalCircleCrop() {
        return (ImageOptions) super.optionalCircleCrop();
    }

    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    /**
     * Sets a fixed target size in pixels, for example override(200, 100) loads the image at 200 by
     * 100 whatever the view size.
     */
    @Override
    public ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    public ImageOptions placeholder(Drawable placeholderDrawable) {
        return (ImageOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    public ImageOptions set(Option option, Object value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public ImageOptions signature(Key key) {
        return (ImageOptions) super.signature(key);
    }

    /**
     * Glide accepts only values from 0 to 1 and throws IllegalArgumentException otherwise; 0.5 on
     * a 400 by 300 target loads at 200 by 150.
     */
    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public ImageOptions theme(Resources.Theme theme) {
        return (ImageOptions) super.theme(theme);
    }

    @Override
    public ImageOptions transform(Transformation transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @Override
    public ImageOptions useAnimationPool(boolean b) {
        return (ImageOptions) super.useAnimationPool(b);
    }
}
