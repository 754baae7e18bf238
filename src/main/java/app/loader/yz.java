package app.loader;

// String helper: Key source backed by SecureSeed.
public class yz {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}
