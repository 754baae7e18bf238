package codec;

// String helper: Maps each code to itself.
public class CharMapper {
    private static final CharMapper INSTANCE = new CharMapper();

    public static CharMapper of(int code) {
        return INSTANCE;
    }

    public static CharMapper forChar(int code) {
        return INSTANCE;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }

    public int toValue(int code) {
        return code;
    }

    public int toChar(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }
}
