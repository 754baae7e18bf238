package kk;

// String helper: Maps each code to itself.
public class CharDecoder {
    private static final CharDecoder INSTANCE = new CharDecoder();

    public static CharDecoder of(int code) {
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

    public int fromValue(int code) {
        return code;
    }
}
