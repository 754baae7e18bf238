package app.loader;

// String helper: Key source backed by SecureSeed.
public class xj_2 {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}
