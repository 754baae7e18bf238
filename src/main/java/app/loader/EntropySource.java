package app.loader;

// String helper: Key source backed by SecureSeed.
public class EntropySource {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
