package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeySeed {
    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int get() {
        return SecureSeed.nextInt();
    }

    public static int seedValue() {
        return SecureSeed.nextInt();
    }
}
