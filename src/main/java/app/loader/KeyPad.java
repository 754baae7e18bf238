package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyPad {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
