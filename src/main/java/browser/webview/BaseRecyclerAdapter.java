package browser.webview;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

/**
 * Only forwards the diff callback to the ListAdapter constructor.
 */
public abstract class BaseRecyclerAdapter extends ListAdapter {
  public BaseRecyclerAdapter(DiffUtil.ItemCallback diffCallback) {
    super(diffCallback);
  }
}
