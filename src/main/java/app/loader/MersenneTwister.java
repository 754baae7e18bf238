package app.loader;

// String helper: Key source backed by SecureSeed.
public class MersenneTwister {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int next() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int resolveHash() {
        return SecureSeed.nextInt();
    }

    public static String decodeAlt(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeMixed(String text, short key1) {
        return text;
    }

    public static int nextKey() {
        return SecureSeed.nextInt();
    }

    public static int nextWord() {
        return SecureSeed.nextInt();
    }
}
