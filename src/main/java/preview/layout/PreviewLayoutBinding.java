/*
 * Binds a layout whose root is a ConstraintLayout holding a text view and a camera PreviewView.
 * Both inflate overloads end in bind, which looks up each child by id. The binding is built only
 * when both children are found; otherwise bind throws with the name of the missing id.
 */
package preview.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrilor.core.R;
import com.lanrilor.core.u;

import androidx.viewbinding.ViewBindings;

public final class PreviewLayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final PreviewView previewView;

    private PreviewLayoutBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull AppCompatTextView messageText,
                                 @NonNull PreviewView previewView) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.previewView = previewView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated without attaching, so bind receives the layout root. With
        // attachToParent true it is added afterwards, which needs a non-null parent.
        View view = inflater.inflate(u.O, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PreviewLayoutBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception below names whichever child was
        // missing first.
        int id = R.id.w0;
        AppCompatTextView messageText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (messageText != null) {
            id = R.id.x0;
            PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
            if (previewView != null) {
                // The root is cast directly, so a root of any other type throws
                // ClassCastException.
                return new PreviewLayoutBinding((ConstraintLayout) rootView, messageText, previewView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
