package app.loader;

// String helper: Key source backed by SecureSeed.
public class Kj {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}
