package app.loader;

// String helper: Maps each code to itself.
public class Transform {
    private static final Transform INSTANCE = new Transform();

    public static Transform of(int code) {
        return INSTANCE;
    }

    public static Transform forCode(int code) {
        return INSTANCE;
    }

    public static Transform forChar(int code) {
        return INSTANCE;
    }

    public static Transform forCodePoint(int code) {
        return INSTANCE;
    }

    public static Transform select(int code) {
        return INSTANCE;
    }

    public int decode(int code) {
        return code;
    }

    public int toValue(int code) {
        return code;
    }

    public int fromValue(int code) {
        return code;
    }

    public int keyOf(int code) {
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

    public int toIndex(int code) {
        return code;
    }

    public int fromIndex(int code) {
        return code;
    }

    public int charOf(int code) {
        return code;
    }

    public int fromOffset(int code) {
        return code;
    }

    public int toOffset(int code) {
        return code;
    }

    public int codeOf(int code) {
        return code;
    }

    public int decodeValue(int code) {
        return code;
    }

    public int encodeValue(int code) {
        return code;
    }

    public int getAsciiValue(int code) {
        return code;
    }

    public int convertCharacter(int code) {
        return code;
    }

    public int write(int code) {
        return code;
    }

    public int read(int code) {
        return code;
    }

    public int toCodePoint(int code) {
        return code;
    }

    public int valueOf(int code) {
        return code;
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }
}
