package app.loader;

// String helper: Key source backed by SecureSeed.
public class SeedGenerator {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
