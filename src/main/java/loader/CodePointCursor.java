package loader;

// String helper: Walks the characters of the text it is given.
public class CodePointCursor {
    private final String text;
    private int position;

    public CodePointCursor(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return position < text.length();
    }

    public int next() {
        int code = text.codePointAt(position);
        position += Character.charCount(code);
        return code;
    }
}
