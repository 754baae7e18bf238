/*
 * Wraps an ImagePickerActivity as a context and gives subclasses two exits: report an error or
 * complete the selection. Both exits run the beforeFinish hook first and then hand control to the
 * activity.
 */
package imagepicker;

import android.content.ContextWrapper;

import com.github.drjacky.imagepicker.ImagePickerActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ImagePickerBaseActivity extends ContextWrapper {

    // The activity also serves as the base context of this wrapper.
    private final ImagePickerActivity activity;

    public ImagePickerBaseActivity(ImagePickerActivity activity) {
        // The activity is also the base context, so getString and other context calls resolve
        // against it.
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    protected final ImagePickerActivity getActivity() {
        return this.activity;
    }

    /**
     * Does nothing here. Subclasses override it to release their state before either exit passes
     * control to the activity.
     */
    protected void beforeFinish() {
    }

    protected final void showErrorRes(int errorRes) {
        // Looks up the message through this wrapper, which delegates to the activity's resources.
        String string = getString(errorRes);
        Intrinsics.checkNotNullExpressionValue(string, "getString(errorRes)");
        showError(string);
    }

    protected final void showError(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        beforeFinish();
        this.activity.b2(error);
    }

    protected final void completeSelection() {
        beforeFinish();
        this.activity.i2();
    }
}
