/*
 * Declares a list-row binding that holds one TextView and the header item a subclass's setItem
 * stores in mItem.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.ui.history.HistoryData;

public abstract class HistoryItemBinding extends ViewDataBinding
{
	
	protected HistoryData.HeaderItem mItem;
	@Nullable
	public final TextView titleView;
	
	protected HistoryItemBinding(final Object object, final View view, final int n, final TextView titleView) {
		super(object, view, n);
		this.titleView = titleView;
	}
	
	public abstract void setItem(@Nullable final HistoryData.HeaderItem p0);
}
