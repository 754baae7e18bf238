package strings;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class ClassKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
