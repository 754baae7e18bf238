package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.github.drjacky.imagepicker.constant.ImageProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the drjacky image picker library, which no registry here serves. It builds the
 * platform intent that lets the user pick an image from the gallery, take one with the camera, or
 * choose between both; the picked image comes back to the caller's activity result as the intent's
 * data. It does not crop, resize or convert the image.
 */
public final class ImagePicker {

    public static final Companion Companion = new Companion();

    private ImagePicker() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ImageProvider provider = ImageProvider.BOTH;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder maxResultSize(int width, int height, boolean keepRatio) {
            return this;
        }

        public Builder setOutputFormat(Bitmap.CompressFormat format) {
            return this;
        }

        public Builder provider(ImageProvider provider) {
            this.provider = provider;
            return this;
        }

        public Intent createIntent() {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            switch (provider) {
                case CAMERA:
                    return camera;
                case GALLERY:
                    return gallery;
                default:
                    return Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }

        /**
         * The library asks the user for the source in a dialog first; here the intent for the chosen
         * provider goes to the callback at once.
         */
        public void createIntentFromDialog(Function1<? super Intent, Unit> onResult) {
            onResult.invoke(createIntent());
        }
    }
}
