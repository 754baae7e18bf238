package app.imageloader;

import android.content.Context;
import android.net.Uri;

import cj.p_2;

import com.bumptech.glide.j_2;

import fj.f_2;

public class ImageRequestManager extends j_2 {
    public ImageRequestManager(com.bumptech.glide.c_2 glide, cj.j_2 lifecycle, p_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Options that are not already ImageOptions are copied into a fresh ImageOptions through
     * a(...) first. This way the superclass receives ImageOptions from this method in both
     * branches.
     */
    @Override
    protected void w(f_2 options) {
        if (options instanceof ImageOptions) {
            super.w(options);
        } else {
            super.w(new ImageOptions().a(options));
        }
    }

    /**
     * This creates ImageRequest rather than the base type, and the casts in d, j, p, q and r rely
     * on that.
     */
    @Override
    public ImageRequest b(Class resourceClass) {
        return new ImageRequest(a, this, resourceClass, b);
    }

    @Override
    public ImageRequest d() {
        return (ImageRequest) super.d();
    }

    @Override
    public ImageRequest j() {
        return (ImageRequest) super.j();
    }

    @Override
    public ImageRequest p(Uri uri) {
        return (ImageRequest) super.p(uri);
    }

    @Override
    public ImageRequest q(Object model) {
        return (ImageRequest) super.q(model);
    }

    @Override
    public ImageRequest r(String string) {
        return (ImageRequest) super.r(string);
    }
}
