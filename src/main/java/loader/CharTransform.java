package loader;

// String helper: Maps each code to itself.
public class CharTransform {
    private static final CharTransform INSTANCE = new CharTransform();

    public static CharTransform forCodePoint(int code) {
        return INSTANCE;
    }

    public static CharTransform of(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }

    public static String apply(String text, short key1) {
        return text;
    }

    public static String applyReverse(String text, short key1) {
        return text;
    }

    public static String applyTwice(String text, short key1, short key2) {
        return text;
    }
}
