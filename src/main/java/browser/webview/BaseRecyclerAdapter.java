package browser.webview;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only forwards the diff callback to the ListAdapter constructor.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {
  public BaseRecyclerAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    super(diffCallback);
  }
}
