/*
 * Binds a section header row inside a section view root: title, subtitle and four icon views.
 * setItem neither keeps the item nor registers an observer. It only sets bit 0x1 and requests a
 * rebind, so onFieldChange never has work. When bit 0x1 or bit 0x2 (invalidateAll) is set,
 * executeBindings reads dimensions, a drawable, a string and a color from resources and applies
 * them to every view.
 */
package app.ui.binding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import sectionheader.ColorBindings;
import androidx.databinding.adapters.Converters;

import adapters.TextBindingAdapter;
import app.res.ids.ColorIds;
import app.res.ids.DimenIds;
import app.res.ids.DrawableIds;
import app.res.ids.StringResources;
import app.res.ids.VariableIds;
import app.ui.ViewAdaptersKt;

public class SectionHeaderBinding extends IconTextRowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because all seven views are located through their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    private final com.lanrilor.visionux.ui.stickyheader.SectionView mboundView0;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public SectionHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six row views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, since setItem registers nothing.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.iconView.setTag(null);
        this.mboundView0 = (com.lanrilor.visionux.ui.stickyheader.SectionView) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryIconView.setTag(null);
        this.thirdIconView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.trailingIconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks full invalidation and 0x1 marks a setItem call. Both fall inside the
                // 0x3 mask that gates every update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable is ever registered.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the item id is accepted. Any other id returns false.
        if (VariableIds.item == variableId) {
            setItem((ColorBindings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(ColorBindings item) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VariableIds.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock means a setItem call during binding sets a new
            // bit for a later pass.
            mDirtyFlags = 0;
        }
        long itemFlags = dirtyFlags & 0x3L;
        float titleTextSize = 0.0F;
        Drawable thirdIconDrawable;
        String thirdIconDescription;
        int titleTextColor;
        float titleMinHeight;
        float titleMaxHeight;
        int largeTitle;
        int iconVisibility;
        int secondaryIconVisibility;
        if (itemFlags != 0L) {
            if (itemFlags != 0L) {
                dirtyFlags |= 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x40100L;
            }
            // AppCompatResources can load vector drawables on platforms that lack native support
            // for them.
            thirdIconDrawable = AppCompatResources.getDrawable(this.thirdIconView.getContext(), DrawableIds.ic_caret_right_white_24dp);
            thirdIconDescription = this.thirdIconView.getResources().getString(StringResources.section_icon_description);
            // Reading the view's current color and writing it back below leaves the title color
            // unchanged.
            titleTextColor = this.titleView.getCurrentTextColor();
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x100000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x1000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x20000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x2000008L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x400000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= 0x4000040L;
            }
            titleMinHeight = this.titleView.getResources().getDimension(DimenIds.section_min_height);
            titleMaxHeight = this.titleView.getResources().getDimension(DimenIds.section_max_height);
            // largeTitle is set to 1 in this branch, so the text-size step below picks the large
            // size.
            largeTitle = 1;
            iconVisibility = 8;
            secondaryIconVisibility = 8;
        } else {
            titleMaxHeight = 0.0F;
            titleMinHeight = 0.0F;
            thirdIconDrawable = null;
            thirdIconDescription = null;
            largeTitle = 0;
            iconVisibility = 0;
            titleTextColor = 0;
            secondaryIconVisibility = 0;
        }
        long tintFlags = dirtyFlags & 0x3L;
        int secondaryIconColor;
        // tintFlags uses the same 0x3 mask as itemFlags. Example: after setItem, dirtyFlags is
        // 0x1, so largeTitle is 1 and section_large_text_size becomes the title size.
        if (tintFlags != 0L) {
            secondaryIconColor = ViewDataBinding.getColorFromResource(this.secondaryIconView, ColorIds.grey_750);
            if (tintFlags != 0L) {
                dirtyFlags |= largeTitle != 0 ? 2048L : 1024L;
            }
            Resources resources;
            int textSizeId;
            if (largeTitle != 0) {
                resources = this.titleView.getResources();
                textSizeId = DimenIds.section_large_text_size;
            } else {
                resources = this.titleView.getResources();
                textSizeId = DimenIds.section_text_size;
            }
            // getDimension returns pixels for the current display, already scaled from the
            // resource's unit.
            titleTextSize = resources.getDimension(textSizeId);
        } else {
            secondaryIconColor = 0;
        }
        long subtitleFlags = dirtyFlags & 0x3L;
        int subtitleVisibility;
        if (subtitleFlags != 0L) {
            if (subtitleFlags != 0L) {
                dirtyFlags |= 0x4000L;
            }
            // 8 is View.GONE, so the subtitle is hidden whenever this block runs.
            subtitleVisibility = 8;
        } else {
            subtitleVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.iconView.setVisibility(iconVisibility);
            ViewAdaptersKt.loadImageWithAuth(this.iconView, 0, null, null, null, null, null);
            this.secondaryIconView.setImageTintList(Converters.convertColorToColorStateList(secondaryIconColor));
            this.secondaryIconView.setVisibility(secondaryIconVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.thirdIconView, thirdIconDrawable);
            this.thirdIconView.setVisibility(0);
            this.subtitleView.setVisibility(subtitleVisibility);
            // The float dimensions are truncated by the int cast. For example, 48.75 px becomes
            // 48.
            this.titleView.setMinHeight((int) titleMinHeight);
            this.titleView.setMaxHeight((int) titleMaxHeight);
            TextBindingAdapter.setTextOrHide(this.titleView, null);
            this.titleView.setTextColor(titleTextColor);
            TextViewBindingAdapter.setTextSize(this.titleView, titleTextSize);
            this.trailingIconView.setVisibility(0);
            ViewAdaptersKt.loadImageWithAuth(this.trailingIconView, 0, null, null, null, null, null);
            // setContentDescription is guarded by an API level 4 check, so older platforms skip
            // it.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.thirdIconView.setContentDescription(thirdIconDescription);
            }
        }
    }
}
