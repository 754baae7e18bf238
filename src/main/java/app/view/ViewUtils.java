/*
 * Small view helpers. One wires an optional long-click action that always consumes the event; the
 * other shows a view only when asked and loading has finished.
 */
package app.view;

import android.view.View;

import kotlin.jvm.functions.Function0;

public abstract class ViewUtils
{
  public static final void setLongClickAction(View view, Function0 action, boolean enableLongClick)
  {
    // When enableLongClick is false, any existing listener is left in place.
    if (enableLongClick) {
      view.setOnLongClickListener(new View.OnLongClickListener() {
        public final boolean onLongClick(View v) {
          return invokeLongClickAction(action, v);
        }
      });
    }
  }
  
  private static final boolean invokeLongClickAction(Function0 action, View it)
  {
    action.invoke();
    return true;
  }
  
  public static final void updateVisibility(View view, boolean shouldShow, boolean isPageLoading, int progress) {
    // Example: progress 100 while not loading shows the view, and progress 50 hides it; a negative
    // progress also counts as finished.
    if ((shouldShow) && (!isPageLoading) && ((progress < 0) || (progress >= 100))) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }
}
