package app.loader;

// String helper: Key source backed by SecureSeed.
public class PadSource {
    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }
}
