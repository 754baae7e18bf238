/*
 * Declares the binding for the download list screen. It holds fields for the views and for the
 * nested retention-banner binding, plus protected copies of the view model and the has-downloads
 * flag. Abstract setters are left for a subclass, and static inflate helpers build it from the
 * download_activity layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.downloads.DownloadListViewModel;

import com.lanrilor.browser.R;

public abstract class DownloadActivityBinding extends ViewDataBinding
{
	
	protected boolean mHasDownloads;
	protected DownloadListViewModel mViewModel;
	public final Button deleteDownloadButton;
	public final ConstraintLayout downloadContainer;
	public final RecyclerView downloadItemList;
	public final View downloadListToolbar;
	public final Button retryButton;
	public final View emptyState;
	/**
	 * Binding of an included layout, owned by this binding; the subclass forwards invalidation,
	 * the lifecycle owner and its view model to it.
	 */
	public final AbstractRetentionBannerBinding retentionBanner;
	
	/**
	 * n is the number of observed fields the subclass registers, passed on to the base class; the
	 * views arrive already cast.
	 */
	protected DownloadActivityBinding(final Object object, final View view, final int n, final Button deleteDownloadButton, final ConstraintLayout downloadContainer, final RecyclerView downloadItemList, final View downloadListToolbar, final Button retryButton, final View emptyState, final AbstractRetentionBannerBinding retentionBanner) {
		super(object, view, n);
		this.deleteDownloadButton = deleteDownloadButton;
		this.downloadContainer = downloadContainer;
		this.downloadItemList = downloadItemList;
		this.downloadListToolbar = downloadListToolbar;
		this.retryButton = retryButton;
		this.emptyState = emptyState;
		this.retentionBanner = retentionBanner;
	}
	
	public abstract void setViewModel(@Nullable final DownloadListViewModel p0);
	
	public abstract void setHasDownloads(final boolean p0);
	
	@NonNull
	public static DownloadActivityBinding inflate(@NonNull final LayoutInflater layoutInflater) {
		return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static DownloadActivityBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
		// Inflates detached from any parent, so the caller attaches the returned root; o is the
		// binding component, and the one-argument form uses DataBindingUtil's default.
		return (DownloadActivityBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.download_activity, null, false, o);
	}
}
