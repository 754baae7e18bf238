/*
 * Kotlin Random backed by the calling thread's ThreadLocalRandom, fetched on each call so each
 * thread draws from its own generator.
 */
package random;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
   @Override
   public int nextInt(int from, int until) {
      return ThreadLocalRandom.current().nextInt(from, until);
   }

   @Override
   public Random getImpl() {
      return ThreadLocalRandom.current();
   }
}
