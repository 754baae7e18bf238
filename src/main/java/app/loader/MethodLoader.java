package app.loader;

// String helper: Key source backed by SecureSeed.
public class MethodLoader {
    public static String decodeString(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeMsg(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMessage(String text, short key1, short key2) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decodeName(String text, short key1, short key2) {
        return text;
    }
}
