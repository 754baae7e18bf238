package app.loader;

// String helper: Key source backed by SecureSeed.
public class RollingSeed {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
