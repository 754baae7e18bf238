package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class ParameterKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
