/*
 * Re-posts a MutableLiveData's current value so its observers receive it again.
 */
package app.view;

import androidx.lifecycle.MutableLiveData;

public abstract class LiveDataUtils
{
  public static final void refreshLiveData(MutableLiveData liveData) {
    liveData.postValue(liveData.getValue());
  }
}
