package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyShift {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
