package app.imageloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import fj.f_2;

import oi.g_2;

/**
 * Every override only calls the superclass method and casts the result to ImageOptions, so chained
 * calls keep this type. The cast holds only while the superclass returns an ImageOptions for an
 * ImageOptions receiver. If it returns another instance, every call throws ClassCastException.
 */
public final class ImageOptions extends f_2 implements Cloneable {

    @Override
    public ImageOptions a(fj.a_2 options) {
        return (ImageOptions) super.a(options);
    }

    @Override
    public ImageOptions b() {
        return (ImageOptions) super.b();
    }

    @Override
    public ImageOptions clone() {
        // The copy is whatever the superclass clone produces, narrowed by the same cast.
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions d(Class resourceClass) {
        return (ImageOptions) super.d(resourceClass);
    }

    @Override
    public ImageOptions e(qi.a_2 transformation) {
        return (ImageOptions) super.e(transformation);
    }

    @Override
    public ImageOptions f(DownsampleStrategy strategy) {
        return (ImageOptions) super.f(strategy);
    }

    @Override
    public ImageOptions g(Drawable errorDrawable) {
        return (ImageOptions) super.g(errorDrawable);
    }

    @Override
    public ImageOptions h(Drawable drawable) {
        return (ImageOptions) super.h(drawable);
    }

    @Override
    public ImageOptions P() {
        return (ImageOptions) super.P();
    }

    @Override
    public ImageOptions Q() {
        return (ImageOptions) super.Q();
    }

    @Override
    public ImageOptions R() {
        return (ImageOptions) super.R();
    }

    @Override
    public ImageOptions S() {
        return (ImageOptions) super.S();
    }

    @Override
    public ImageOptions V(int width, int height) {
        return (ImageOptions) super.V(width, height);
    }

    @Override
    public ImageOptions W(Drawable placeholderDrawable) {
        return (ImageOptions) super.W(placeholderDrawable);
    }

    @Override
    public ImageOptions X(Priority priority) {
        return (ImageOptions) super.X(priority);
    }

    @Override
    public ImageOptions c0(oi.c_2 option, Object value) {
        return (ImageOptions) super.c0(option, value);
    }

    @Override
    public ImageOptions d0(oi.b_2 key) {
        return (ImageOptions) super.d0(key);
    }

    @Override
    public ImageOptions e0(float sizeMultiplier) {
        return (ImageOptions) super.e0(sizeMultiplier);
    }

    @Override
    public ImageOptions f0(boolean skipMemoryCache) {
        return (ImageOptions) super.f0(skipMemoryCache);
    }

    @Override
    public ImageOptions g0(Resources.Theme theme) {
        return (ImageOptions) super.g0(theme);
    }

    @Override
    public ImageOptions j0(g_2 transformation) {
        return (ImageOptions) super.j0(transformation);
    }

    @Override
    public ImageOptions l0(boolean b) {
        return (ImageOptions) super.l0(b);
    }
}
