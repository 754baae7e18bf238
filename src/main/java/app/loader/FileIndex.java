package app.loader;

// String helper: Key source backed by SecureSeed.
public class FileIndex {
    public static String decodeText(String text, short key1, short key2) {
        return text;
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static String decodeFormat(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }
}
