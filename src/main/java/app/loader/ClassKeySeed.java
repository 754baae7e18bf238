package app.loader;

// String helper: Key source backed by SecureSeed.
public class ClassKeySeed {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}
