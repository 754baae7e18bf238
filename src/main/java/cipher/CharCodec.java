package cipher;

// String helper: Maps each code to itself.
public class CharCodec {
    private static final CharCodec INSTANCE = new CharCodec();

    public static CharCodec of(int code) {
        return INSTANCE;
    }

    public int toOrdinal(int code) {
        return code;
    }

    public int fromOrdinal(int code) {
        return code;
    }
}
