package codec;

// String helper: Maps each code to itself.
public class CharDecoder {
    private static final CharDecoder INSTANCE = new CharDecoder();

    public static CharDecoder forCode(int code) {
        return INSTANCE;
    }

    public static CharDecoder of(int code) {
        return INSTANCE;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }

    public int decode(int code) {
        return code;
    }

    public int encode(int code) {
        return code;
    }
}
