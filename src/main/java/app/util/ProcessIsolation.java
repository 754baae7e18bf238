/*
 * Thin wrapper over Process.isIsolated, which IsolatedUidCheck calls only on API 28 and later.
 */
package app.util;

public abstract class ProcessIsolation {
   public static boolean isIsolated() {
      return android.os.Process.isIsolated();
   }
}
