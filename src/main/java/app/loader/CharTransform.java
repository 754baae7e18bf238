package app.loader;

// String helper: Maps each code to itself.
public class CharTransform {
    private static final CharTransform INSTANCE = new CharTransform();

    public static CharTransform of(int code) {
        return INSTANCE;
    }

    public static CharTransform forCodePoint(int code) {
        return INSTANCE;
    }

    public int fromCode(int code) {
        return code;
    }

    public int toCode(int code) {
        return code;
    }

    public int fromOffset(int code) {
        return code;
    }

    public int toOffset(int code) {
        return code;
    }
}
