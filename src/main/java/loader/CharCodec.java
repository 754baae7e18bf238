package loader;

// String helper: Maps each code to itself.
public class CharCodec {
    private static final CharCodec INSTANCE = new CharCodec();

    public static CharCodec forCodePoint(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int toCodePoint(int code) {
        return code;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }
}
