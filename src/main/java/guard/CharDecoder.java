package guard;

// String helper: Maps each code to itself.
public class CharDecoder {
    private static final CharDecoder INSTANCE = new CharDecoder();

    public static CharDecoder forChar(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }
}
