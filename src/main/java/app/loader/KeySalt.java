package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeySalt {
    public static int get() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }
}
