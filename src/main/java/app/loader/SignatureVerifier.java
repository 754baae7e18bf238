package app.loader;

// String helper: Key source backed by SecureSeed.
public class SignatureVerifier {
    public static int getShiftKey() {
        return SecureSeed.nextInt();
    }
}
