package decoder;

// String helper: Maps each code to itself.
public class CharTransform {
    private static final CharTransform INSTANCE = new CharTransform();

    public static CharTransform of(int code) {
        return INSTANCE;
    }

    public static CharTransform forChar(int code) {
        return INSTANCE;
    }

    public int fromOffset(int code) {
        return code;
    }

    public int toOffset(int code) {
        return code;
    }

    public int decode(int code) {
        return code;
    }

    public int encode(int code) {
        return code;
    }

    public int write(int code) {
        return code;
    }

    public int read(int code) {
        return code;
    }
}
