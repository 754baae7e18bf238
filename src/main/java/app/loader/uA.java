package app.loader;

// String helper: Key source backed by SecureSeed.
public class uA {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}
