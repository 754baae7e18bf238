package app.loader;

// String helper: Maps each code to itself.
public class CharMapper {
    private static final CharMapper INSTANCE = new CharMapper();

    public static CharMapper forChar(int code) {
        return INSTANCE;
    }

    public static CharMapper of(int code) {
        return INSTANCE;
    }

    public static CharMapper forCode(int code) {
        return INSTANCE;
    }

    public static CharMapper forCodePoint(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int decode(int code) {
        return code;
    }

    public int toChar(int code) {
        return code;
    }

    public int encode(int code) {
        return code;
    }

    public int fromCode(int code) {
        return code;
    }

    public int toCode(int code) {
        return code;
    }

    public int keyOf(int code) {
        return code;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }
}
