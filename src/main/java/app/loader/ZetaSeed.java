package app.loader;

// String helper: Key source backed by SecureSeed.
public class ZetaSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
