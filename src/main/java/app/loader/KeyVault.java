package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyVault {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
