package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyCounter {
    public static int current() {
        return SecureSeed.nextInt();
    }
}
