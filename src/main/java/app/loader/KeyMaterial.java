package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyMaterial {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}
