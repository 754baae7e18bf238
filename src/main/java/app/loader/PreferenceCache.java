package app.loader;

// String helper: Key source backed by SecureSeed.
public class PreferenceCache {
    public static int resolve() {
        return SecureSeed.nextInt();
    }
}
