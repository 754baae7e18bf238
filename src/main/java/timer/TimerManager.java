/*
 * Process-wide registry of named stopwatches behind a lazily created singleton. getInstance
 * synchronizes on the class, and lookups and creation synchronize on the instance.
 */
package timer;

import android.text.TextUtils;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public final class TimerManager {
   private static TimerManager instance;
   Map timers = new HashMap();

   private TimerManager() {
   }

   public static synchronized TimerManager getInstance() {
      if (instance == null) {
         instance = new TimerManager();
      }

      return instance;
   }

   public synchronized Stopwatch getTimer(String name) {
      // An unknown name yields null.
      if (this.timers.containsKey(name)) {
         return (Stopwatch)this.timers.get(name);
      }

      return null;
   }

   public synchronized Stopwatch createTimer(String name) {
      // A null or empty name creates nothing and returns null.
      if (!TextUtils.isEmpty(name)) {
         if (this.timers.containsKey(name)) {
            Logger2.log("AWTimerManager", "Timer " + name + "already exists, reset it");
         }

         // An existing timer under the same name is replaced by a fresh stopwatch, not reset in
         // place, so earlier holders keep the old object.
         Stopwatch stopwatch = new Stopwatch();
         this.timers.put(name, stopwatch);
         return stopwatch;
      }

      return null;
   }
}
