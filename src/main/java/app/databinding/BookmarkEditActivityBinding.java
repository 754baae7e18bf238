/*
 * Declares the binding for the bookmark edit screen. It keeps the views the layout exposes and the
 * four variables a subclass binds through abstract setters: view model, presenter, delete flag and
 * click listener. Static inflate helpers build it from the bookmark_edit_activity layout. Callers
 * inflate it and then call the setters, and the subclass turns those values into view state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.bookmark.BookmarkEditViewModel;
import app.bookmark.EditBookmarkViewModel;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BookmarkEditActivityBinding extends ViewDataBinding
{
	
	/**
	 * These hold the last values passed to the setters; they are protected so the subclass can
	 * read them during its binding pass, and any of them may be null.
	 */
	protected Boolean mShowDelete;
	protected View.OnClickListener mClickListener;
	protected BookmarkEditViewModel mViewModel;
	protected EditBookmarkViewModel mPresenter;
	public final TextInputLayout nameLayout;
	public final TextInputLayout urlLayout;
	public final Button deleteButton;
	public final AWEditText nameEdit;
	public final View toolbar;
	public final AWEditText urlEdit;
	public final ImageView iconView;
	public final ProgressBar iconLoadProgress;
	public final Button saveButton;
	public final Button cancelButton;
	
	/**
	 * The object is the binding component handed to the base class, and n is how many observable
	 * fields the subclass registers; the views arrive already cast from the subclass's slot array.
	 */
	protected BookmarkEditActivityBinding(final Object object, final View view, final int n, final TextInputLayout nameLayout, final TextInputLayout urlLayout, final Button deleteButton, final AWEditText nameEdit, final View toolbar, final AWEditText urlEdit, final ImageView iconView, final ProgressBar iconLoadProgress, final Button saveButton, final Button cancelButton) {
		super(object, view, n);
		this.nameLayout = nameLayout;
		this.urlLayout = urlLayout;
		this.deleteButton = deleteButton;
		this.nameEdit = nameEdit;
		this.toolbar = toolbar;
		this.urlEdit = urlEdit;
		this.iconView = iconView;
		this.iconLoadProgress = iconLoadProgress;
		this.saveButton = saveButton;
		this.cancelButton = cancelButton;
	}
	
	public abstract void setPresenter(@Nullable final EditBookmarkViewModel p0);
	
	public abstract void setViewModel(@Nullable final BookmarkEditViewModel p0);
	
	public abstract void setShowDelete(@Nullable final Boolean p0);
	
	public abstract void setClickListener(@Nullable final View.OnClickListener p0);
	
	@NonNull
	public static BookmarkEditActivityBinding inflate(@NonNull final LayoutInflater layoutInflater) {
		// Same as the two-argument form called with DataBindingUtil.getDefaultComponent().
		return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static BookmarkEditActivityBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
		// Inflates with no parent and attachToParent false, so the caller must place the returned
		// root view itself, for example with setContentView.
		return (BookmarkEditActivityBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.bookmark_edit_activity, null, false, o);
	}
}
