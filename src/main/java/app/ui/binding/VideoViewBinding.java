/*
 * Concrete binding for the video layout with a frame layout at its root. It has no variables or
 * observed fields, so it only maps the five views by id and tag and keeps one dirty bit that each
 * rebind clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.video.WebBasedVideoView;

import app.res.ids.Ids;

public class VideoViewBinding extends VideoBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // All four child views are found by id in slots 1 to 4; slot 0 is the root frame layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.videoView, 1);
        sViewsWithIds.put(Ids.secondaryIcon, 2);
        sViewsWithIds.put(Ids.primaryIcon, 3);
        sViewsWithIds.put(Ids.thumbnail, 4);
    }

    @NonNull
    private final FrameLayout frame;

    private long mDirtyFlags = -1L;

    public VideoViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VideoViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order, not slot order: primary icon from 3,
        // thumbnail from 4, secondary icon from 2, video view from 1.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[3], (ImageView) bindings[4], (AppCompatImageView) bindings[2], (WebBasedVideoView) bindings[1]);

        frame = (FrameLayout) bindings[0];
        // Only the frame's tag is cleared, since the other views were found by id.
        frame.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as handled, although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
