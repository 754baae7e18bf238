package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends qp.a_2 {
   @Override
   public int e(int from, int until) {
      // from is inclusive and until is exclusive. If from is not below until,
      // IllegalArgumentException is thrown.
      return ThreadLocalRandom.current().nextInt(from, until);
   }

   @Override
   public Random f() {
      Random random = ThreadLocalRandom.current();
      return random;
   }
}
