/*
 * Static binding helper that forwards an ImageView and a URL string to
 * ImageBindingsKt.loadImageFromUrl.
 */
package app.history;

import android.widget.ImageView;

import app.imageview.ImageBindingsKt;

public abstract class ImageLoader {

    public static final void setImage(ImageView imageView, String url) {
        ImageBindingsKt.loadImageFromUrl(imageView, url);
    }
}
