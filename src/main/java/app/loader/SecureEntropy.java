package app.loader;

// String helper: Key source backed by SecureSeed.
public class SecureEntropy {
    public static int nextInt2() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int nextKey() {
        return SecureSeed.nextInt();
    }

    public static int entropy() {
        return SecureSeed.nextInt();
    }

    public static int resolveHash() {
        return SecureSeed.nextInt();
    }

    public static int nextValue() {
        return SecureSeed.nextInt();
    }
}
