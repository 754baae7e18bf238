package decoding;

// String helper: Maps each code to itself.
public class CharMapper {
    private static final CharMapper INSTANCE = new CharMapper();

    public static CharMapper forCodePoint(int code) {
        return INSTANCE;
    }

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }
}
