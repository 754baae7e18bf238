package app.loader;

// String helper: Key source backed by SecureSeed.
public class SeedHolder {
    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }
}
