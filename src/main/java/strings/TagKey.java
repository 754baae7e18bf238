package strings;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class TagKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
