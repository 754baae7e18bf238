package app.loader;

// String helper: Hands the text back as given.
public class ReflectionUtil {
    public static String decode(String text, short key1) {
        return text;
    }

    public static String decodeAddTwice(String text, short key1) {
        return text;
    }

    public static String decodeShifted(String text, short key1) {
        return text;
    }

    public static String decodeSubtract(String text, short key1) {
        return text;
    }

    public static String decodeReversed(String text, short key1) {
        return text;
    }

    public static String decodeAlternate(String text, short key1) {
        return text;
    }

    public static String decodeAdd(String text, short key1) {
        return text;
    }

    public static String unmask(String text, short key1) {
        return text;
    }

    public static String unscramble(String text, short key1) {
        return text;
    }

    public static String decodeRotated(String text, short key1) {
        return text;
    }

    public static String byName(String text, short key1) {
        return text;
    }

    public static String decodeName(String text, short key1, short key2) {
        return text;
    }

    public static String decodeVariant(String text, short key1) {
        return text;
    }

    public static String decodeMixed(String text, short key1) {
        return text;
    }

    public static String decodeTwoKeys(String text, short key1, short key2) {
        return text;
    }

    public static String decodeMember(String text, short key1) {
        return text;
    }

    public static String decodeAddThreeXor(String text, short key1) {
        return text;
    }

    public static String decodeAlt(String text, short key1, short key2) {
        return text;
    }

    public static String decodeTag(String text, short key1) {
        return text;
    }

    public static String decodeKey(String text, short key1) {
        return text;
    }

    public static String decodeWithPair(String text, short key1, short key2) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }

    public static String decodeReplace(String text, short key1) {
        return text;
    }

    public static String decodeAlt(String text, short key1) {
        return text;
    }

    public static String decodeSecondary(String text, short key1) {
        return text;
    }
}
