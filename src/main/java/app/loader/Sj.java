package app.loader;

// String helper: Key source backed by SecureSeed.
public class Sj {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}
