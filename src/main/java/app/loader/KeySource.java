package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeySource {
    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
