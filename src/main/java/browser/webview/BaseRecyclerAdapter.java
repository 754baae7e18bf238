package browser.webview;

import androidx.recyclerview.widget.h_2;
import androidx.recyclerview.widget.q_2;

/**
 * Only forwards the diff callback to the q_2 constructor.
 */
public abstract class BaseRecyclerAdapter extends q_2 {
  public BaseRecyclerAdapter(h_2.f_2 diffCallback) {
    super(diffCallback);
  }
}
