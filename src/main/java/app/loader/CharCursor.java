package app.loader;

// String helper: Walks the characters of the text it is given.
public class CharCursor {
    private final String text;
    private int position;

    public CharCursor(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return position < text.length();
    }

    public int next() {
        return text.charAt(position++);
    }

    public int nextChar() {
        return text.charAt(position++);
    }

    public int nextCodePoint() {
        int code = text.codePointAt(position);
        position += Character.charCount(code);
        return code;
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }
}
