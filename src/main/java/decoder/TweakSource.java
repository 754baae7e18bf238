package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class TweakSource {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
