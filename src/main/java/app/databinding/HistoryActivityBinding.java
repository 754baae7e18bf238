/*
 * Declares the history screen's binding, with its three views from the history_activity layout and
 * static inflate helpers. It takes no variables, so callers only inflate it and use the views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

public abstract class HistoryActivityBinding extends ViewDataBinding
{
	
	@Nullable
	public final CoordinatorLayout coordinatorLayout;
	@Nullable
	public final FrameLayout historyFragmentHolder;
	@Nullable
	public final Toolbar toolbar;
	
	/**
	 * n is the observed-field count passed to the base class, and the views arrive already cast by
	 * the subclass.
	 */
	protected HistoryActivityBinding(final Object object, final View view, final int n, final CoordinatorLayout coordinatorLayout, final FrameLayout historyFragmentHolder, final Toolbar toolbar) {
		super(object, view, n);
		this.coordinatorLayout = coordinatorLayout;
		this.historyFragmentHolder = historyFragmentHolder;
		this.toolbar = toolbar;
	}
	
	@NonNull
	public static HistoryActivityBinding inflate(@NonNull final LayoutInflater layoutInflater) {
		return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static HistoryActivityBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
		// Inflates with no parent and unattached; the one-argument form uses the default binding
		// component.
		return (HistoryActivityBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.history_activity, null, false, o);
	}
}
