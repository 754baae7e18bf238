package app.loader;

// String helper: Key source backed by SecureSeed.
public class StringDecoder2 {
    public static String decodeWithShift(String text, short key1) {
        return text;
    }

    public static String decodeWithOffset(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeWithXor(String text, short key1, short key2) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static String decodeWithKey(String text, short key1) {
        return text;
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static String decodeWithKeys(String text, short key1, short key2) {
        return text;
    }

    public static String decodeAlternate(String text, short key1) {
        return text;
    }

    public static String decodeWithMask(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String decodeTwoKeys(String text, short key1, short key2) {
        return text;
    }

    public static String decodeString(String text, short key1, short key2) {
        return text;
    }

    public static String decodeXor(String text, short key1) {
        return text;
    }

    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeTag(String text, short key1) {
        return text;
    }

    public static String decodeFormat(String text, short key1) {
        return text;
    }

    public static String decodeClassName(String text, short key1) {
        return text;
    }

    public static String decodeName(String text, short key1) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }

    public static String decodeSingle(String text, short key1) {
        return text;
    }

    public static String decodeAlt(String text, short key1) {
        return text;
    }
}
