/*
 * Hosts three included banner bindings (information, single line and double line) under a linear
 * layout and drives them as one unit. Lifecycle owners, invalidation and pending-binding checks
 * are forwarded to each child, and executeBindings runs each child after clearing its own flags.
 * Change notices from the children arrive in onFieldChange by local field id and set one bit per
 * child. No variables of its own are declared.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.res.ids.BR;
import app.res.ids.Ids;
import app.res.ids.LayoutIds;

public class ThreeBannerBinding extends BannerContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayout root;

    /**
     * Bit 1 marks the progress (double-line) banner, bit 2 the single-line banner, bit 4 the
     * information banner and bit 8 a full rebind.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The three includes sit under slot 0 and land in slots 1 to 3 in the listed order, so
        // slot 3 holds the double-line layout that the constructor casts to the progress banner
        // binding.
        sIncludes.setIncludes(0, new String[]{"component_banner_information", "component_banner_single_line", "component_banner_double_line"}, new int[]{1, 2, 3}, new int[]{LayoutIds.informationBanner, LayoutIds.singleLineBanner, LayoutIds.doubleLineBanner});

        sViewsWithIds = new SparseIntArray();
        // The banner view is found by id at slot 4, which makes five slots in all.
        sViewsWithIds.put(Ids.banner, 4);
    }

    public ThreeBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ThreeBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (View) bindings[4], (ProgressButtonBinding) bindings[3], (LabelBinding) bindings[1], (ProgressBinding2) bindings[2]);

        // setContainedBinding links each child to this binding, so a child's rebind request is
        // routed up to this one.
        setContainedBinding(progressBanner);
        setContainedBinding(informationBanner);

        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);

        setContainedBinding(singleLineBanner);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        informationBanner.setLifecycleOwner(lifecycleOwner);
        singleLineBanner.setLifecycleOwner(lifecycleOwner);
        progressBanner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are read under the lock, then each child is asked in turn; the first child
        // with pending work ends the check.
        if (informationBanner.hasPendingBindings()) {
            return true;
        }
        if (singleLineBanner.hasPendingBindings()) {
            return true;
        }
        if (progressBanner.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        // Each child is invalidated too, so one executeBindings pass refreshes the whole tree.
        informationBanner.invalidateAll();
        singleLineBanner.invalidateAll();
        progressBanner.invalidateAll();
        requestRebind();
    }

    private boolean onChangeProgressBanner(ProgressButtonBinding ProgressBanner, int fieldId) {
        if (fieldId == BR.enabled) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }

        return false;
    }

    private boolean onChangeInformationBanner(LabelBinding InformationBanner, int fieldId) {
        if (fieldId == BR.enabled) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    private boolean onChangeSingleLineBanner(ProgressBinding2 SingleLineBanner, int fieldId) {
        if (fieldId == BR.enabled) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 1 and 2 map to the progress, single-line and information banners; only
        // their enabled property sets a bit.
        switch (localFieldId) {
            case 0:
                return onChangeProgressBanner((ProgressButtonBinding) object, fieldId);
            case 1:
                return onChangeSingleLineBanner((ProgressBinding2) object, fieldId);
            case 2:
                return onChangeInformationBanner((LabelBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean _done = true;
        return _done;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }

        // Children run in the same order as invalidation: information, then single line, then
        // progress.
        executeBindingsOn(informationBanner);
        executeBindingsOn(singleLineBanner);
        executeBindingsOn(progressBanner);
    }
}
