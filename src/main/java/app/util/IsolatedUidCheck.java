/*
 * Reports whether the current process runs in an isolated sandbox, using the platform call on API
 * 28 and later and a uid range test before that.
 */
package app.util;

import android.os.Build;
import android.os.Process;

public final class IsolatedUidCheck {
   public static final IsolatedUidCheck INSTANCE = new IsolatedUidCheck();

   private IsolatedUidCheck() {
   }

   public static final boolean isIsolatedUid() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         return ProcessIsolation.isIsolated();
      } else {
         // Isolated processes run with app ids in the range 99000..99999
         int appId = Process.myUid() % 100000;
         return appId >= 99000 && appId <= 99999;
      }
   }
}
