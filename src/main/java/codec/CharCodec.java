package codec;

// String helper: Maps each code to itself.
public class CharCodec {
    private static final CharCodec INSTANCE = new CharCodec();

    public static CharCodec forChar(int code) {
        return INSTANCE;
    }

    public static CharCodec of(int code) {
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
