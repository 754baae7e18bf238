/*
 * Accumulates wall-clock milliseconds across start and stop cycles, so time keeps adding up over
 * repeated runs.
 */
package timer;

public class Stopwatch {
   /**
    * Holds -1 until the first start.
    */
   private long startTime = -1L;
   private long elapsed = 0L;
   private boolean stopped = true;

   public long getElapsed() {
      if (this.stopped) {
         return this.elapsed;
      } else {
         // Folds the running interval into elapsed and restarts the interval, so the next read
         // adds only the new time.
         this.elapsed = this.elapsed + System.currentTimeMillis() - this.startTime;
         this.startTime = System.currentTimeMillis();
         return this.elapsed;
      }
   }

   public void start() {
      // A repeated start while running is ignored, so the current interval is not reset.
      if (this.stopped) {
         this.startTime = System.currentTimeMillis();
         this.stopped = false;
      }
   }

   public long stop() {
      if (this.stopped) {
         return this.elapsed;
      } else {
         this.stopped = true;
         this.elapsed = this.elapsed + System.currentTimeMillis() - this.startTime;
         return this.elapsed;
      }
   }
}
