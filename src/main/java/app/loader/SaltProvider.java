package app.loader;

// String helper: Key source backed by SecureSeed.
public class SaltProvider {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
