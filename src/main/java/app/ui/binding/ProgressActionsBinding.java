/*
 * Binding for a status row that binds no data. The row has an icon, a text and two
 * ProgressButtons, which are mapped once. After that, setVariable, onFieldChange and
 * executeBindings only maintain or clear the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ids.Ids;

import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

public class ProgressActionsBinding extends ProgressBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags;

    static {
        // Maps layout view ids to binding slots 1 to 4; slot 0 is the root LinearLayout found by
        // mapBindings.
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(Ids.statusIcon, 1);
        sparseIntArray.put(Ids.statusText, 2);
        sparseIntArray.put(Ids.secondaryAction, 3);
        sparseIntArray.put(Ids.primaryAction, 4);
    }

    public ProgressActionsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private ProgressActionsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 4 is passed before slot 3, so the primary button comes from slot 4 and the
        // secondary from slot 3. A local field count of 0 means nothing is observed.
        super(bindingComponent, view, 0, (LinearLayout) bindings[0], (AppCompatImageView) bindings[1], (TextView) bindings[2], (ProgressButton) bindings[4], (ProgressButton) bindings[3]);
        // -1 marks everything dirty until invalidateAll narrows it to bit 1.
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Requests the first rebind, which only clears the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }
}
