package app.loader;

// String helper: Key source backed by SecureSeed.
public class SaltSource {
    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }
}
