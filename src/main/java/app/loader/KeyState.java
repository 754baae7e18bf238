package app.loader;

// String helper: Key source backed by SecureSeed.
public class KeyState {
    public static int resolveHash() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int nextKey() {
        return SecureSeed.nextInt();
    }

    public static long nextLong() {
        return SecureSeed.nextLong();
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }
}
