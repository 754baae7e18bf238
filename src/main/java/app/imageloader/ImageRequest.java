package app.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import fj.e_2;

import oi.g_2;

/**
 * This uses the same pattern as ImageOptions. Each override delegates to the superclass and casts
 * to ImageRequest, so chained calls keep the subtype. If a superclass method returns anything
 * other than an ImageRequest, the cast throws ClassCastException.
 */
public class ImageRequest extends i_2 implements Cloneable {

    /**
     * The constructor is package-private. ImageRequestManager.b builds instances through it,
     * passing its own fields and itself as the manager.
     */
    ImageRequest(com.bumptech.glide.c_2 glide, j_2 requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequest m0(e_2 requestListener) {
        return (ImageRequest) super.m0(requestListener);
    }

    @Override
    public ImageRequest a(fj.a_2 options) {
        return (ImageRequest) super.a(options);
    }

    @Override
    public ImageRequest clone() {
        // The copy must also be an ImageRequest, or this cast fails.
        return (ImageRequest) super.clone();
    }

    @Override
    public ImageRequest d(Class resourceClass) {
        return (ImageRequest) super.d(resourceClass);
    }

    @Override
    public ImageRequest e(qi.a_2 strategy) {
        return (ImageRequest) super.e(strategy);
    }

    @Override
    public ImageRequest f(DownsampleStrategy strategy) {
        return (ImageRequest) super.f(strategy);
    }

    @Override
    public ImageRequest g(Drawable errorDrawable) {
        return (ImageRequest) super.g(errorDrawable);
    }

    @Override
    public ImageRequest h(Drawable drawable) {
        return (ImageRequest) super.h(drawable);
    }

    @Override
    public ImageRequest B0(Uri uri) {
        return (ImageRequest) super.B0(uri);
    }

    @Override
    public ImageRequest C0(Object model) {
        return (ImageRequest) super.C0(model);
    }

    @Override
    public ImageRequest D0(String string) {
        return (ImageRequest) super.D0(string);
    }

    @Override
    public ImageRequest P() {
        return (ImageRequest) super.P();
    }

    @Override
    public ImageRequest Q() {
        return (ImageRequest) super.Q();
    }

    @Override
    public ImageRequest R() {
        return (ImageRequest) super.R();
    }

    @Override
    public ImageRequest S() {
        return (ImageRequest) super.S();
    }

    @Override
    public ImageRequest V(int width, int height) {
        return (ImageRequest) super.V(width, height);
    }

    @Override
    public ImageRequest W(Drawable placeholderDrawable) {
        return (ImageRequest) super.W(placeholderDrawable);
    }

    @Override
    public ImageRequest X(Priority priority) {
        return (ImageRequest) super.X(priority);
    }

    @Override
    public ImageRequest c0(oi.c_2 option, Object value) {
        return (ImageRequest) super.c0(option, value);
    }

    @Override
    public ImageRequest d0(oi.b_2 key) {
        return (ImageRequest) super.d0(key);
    }

    @Override
    public ImageRequest e0(float sizeMultiplier) {
        return (ImageRequest) super.e0(sizeMultiplier);
    }

    @Override
    public ImageRequest f0(boolean skipMemoryCache) {
        return (ImageRequest) super.f0(skipMemoryCache);
    }

    @Override
    public ImageRequest g0(Resources.Theme theme) {
        return (ImageRequest) super.g0(theme);
    }

    @Override
    public ImageRequest j0(g_2 transformation) {
        return (ImageRequest) super.j0(transformation);
    }

    @Override
    public ImageRequest l0(boolean b) {
        return (ImageRequest) super.l0(b);
    }
}
