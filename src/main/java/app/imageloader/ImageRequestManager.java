package app.imageloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Options that are not already ImageOptions are copied into a fresh ImageOptions through
     * apply(...) first. This way the superclass receives ImageOptions from this method in both
     * branches.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageOptions().apply(options));
        }
    }

    /**
     * This creates ImageRequest rather than the base type, and the casts in asBitmap, asDrawable and load rely
     * on that.
     */
    @Override
    public ImageRequest as(Class resourceClass) {
        return new ImageRequest(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequest asBitmap() {
        return (ImageRequest) super.asBitmap();
    }

    @Override
    public ImageRequest asDrawable() {
        return (ImageRequest) super.asDrawable();
    }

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
}
