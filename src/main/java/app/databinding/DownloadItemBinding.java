/*
 * Binds one download row to a DownloadItemDataModel and forwards its taps to a
 * DownloadAdapter.DownloadViewHolder. The setters store a value, set a bit in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears the flags under the lock. When the model
 * bit or the initial bit is set, it reads every model property and pushes it into the views; it
 * attaches listeners only on the initial pass. The click and long-click listeners are created once
 * in the constructor, each with a numeric source id, and call back into onItemClick or getItem,
 * which route to the holder.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import app.downloads.DownloadItemDataModel;
import app.listener.ClickListener;
import app.listener.ItemProvider;
import app.view.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.download.DownloadAdapter;



public class DownloadItemBinding extends AbstractDownloadItemBinding implements
        ClickListener.ClickCallback,
        ItemProvider.ItemFactory {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Listeners built once per binding, each carrying the source id that onItemClick or getItem
     * receives: 1 for the container, 3 for the progress bar, 4 for the menu button and 2 for the
     * container long-click.
     */
    private final View.OnClickListener mCallback83;
    private final Function0 mCallback84;
    private final View.OnClickListener mCallback82;
    private final View.OnClickListener mCallback81;
    /**
     * Bit 1 marks new callbacks, bit 2 a new view model and bit 4 a full invalidation.
     */
    private long mDirtyFlags;
    /**
     * The root FrameLayout from slot 0, kept so that its tag can be cleared.
     */
    private final FrameLayout container2;

    @Override
    public final Unit getItem(int arg0) {
        DownloadAdapter.DownloadViewHolder callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.onDeleteAction();
        }
        return null;
    }

    static {
        sIncludes = null;
        // Only the divider is looked up by id, into slot 8; the other slots come from the layout's
        // binding tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_divider, 8);
    }

    public DownloadItemBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the number of view slots, indices 0 through 8, that the private constructor casts
        // out of the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private DownloadItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (CheckBox) bindings[3],
                (RelativeLayout) bindings[1],
                (ImageButton) bindings[7],
                (ImageView) bindings[2],
                (View) bindings[8],
                (ProgressBar) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[4]
        );
        // All bits stay set until invalidateAll, at the end of the constructor, replaces them with
        // the initial-pass bit.
        mDirtyFlags = -1L;
        selectBox.setTag(null);
        container.setTag(null);
        menuButton.setTag(null);
        thumbnail.setTag(null);
        container2 = (FrameLayout) bindings[0];
        container2.setTag(null);
        progressBar.setTag(null);
        sizeText.setTag(null);
        nameText.setTag(null);
        setRootTag(root);
        mCallback82 = new ClickListener(this, 3);
        mCallback84 = new ItemProvider(this, 2);
        mCallback83 = new ClickListener(this, 4);
        mCallback81 = new ClickListener(this, 1);
        // Schedules the first pass, so the listeners are attached even before any model arrives.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                DownloadAdapter.DownloadViewHolder callbacks = mCallbacks;
                if (callbacks != null) {
                    callbacks.onSecondaryAction();
                }
                break;
            }
            case 3: {
                DownloadAdapter.DownloadViewHolder callbacks = mCallbacks;
                if (callbacks != null) {
                    callbacks.onPrimaryAction();
                }
                break;
            }
            case 4: {
                DownloadAdapter.DownloadViewHolder callbacks = mCallbacks;
                if (callbacks != null) {
                    callbacks.onOpenAction();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // therefore sets bits that lead to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DownloadItemDataModel viewModel = this.mViewModel;
        boolean longClickEnabled = false;
        int progress;
        String viewModelSize;
        boolean boxerAvailable;
        boolean progressUnknown;
        boolean progressNegative;
        int backgroundColor;
        int thumbnailVisibility;
        boolean selectionMode;
        int fileIcon;
        String filenameAndroid;
        boolean checked;
        int selectBoxVisibility;

        // Bit 2 (new model) or bit 4 (initial pass) recomputes every model-driven value. A null
        // model yields no text, icon 0, progress 0 and no selection.
        if ((dirtyFlags & 6) != 0) {
            boolean animateBackground;
            if (viewModel != null) {
                progress = viewModel.getProgress();
                fileIcon = viewModel.getFileIcon();
                checked = viewModel.getSelected();
                viewModelSize = viewModel.getDetail();
                filenameAndroid = viewModel.getFileName();
                animateBackground = viewModel.getAnimateBackground();
                selectionMode = viewModel.getSelectionMode();
                boxerAvailable = viewModel.getBoxerAvailable();
            } else {
                viewModelSize = null;
                filenameAndroid = null;
                boxerAvailable = false;
                progress = 0;
                fileIcon = 0;
                checked = false;
                animateBackground = false;
                selectionMode = false;
            }
            // These branch bits only record which side of each condition was taken; among them,
            // this method later reads just 0x2008.
            if ((dirtyFlags & 6) != 0) {
                if (animateBackground) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (selectionMode) {
                    dirtyFlags |= 5120L;
                } else {
                    dirtyFlags |= 2560L;
                }
            }
            // A progress of exactly -1 counts as unknown, and any negative value also hides the
            // progress bar below.
            progressUnknown = progress == -1;
            progressNegative = progress < 0;
            // The accent color replaces the normal item background while the model asks for an
            // animated background.
            backgroundColor = ViewDataBinding.getColorFromResource(container,
                    animateBackground ? R.color.browser_accent_color : com.ws1.wha.R.color.backgroundCollectionItem);
            // Selection mode swaps the thumbnail for the checkbox: selectionMode true gives a GONE
            // thumbnail and a VISIBLE checkbox, and false gives the reverse.
            thumbnailVisibility = selectionMode ? View.GONE : View.VISIBLE;
            selectBoxVisibility = selectionMode ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 6) != 0) {
                if (progressUnknown) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (progressNegative) {
                    dirtyFlags |= 16384L;
                } else {
                    dirtyFlags |= 8192L;
                }
            }
        } else {
            // Reached when only bit 1 (new callbacks) or no bit is set. These defaults are never
            // applied, because every view update below needs bit 2 or 4.
            filenameAndroid = null;
            viewModelSize = null;
            boxerAvailable = false;
            backgroundColor = 0;
            thumbnailVisibility = 0;
            checked = false;
            selectBoxVisibility = 0;
            progressUnknown = false;
            progress = 0;
            selectionMode = false;
            fileIcon = 0;
            progressNegative = false;
        }

        // only read when the progress is not -1 or not negative
        boolean progressComplete = (dirtyFlags & 0x2008L) != 0 && progress == 100;

        int progressBarVisibility;
        if ((dirtyFlags & 6) != 0) {
            // Long-click deletion is on only for unknown (-1) or finished (100) progress. For
            // example, 100 makes progressComplete true, so long-click is on and the bar hidden. 40
            // leaves long-click off and the bar visible. -1 turns long-click on and hides the bar
            // through progressNegative.
            longClickEnabled = progressUnknown || progressComplete;
            boolean hideProgressBar = progressNegative || progressComplete;
            if ((dirtyFlags & 6) != 0) {
                if (hideProgressBar) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }
            progressBarVisibility = hideProgressBar ? View.GONE : View.VISIBLE;
        } else {
            progressBarVisibility = 0;
        }

        if ((dirtyFlags & 6) != 0) {
            this.selectBox.setVisibility(selectBoxVisibility);
            CompoundButtonBindingAdapter.setChecked(this.selectBox, checked);
            container.setBackgroundTintList(Converters.convertColorToColorStateList(backgroundColor));
            ViewUtils.setLongClickAction(this.container, mCallback84, longClickEnabled);
            // The menu button's visibility is decided by ViewUtils from the raw availability,
            // selection and progress values.
            ViewUtils.updateVisibility(this.menuButton, boxerAvailable, selectionMode, progress);
            this.thumbnail.setVisibility(thumbnailVisibility);
            thumbnail.setImageResource(fileIcon);
            this.progressBar.setProgress(progress);
            this.progressBar.setVisibility(progressBarVisibility);
            TextViewBindingAdapter.setText(this.sizeText, viewModelSize);
            TextViewBindingAdapter.setText(this.nameText, filenameAndroid);
        }
        // The listener objects never change and read mCallbacks when a tap arrives, so they are
        // attached only on the initial pass.
        if ((dirtyFlags & 4) != 0) {
            this.container.setOnClickListener(mCallback81);
            this.menuButton.setOnClickListener(mCallback83);
            this.progressBar.setOnClickListener(mCallback82);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(DownloadItemDataModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setCallbacks(DownloadAdapter.DownloadViewHolder Callbacks) {
        this.mCallbacks = Callbacks;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setCallbacks((DownloadAdapter.DownloadViewHolder) variable);
        } else if (34 == variableId) {
            setViewModel((DownloadItemDataModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
